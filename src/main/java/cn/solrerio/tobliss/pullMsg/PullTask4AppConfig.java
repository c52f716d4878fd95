/*
 * First link of a chain of pull tasks: fetches the app config in the background, stores it in App
 * once the package lookup succeeds, then may start the version-check task. The version task starts
 * when the config is missing, when the package lookup fails, or when the config reports itself
 * valid. A config that is not valid is still stored but ends the chain here.
 */
package cn.solrerio.tobliss.pullMsg;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cn.solrerio.tobliss.pullMsg.beans.AppConfig;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.activityFrame.AbstractProccessor;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

public class PullTask4AppConfig extends AsyncTask<Object, String, Object> {

	private Context context;
	private AbstractProccessor processor;

	public PullTask4AppConfig(Context context, AbstractProccessor processor) {
		super();
		this.context = context;
		this.processor = processor;
	}

	private void pullVersion() {
		new PullTask4Version(context, processor).execute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		processor.regAsyncTask(this);

		AppConfig result = new ServerMsger(context).getAppConfig();

		Debuger.log("pullAppConfig", "appConfig=" + result);

		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		AppConfig appconfig = (AppConfig) result;

		super.onPostExecute(result);

		if (appconfig == null) { // no appconfig found,just pull version
			pullVersion();
			processor.unRegAsyncTask(this);
			return;
		}

		try {
			appconfig.getVersionCode();

			// Only the NameNotFoundException matters here: it skips storing the config and goes
			// straight to the version check.
			context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);

			Debuger.log("pullAppConfig", "appconfig=" + appconfig);
			
			App.getApp().setAppConfig(appconfig);

			if (appconfig.isValid()) {
				pullVersion();
			}
		} catch (PackageManager.NameNotFoundException e) {
			pullVersion();
		} finally {
			// Runs after any pullVersion call, so the next task is started before this one
			// unregisters.
			processor.unRegAsyncTask(this);
		}

	}
}
