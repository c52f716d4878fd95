package cn.solrerio.tobliss.app.uis.articleview;

import android.os.AsyncTask;

final class ProgressTaskLauncher implements Runnable {

    private ArticleViewAcitivity activity;

    ProgressTaskLauncher(ArticleViewAcitivity activity) {
        this.activity = activity;
    }

    @Override
	public final void run() {
        // Must run on the UI thread, because the AsyncTask is started here.
        activity.progressTask = new ProgressTask(
                activity);
        activity.progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
