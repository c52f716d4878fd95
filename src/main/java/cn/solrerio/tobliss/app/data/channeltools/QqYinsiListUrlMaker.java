/*
 * Builds list addresses where the first page carries no number and later pages append their index
 * to the same stem.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.channels.Channel.ListUrlMaker;

final class QqYinsiListUrlMaker implements ListUrlMaker {
    private String pageUrlPrefix = "http://lady.qq.com/emo/yinsi/jdyssj";

    @Override
    public String getListPageUrl(Channel channel, int pageIndex) {
        // Page 1 must skip the number because the site's first page has no numeric suffix; pages
        // from 2 on use the index as is.
        if (pageIndex == 1) {
            // http://lady.qq.com/emo/yinsi/jdyssj.htm
            return pageUrlPrefix + ".htm";
        } else {
            // http://lady.qq.com/emo/yinsi/jdyssj2.htm
            return pageUrlPrefix + pageIndex + ".htm";
        }

    }

    @Override
    public String getUrlWithCharsetInfo() {
        // The charset-detection page is the same address as the first list page.
        return "http://lady.qq.com/emo/yinsi/jdyssj.htm";
    }
}
