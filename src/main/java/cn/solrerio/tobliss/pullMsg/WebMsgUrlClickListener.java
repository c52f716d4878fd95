/*
 * Handles a click on a web-message link. It opens the URL with ACTION_VIEW if the URL is not
 * blank, then sends the dialog-complete notice when the activity is a LogoActivity.
 */
package cn.solrerio.tobliss.pullMsg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.solrerio.tobliss.LogoActivity;

final class WebMsgUrlClickListener implements DialogInterface.OnClickListener {
	private final String url;
	private final Activity activity;
	private PullTask4Webmsg webmsgTask;

	WebMsgUrlClickListener(PullTask4Webmsg webmsgTask, String url,
					Activity activity) {
		this.webmsgTask = webmsgTask;
		this.url = url;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null, empty or whitespace-only URL such as "  " skips opening and goes straight to the
		// completion notice.
		if (url != null && url.trim().length() != 0) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));// Url 就是你要打开的网址
			activity.startActivity(intent);
		}
		// Because of the instanceof check, other activities get no notice instead of a cast
		// failure.
		if (activity instanceof LogoActivity) {
			((LogoActivity) activity).notifyDialogComplete();
		}
	}
}
