/*
 * Starts a new progress task for the page web view's client and stores it in the activity, where
 * the clients can cancel or complete it.
 */
package cn.solrerio.tobliss.app.uis.articleview;

import android.os.AsyncTask;

final class PageProgressStarter implements Runnable {

    private PageWebViewClient client;

    PageProgressStarter(PageWebViewClient client) {
        this.client = client;
    }

    @Override
	public final void run() {
        client.activity.progressTask = new ProgressTask(
                client.activity);
        client.activity.progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
