/*
 * Builds list-page addresses for one channel of the site. Page 1 maps to a fixed first-page
 * address, and later pages map to numbers counted down from the channel's page count. The
 * first-page address also serves as the charset-detection page.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.channels.Channel.ListUrlMaker;

/**
 * 凤凰 情感 homogeneity
 * 
 */
final class IfengHomogeneityListUrlMaker implements ListUrlMaker {
    public int pageCnt = -1;
    private String firstPageUrl = "http://fashion.ifeng.com/emotion/homogeneity/list_0/0.shtml";
    private String pageUrlPrefix = "http://fashion.ifeng.com/emotion/homogeneity/list_0/";

    @Override
    public String getListPageUrl(Channel channel, int pageIndex) {
        if (pageIndex == 1) {
            return firstPageUrl;
        } else {
            pageCnt = channel.getPageCnt();
            if (pageCnt < 0) {
                pageCnt = ListUrlMakerFactory_ifeng.fetchPageCount(firstPageUrl);
            }
            ListUrlMakerFactory_ifeng.debugLog("getPageCnt=" + pageCnt);
            // With a page count of 10, page 2 yields 9.shtml and page 10 yields 1.shtml, so higher
            // page indexes reach older file numbers.
            return pageUrlPrefix + (pageCnt - pageIndex + 1) + ".shtml";
        }
    }

    @Override
    public String getUrlWithCharsetInfo() {
        return firstPageUrl;
    }

}
