/*
 * Loads an article in the background. The first page is fetched and parsed with the channel's
 * parser, then each following page is fetched in turn by its next-page URL. Every parse result is
 * published to the UI thread, where its content is stripped of unwanted tags and appended, with
 * its page tail, to the activity's parallel page lists. Only the page the article view is on is
 * redrawn; the others are only stored. A null result shows an error toast and completes the
 * progress task.
 */
package cn.solrerio.tobliss.app.uis.articleview;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.solrerio.tobliss.app.uselib.channels.ArticleParseResult;

final class PageLoadTask extends AsyncTask<Void, Object, Void> {

    private ArticleViewAcitivity activity;

    PageLoadTask(ArticleViewAcitivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
	protected final Void doInBackground(Void... params) {
        // 获取该文章网页源码
        activity.html = activity.fetchHtml(activity.feed.getUrl());
        // 解析网页源码
        activity.parseResult = activity.feed
                .getChannel()
                .getArticleContentParser()
                .parse(activity.html);
        // publishProgress wraps the null as a single element, so onProgressUpdate receives
        // values[0] == null and shows the error.
        if (activity.parseResult == null) {
            // 解析异常
            publishProgress(activity.parseResult);
        } else {
            if (activity.parseResult.isOnly1Page()) {
                // //////只有一页的的情况///////////
                // 显示当前页内容

                publishProgress(activity.parseResult);
            } else {
                // ////////多页的///////////
                // 显示第一页内容
                publishProgress(activity.parseResult);
                // 读取下一页内容缓存起来
                String nextUrl = activity.parseResult.getPageUrl_nextPage();
                // Pages are fetched one after another, and each result is published before the
                // next fetch, so pages reach the lists in fetch order.
                while (nextUrl != null) {
                    ArticleViewAcitivity.Log("nexturl=" + nextUrl);
                    activity.html = activity.fetchHtml(nextUrl);
                    activity.parseResult = activity.feed
                            .getChannel()
                            .getArticleContentParser()
                            .parse(activity.html);

                    publishProgress(activity.parseResult);
                    // A later page that does not parse ends the fetching.
                    nextUrl = activity.parseResult == null ? null : activity.parseResult.getPageUrl_nextPage();
                }
            }
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // 取得各类信息,直接显示
        ArticleParseResult parseResult = (ArticleParseResult) values[0];
        if (parseResult != null) {
            ArticleViewAcitivity.Log("getHtml="
                    + parseResult.getArticleContentHtml());
            ArticleViewAcitivity.Log("other info="
                    + parseResult);

            int currentPageNo = parseResult.getCurrentPageNo();
            int pageCnt = parseResult.getPageCnt();
            String contentHtml = parseResult.getArticleContentHtml();

            // 删掉一些不用的标签
            String filterTagReg = "<(?!/?(?i)(p|br|font"
                    + (activity.showHyperlink ? "|a" : "")
                    + (activity.showImage ? "|img" : "")
                    + "))" + ".*?" + ">";
            // Every tag except p, br and font, plus a when showHyperlink is set and img when
            // showImage is set, is removed with its attributes. With both off, "<div id=x>" goes
            // while "<br/>" and "</p>" stay; text between tags is kept.
            contentHtml = contentHtml.replaceAll(filterTagReg, "");

            ArticleViewAcitivity.Log("html=" + contentHtml);

            // 添加一个页码，以便进行缓存
            String tail = "";
            // A single-page article gets an empty tail.
            if (!parseResult.isOnly1Page()) {
                ArticleViewAcitivity.Log("pageNo="
                        + currentPageNo
                        + ",cnt="
                        + pageCnt);
                ArticleViewAcitivity.Log("contentHtml="
                        + contentHtml);

                tail = ArticleViewAcitivity.buildPageTail(currentPageNo,
                        parseResult.getPageCnt());
            }
            // pageContents and pageTails grow together, so an index into one matches the other.
            activity.pageContents.add(contentHtml);
            activity.pageTails.add(tail);

            ArticleViewAcitivity.Log("content="
                    + contentHtml);
            ArticleViewAcitivity.Log("tail="
                    + tail);

            int currentPage = (Integer) activity.articleWebView.getTag();
            ArticleViewAcitivity.Log("currentPage=" + currentPage);
            // The article view's tag holds the page being shown; a result for any other page is
            // only stored here.
            if (currentPage == currentPageNo) {
                activity.showPage(currentPage);
            }
        } else {

            Toast.makeText(
                    activity,
                    "解析异常,请稍候重试或者通过菜单切换至'浏览原网页'模式浏览，或者请换一篇文章尝试,",
                    Toast.LENGTH_LONG).show();
            // Setting completed lets the progress loop publish the full bar and finish even though
            // parsing failed.
            if (activity.progressTask != null) {
                activity.progressTask.completed = true;
            }
        }

    }
}
