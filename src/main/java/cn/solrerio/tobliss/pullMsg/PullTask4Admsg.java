/*
 * Background task that downloads the advertising message and, on the UI thread, shows it once in a
 * WebView dialog over the current activity. doInBackground registers the task with the processor
 * and fetches through ServerMsger. onPostExecute decides whether to show the message and
 * unregisters the task at the end. A message is shown only if its id is above the last shown id,
 * and that id is stored after showing so the same message is not shown again.
 */
package cn.solrerio.tobliss.pullMsg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import cn.solrerio.tobliss.LogoActivity;
import cn.solrerio.tobliss.pullMsg.beans.AdMsg;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.activityFrame.AbstractProccessor;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

public class PullTask4Admsg extends AsyncTask<Object, String, Object> {

	private Context context;
	private AbstractProccessor processor;

	public PullTask4Admsg(Context context, AbstractProccessor processor) {
		super();
		this.context = context;
		this.processor = processor;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Registered on the background thread; both return paths of onPostExecute call
		// unRegAsyncTask to balance this.
		processor.regAsyncTask(this);

		AdMsg adMsg = new ServerMsger(context).getWebMsg_adMsg();

		Debuger.log("pullAdmsg", "?adMsg=" + adMsg);

		return adMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
		AdMsg admsg = (AdMsg) result;

		super.onPostExecute(result);

		// ServerMsger builds a new AdMsg even from a null loadMsg result, so the admsg null test
		// alone does not detect a failed download.
		if (admsg == null || admsg.getBasicServierMsg() == null) {
			processor.unRegAsyncTask(this);
			return;
		}

		long lastShowedId = AdMsg.getLastShowedId(context);

		// Example: with a stored last id of 4 and a server id of 5, the dialog shows and 5 is
		// stored. A later pull still returning id 5 then fails 5 < 5 and is skipped.
		if (lastShowedId < admsg.getBasicServierMsg().getId()) {
			// ok,let's show admsg
			if (admsg != null) {
				Activity current = App.getApp().getActivitysHolder()
						.getCurrentAcitivity();
				String url = admsg.getBasicServierMsg().getButtonUrl();
				boolean notifyOnComplete = current instanceof LogoActivity;

				// ads are not shown over the logo screen
				if (!notifyOnComplete) {
					Debuger.log("pullAdmsg", "pull,current=" + current
							+ ",isFinishing=" + current.isFinishing()
							+ ", isRestricted=" + current.isRestricted()
							+ ",hasfocus=" + current.hasWindowFocus());

					if (admsg != null && !current.isFinishing()
							&& !current.isRestricted()) {
						WebView webView = new WebView(current);
						webView.loadDataWithBaseURL(null, admsg
								.getBasicServierMsg().getMsgHtml(), "text/html",
								"utf-8", null);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								current).setTitle(
								admsg.getBasicServierMsg().getTitle()).setView(
								webView).setCancelable(false);

						String buttonTitle = admsg.getBasicServierMsg().getButtonTitle();
						String buttonUrl = admsg.getBasicServierMsg().getButtonUrl();
						// The positive button appears only when both its title and URL are
						// present; the listener gets the same button URL read above.
						if (buttonTitle != null && buttonUrl != null) {
							builder.setPositiveButton(admsg
									.getBasicServierMsg().getButtonTitle(),
									new OpenUrlClickListener(this, url, current));
						}

						builder.setNegativeButton("返回",
								new DialogCompleteListener(this,
										notifyOnComplete, current));

						AlertDialog dialog = builder.create();

						dialog.show();

						// The id is saved only after show(), so a finishing or restricted activity
						// leaves the message eligible next time.
						AdMsg.setLastReaded(App.getApp(), admsg
								.getBasicServierMsg().getId());
					}
				}

			}
		}

		processor.unRegAsyncTask(this);

	}
}
