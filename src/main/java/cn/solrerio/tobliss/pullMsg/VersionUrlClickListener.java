/*
 * Handles a click on the download link in a version-update dialog by opening the URL with
 * ACTION_VIEW and then restarting the app package.
 */
package cn.solrerio.tobliss.pullMsg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.solrerio.tools.appFrame.App;

/**
 * 版本更新弹出框中，下载链接点击的监听器：打开链接后重启程序
 */
final class VersionUrlClickListener implements DialogInterface.OnClickListener {
	private final String url;
	private final Activity activity;
	private PullTask4Version versionTask;

	VersionUrlClickListener(PullTask4Version versionTask, String url,
					Activity activity) {
		this.versionTask = versionTask;
		this.url = url;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));// Url 就是你要打开的网址
		// startActivity returns without waiting for the opened page, so the restart below follows
		// at once.
		activity.startActivity(intent);
		
		App.getApp().restartPackage();
	}
}
