/*
 * Produces list-page addresses for one channel. Page 1 has a fixed address, later pages count down
 * from the total page count, and charset detection uses the first page.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.channels.Channel.ListUrlMaker;

/**
 * 凤凰 情感 topic
 * 
 */
final class IfengTopicListUrlMaker implements ListUrlMaker {
    private int pageCnt = -1;
    private String firstPageUrl = "http://fashion.ifeng.com/emotion/topic/list_0/0.shtml";
    private String pageUrlPrefix = "http://fashion.ifeng.com/emotion/topic/list_0/";

    @Override
    public String getListPageUrl(Channel channel, int pageIndex) {
        if (pageIndex == 1) {
            return firstPageUrl;
        } else {
            pageCnt = channel.getPageCnt();
            if (pageCnt < 0) {
                pageCnt = ListUrlMakerFactory_ifeng.fetchPageCount(firstPageUrl);
            }
            // The pageCnt field is rewritten on every call for page 2 or later. With a count of 5,
            // page 3 gives 3.shtml and page 5 gives 1.shtml.
            return pageUrlPrefix + (pageCnt - pageIndex + 1) + ".shtml";
        }
    }

    @Override
    public String getUrlWithCharsetInfo() {
        return firstPageUrl;
    }

}
