/*
 * Click handler that opens the given URL in whatever app handles an ACTION_VIEW intent, starting
 * it from the supplied activity.
 */
package cn.solrerio.tobliss.pullMsg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlClickListener implements
		android.content.DialogInterface.OnClickListener {
	private PullTask4Admsg pullTask;
	private final String url;
	private final Activity activity;
	
	OpenUrlClickListener(PullTask4Admsg pullTask, String url, Activity activity) {
		this.pullTask = pullTask;
		this.url = url;
		this.activity=activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A null or whitespace-only URL does nothing, so the click just closes the dialog.
		if(url==null || url.trim().length()==0){
			
		}else{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		}
	}

}
