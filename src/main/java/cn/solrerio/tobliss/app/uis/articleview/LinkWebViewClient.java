/*
 * Intercepts link clicks in the article view. Page links with the tobliss: scheme switch the
 * article page, and any other link opens in the separate page web view, with the progress task
 * restarted for the new load.
 */
package cn.solrerio.tobliss.app.uis.articleview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 网页超链接点击处理 **/
final class LinkWebViewClient extends WebViewClient {

    final ArticleViewAcitivity activity;

    LinkWebViewClient(ArticleViewAcitivity activity) {
        this.activity = activity;
    }

    @Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("tobliss:")) {
            //点击分页处理
            String[] arr = url.split(":");
            // The number after the last colon is the page, so "tobliss:3" gives 3; a non-numeric
            // tail throws NumberFormatException.
            int pageNo = Integer.parseInt(arr[arr.length - 1]);
            activity.goToPage(pageNo);
        } else {
            //点击超链接模式

            // 点击网页超链接后处理
            String linkUrl = activity.feed.getChannel().getWebHost();
            // 有http://或https://，说明直接可以用;否则就是相对于主机的路径
            if (url.contains("http://") || url.contains("https://")) {
                linkUrl = url;
            } else {
                linkUrl += url;
            }

            //加载网页
            activity.articleWebView.getSettings().setBlockNetworkImage(activity.blockImages);
            activity.pageWebView.clearHistory();
            activity.articleWebView.setVisibility(View.INVISIBLE);// 隐藏分页订阅源
            view.getSettings().setBlockNetworkImage(activity.blockImages);
            activity.pageWebView.getSettings().setBlockNetworkImage(activity.blockImages);
            activity.pageWebView.setVisibility(View.VISIBLE);// 显示指定网页
            // 中断之前的进度条任务
            if (activity.progressTask != null) {
                // Cancelling ends the background loop without onPostExecute. Clearing the
                // reference lets a new task start.
                activity.progressTask.cancel(true);
            }
            activity.progressTask = null;

            activity.pageWebView.loadUrl(linkUrl);
            // 重新加载新的进度条任务
            if (activity.progressTask == null) {
                // progressTask was just set to null, so this branch always runs and a fresh task
                // is started for the new link.
                activity.runOnUiThread(new WebLinkProgressStarter(this));
            }

            ArticleViewAcitivity.mark(url);
        }

        // Returning true in both branches keeps the clicked view from loading the URL itself.
        return true;
    }

}
