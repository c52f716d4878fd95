/*
 * Builds list addresses by appending the page index to a fixed prefix, and reports a separate
 * fixed page for charset detection.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.channels.Channel.ListUrlMaker;

final class QqJujiaoListUrlMaker implements ListUrlMaker {
    private String pageUrlPrefix = "http://lady.qq.com/c/jujiaoqinggan_";

    @Override
    public String getListPageUrl(Channel channel, int pageIndex) {
        // Every index, including 1, is appended unchanged, so index 2 becomes the prefix plus
        // 2.htm.
        return pageUrlPrefix + pageIndex + ".htm";
    }

    @Override
    public String getUrlWithCharsetInfo() {
        return "http://lady.qq.com/emo/jujiao/xjjsj.htm";
    }
}
