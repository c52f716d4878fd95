/*
 * Click handler for a message dialog's dismiss button. When it was built for the logo screen, it
 * tells that LogoActivity the dialog is done; otherwise the click only closes the dialog.
 */
package cn.solrerio.tobliss.pullMsg;

import android.app.Activity;
import android.content.DialogInterface;

import cn.solrerio.tobliss.LogoActivity;

final class DialogCompleteListener implements android.content.DialogInterface.OnClickListener {
	private PullTask4Admsg pullTask;

	private final boolean notifyOnComplete;
	private final Activity activity;

	DialogCompleteListener(PullTask4Admsg pullTask, boolean notifyOnComplete,
			Activity activity) {
		this.pullTask = pullTask;
		this.notifyOnComplete = notifyOnComplete;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (notifyOnComplete) {
			((LogoActivity) activity).notifyDialogComplete();
		}
	}

}
