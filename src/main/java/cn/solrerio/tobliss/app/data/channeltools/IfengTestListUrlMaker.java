/*
 * Maps a page index to a list-page address for one channel. Page 1 is fixed, and later pages are
 * numbered from the channel's page count, which is fetched only when none is stored.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.channels.Channel.ListUrlMaker;

/**
 * 凤凰 情感测试
 * 
 */
final class IfengTestListUrlMaker implements ListUrlMaker {
    public int pageCnt = -1;
    private String firstPageUrl = "http://fashion.ifeng.com/emotion/test/list_0/0.shtml";
    private String pageUrlPrefix = "http://fashion.ifeng.com/emotion/test/list_0/";

    // pages are numbered backwards from the page count
    @Override
    public String getListPageUrl(Channel channel, int pageIndex) {
        if (pageIndex == 1) {
            return firstPageUrl;
        } else {
            // The channel's stored count is used when present. Only a negative value, such as the
            // -1 that the list parser records when it finds no total, triggers a separate fetch
            // from the first page.
            pageCnt = channel.getPageCnt();
            if (pageCnt < 0) {
                pageCnt = ListUrlMakerFactory_ifeng.fetchPageCount(firstPageUrl);
            }
            ListUrlMakerFactory_ifeng.debugLog("getPageCnt=" + pageCnt);
            return pageUrlPrefix + (pageCnt - pageIndex + 1) + ".shtml";
        }
    }

    @Override
    public String getUrlWithCharsetInfo() {
        return firstPageUrl;
    }

}
