/*
 * Handles a click on a version-update dialog button. In this order it may restart the app package,
 * may tell the LogoActivity the dialog is done, and then always has the version task pull the web
 * message.
 */
package cn.solrerio.tobliss.pullMsg;

import android.app.Activity;
import android.content.DialogInterface;

import cn.solrerio.tobliss.LogoActivity;
import cn.solrerio.tools.appFrame.App;

final class VersionDialogListener implements DialogInterface.OnClickListener {
	private final Activity logoActivity;
	private PullTask4Version versionTask;
	private final boolean notifyDialogComplete;
	private final boolean restartApp;

	VersionDialogListener(PullTask4Version versionTask, boolean restartApp, boolean notifyDialogComplete,
					Activity activity) {
		this.versionTask = versionTask;
		this.restartApp = restartApp;
		this.notifyDialogComplete = notifyDialogComplete;
		this.logoActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (restartApp) {
			App.getApp().restartPackage();
		}

		// When this flag is true the stored activity must be a LogoActivity, because the cast is
		// unchecked and throws ClassCastException otherwise.
		if (notifyDialogComplete) {
			((LogoActivity) logoActivity).notifyDialogComplete();
		}

		versionTask.pullWebMsg();
	}
}
