package cn.solrerio.tobliss.app.uis.articleview;

final class WebLinkProgressStarter implements Runnable {

    private LinkWebViewClient client;

    WebLinkProgressStarter(LinkWebViewClient client) {
        this.client = client;
    }

    @Override
	public final void run() {
        // Replaces the task reference before execute(), so that later null checks see the new run.
        client.activity.progressTask = new ArticleViewAcitivity$ProgressTask(
                client.activity);
        client.activity.progressTask.execute();
    }

}
