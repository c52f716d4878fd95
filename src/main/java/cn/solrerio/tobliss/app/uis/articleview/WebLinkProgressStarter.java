/*
 * Starts a fresh progress task for a clicked link and stores it in the activity, where the link
 * and page clients cancel or complete it.
 */
package cn.solrerio.tobliss.app.uis.articleview;

import android.os.AsyncTask;

final class WebLinkProgressStarter implements Runnable {

    private LinkWebViewClient client;

    WebLinkProgressStarter(LinkWebViewClient client) {
        this.client = client;
    }

    @Override
	public final void run() {
        client.activity.progressTask = new ProgressTask(
                client.activity);
        client.activity.progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
