/*
 * Last link of the pull chain: downloads the web bulletin and shows it once in a WebView dialog
 * over the current activity. It tracks the last shown id the same way as the ad message. Unlike
 * the ad task, it notifies a LogoActivity of the bulletin and still shows it the dialog.
 * doInBackground registers the task with the processor, and onPostExecute unregisters it on both
 * return paths.
 */
package cn.solrerio.tobliss.pullMsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import cn.solrerio.tobliss.LogoActivity;
import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.pullMsg.beans.WebMsg;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.activityFrame.AbstractProccessor;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

public class PullTask4Webmsg extends AsyncTask<Object, String, Object> {

	private Context context;
	private AbstractProccessor processor;

	public PullTask4Webmsg(Context context, AbstractProccessor processor) {
		super();
		this.context = context;
		this.processor = processor;
	}

	@Override
	protected Object doInBackground(Object... params) {
		processor.regAsyncTask(this);

		WebMsg webMsg = new ServerMsger(context).getWebMsg();

		Debuger.log("pullWebmsg", "?webMsg=" + webMsg);

		return webMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
		WebMsg bulletin = (WebMsg) result;

		super.onPostExecute(result);

		// getWebMsg returns a WebMsg object even after a failed download, which is why the inner
		// basic message is checked too.
		if (bulletin == null || bulletin.getBasicServierMsg() == null) {
			processor.unRegAsyncTask(this);
			return;
		}

		
		long lastShowedId = WebMsg.getLastShowedId(context);

		// Only ids above the stored one are shown. Example: with 9 stored, bulletin 10 is shown
		// and 10 is stored, while a bulletin of 9 or lower is skipped.
		if (lastShowedId < bulletin.getBasicServierMsg().getId()) {
			// ok,let's show webmsg
			if (bulletin != null) {
				Activity current = App.getApp().getActivitysHolder()
						.getCurrentAcitivity();
				String url = bulletin.getBasicServierMsg().getButtonUrl();
				boolean notifyOnComplete = current instanceof LogoActivity;

				// The LogoActivity is told even if the activity turns out to be finishing and no
				// dialog is shown below.
				if(notifyOnComplete){
					((LogoActivity) current)
							.notifyShowWebMsgDialog(bulletin);
				}
				
				Debuger.log("pullWebmsg", "pull,current=" + current
						+ ",isFinishing=" + current.isFinishing()
						+ ", isRestricted=" + current.isRestricted()
						+ ",hasfocus=" + current.hasWindowFocus());
				
				if (bulletin != null && !current.isFinishing()
						&& !current.isRestricted()) {
					WebView webView = new WebView(current);
					webView.loadDataWithBaseURL(null, bulletin
							.getBasicServierMsg().getMsgHtml(), "text/html",
							"utf-8", null);

					AlertDialog.Builder builder = new AlertDialog.Builder(
							current).setTitle(
							bulletin.getBasicServierMsg().getTitle()).setView(
							webView).setCancelable(false);

					String buttonTitle = bulletin.getBasicServierMsg()
							.getButtonTitle();
					String buttonUrl = bulletin.getBasicServierMsg().getButtonUrl();
					// Without both a title and a URL, the dialog has only the negative button.
					if (buttonTitle != null && buttonUrl != null) {
						builder
								.setPositiveButton(
										bulletin.getBasicServierMsg()
												.getButtonTitle(),
										new WebMsgUrlClickListener(this, url,
												current));
					}

					builder.setNegativeButton(R.string.btn_not_now,
							new WebMsgDialogListener(this, notifyOnComplete,
									current));

					AlertDialog dialog = builder.create();

					dialog.show();

					// Recorded only after the dialog is shown, so a bulletin skipped because the
					// activity was finishing or restricted stays eligible.
					WebMsg.setLastReaded(App.getApp(), bulletin
							.getBasicServierMsg().getId());
				}

			}
		}
		processor.unRegAsyncTask(this);

	}
}
