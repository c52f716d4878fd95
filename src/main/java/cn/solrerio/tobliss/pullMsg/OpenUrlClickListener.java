package cn.solrerio.tobliss.pullMsg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the ad dialog; opens the link with a VIEW intent.
 */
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
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Null or blank urls do nothing, so the button just closes the dialog.
		if(url==null || url.trim().length()==0){
			
		}else{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			// Launched from the activity captured when the dialog was built, not from whatever is
			// current on click.
			activity.startActivity(intent);
		}
	}

}
