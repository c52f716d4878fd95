/*
 * Handles a click on a web-message dialog button by telling the LogoActivity that the dialog is
 * finished, but only when the notify flag was set at construction.
 */
package cn.solrerio.tobliss.pullMsg;

import android.app.Activity;
import android.content.DialogInterface;

import cn.solrerio.tobliss.LogoActivity;

final class WebMsgDialogListener implements DialogInterface.OnClickListener {
	private Activity activity;
	private final boolean notifyDialogComplete;
	private PullTask4Webmsg webmsgTask;

	WebMsgDialogListener(PullTask4Webmsg webmsgTask, boolean notifyDialogComplete, Activity activity) {
		this.webmsgTask = webmsgTask;
		this.notifyDialogComplete = notifyDialogComplete;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The cast is unchecked, so the activity must be a LogoActivity whenever this flag is
		// true.
		if (notifyDialogComplete) {
			((LogoActivity) activity).notifyDialogComplete();
		}
	}
}
