/*
 * Second link of the pull chain: fetches the newest version info and compares its version code
 * with the installed package's. It then either offers an update dialog or moves on to the
 * web-message task. It calls pullWebMsg when the info is missing, no newer version exists or the
 * package lookup fails. When a newer version is found, the web-message task is not started from
 * here. A LogoActivity on screen is told about the version info and also gets the dialog.
 */
package cn.solrerio.tobliss.pullMsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.webkit.WebView;

import cn.solrerio.tobliss.LogoActivity;
import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.pullMsg.beans.VersionInfo;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.activityFrame.AbstractProccessor;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

public class PullTask4Version extends AsyncTask<Object, String, Object> {

	private Context context;
	private AbstractProccessor processor;

	public PullTask4Version(Context context, AbstractProccessor processor) {
		super();
		this.context = context;
		this.processor = processor;
	}

	/**
	 * New users get no web message; everyone else starts the PullTask4Webmsg step.
	 */
	final void pullWebMsg() {
		if (App.getApp().isNewUser()) {

		} else {
			new PullTask4Webmsg(context, processor).execute();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		processor.regAsyncTask(this);

		VersionInfo result = new ServerMsger(context).getNewestVersionInfo();

		Debuger.log("pullVersion", "vi=" + result);

		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		VersionInfo newerVersionInfo = (VersionInfo) result;

		super.onPostExecute(result);

		if (newerVersionInfo == null) {
			pullWebMsg();
			processor.unRegAsyncTask(this);
			return;
		}

		try {
			Debuger.log("pullVersion", "vcode="
					+ newerVersionInfo.getVersionCode() + "package vcode="
					+ context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode);

			// Example: a server code of 12 with an installed code of 12 returns here without a
			// dialog, and the finally block still unregisters; a server code of 13 goes on to the
			// dialog.
			if (newerVersionInfo.getVersionCode() <= context
					.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode) {
				pullWebMsg();
				return;
			}

			Activity current = App.getApp().getActivitysHolder()
					.getCurrentAcitivity();
			String url = newerVersionInfo.getDownUrl();
			boolean notifyOnComplete = current instanceof LogoActivity;
			// Passed to the negative-button listener along with notifyOnComplete; what a forced
			// download does is decided inside VersionDialogListener.
			boolean forceDown = newerVersionInfo.isMustDown();

			if (notifyOnComplete) {
				((LogoActivity) current)
						.notifyShowVersionDialog(newerVersionInfo);
			}

			Debuger.log("pullVersion", "pull,current=" + current
					+ ",isFinishing=" + current.isFinishing()
					+ ", isRestricted=" + current.isRestricted()
					+ ",hasfocus=" + current.hasWindowFocus());
			// The dialog is skipped for a finishing or restricted activity, but the LogoActivity
			// notification above has already been sent.
			if (newerVersionInfo != null && !current.isFinishing()
					&& !current.isRestricted()) {
				WebView versionInfoHtml = new WebView(current);
				versionInfoHtml.loadDataWithBaseURL(null, newerVersionInfo
						.getVersionInfo_html(), "text/html", "utf-8", null);

				// Not cancelable, so back or an outside touch cannot dismiss it; the two buttons
				// are the only way out.
				AlertDialog.Builder versionDialogBuilder = new AlertDialog.Builder(
						current).setTitle(newerVersionInfo.getVersionTitle())
						.setView(versionInfoHtml).setPositiveButton(
								R.string.btn_update_now,
								new VersionUrlClickListener(this, url, current))
						.setNegativeButton(R.string.btn_not_now,
								new VersionDialogListener(this, forceDown,
										notifyOnComplete, current)).setCancelable(false);

				AlertDialog versionDialog = versionDialogBuilder.create();

				versionDialog.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			pullWebMsg();
		} finally {
			processor.unRegAsyncTask(this);
		}

	}
}
