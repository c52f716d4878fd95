/*
 * Handles navigation inside the page web view. A clicked link loads in the same view and the old
 * progress task is dropped, the next resource load starts a new task, and a finished page
 * completes the task and is marked read.
 */
package cn.solrerio.tobliss.app.uis.articleview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 网页页面点击处理 **/
final class PageWebViewClient extends WebViewClient {

    final ArticleViewAcitivity activity;

    PageWebViewClient(ArticleViewAcitivity activity) {
        this.activity = activity;
    }

    @Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The view loads the URL here, so returning true keeps WebView from loading it a second
        // time.
        view.loadUrl(url);
        if (activity.progressTask != null) {
            activity.progressTask.cancel(true);
        }
        activity.progressTask = null;
        view.getSettings().setBlockNetworkImage(activity.blockImages);
        return true;
    }

    @Override
	public final void onPageFinished(WebView view, String url) {
        ArticleViewAcitivity.Log("finished");

        if (activity.progressTask != null) {
            activity.progressTask.completed = true;
        }
        ArticleViewAcitivity.mark(url);
        //标后已经读过了
        activity.feed.setReaded(true);
        super.onPageFinished(view, url);
    }

    @Override
	public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

        if (activity.progressTask == null) {
            activity.runOnUiThread(new PageProgressStarter(this));
        }

    }

}
