/*
 * Builds list page URLs for the ifeng pxgx section: page 1 is the fixed 0.shtml address, and later
 * pages count down from the section's page total.
 */
package cn.solrerio.tobliss.app.data.channeltools;

import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.channels.Channel.ListUrlMaker;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

final class MotherInLawListUrlMaker implements
		ListUrlMaker {
	public int pageCnt = -1;
	private String firstPageUrl = "http://fashion.ifeng.com/emotion/pxgx/list_0/0.shtml";
	private String pageUrlPrefix = "http://fashion.ifeng.com/emotion/pxgx/list_0/";

	public final String getUrlWithCharsetInfo() {
		return firstPageUrl;
	}

	public final String getListPageUrl(Channel chan, int pageNo) {
		String url;
		if (pageNo == 1) {
			url = firstPageUrl;

		} else {
			this.pageCnt = chan.getPageCnt();
			if (this.pageCnt >= 0) {

			} else {
				// Reached only for a negative channel count; the value is 0 when the first page
				// can't be read.
				this.pageCnt = ListUrlMakerFactory_ifeng
						.fetchPageCount(firstPageUrl);
			}

			Debuger.log("listurlmaker_ifeng", "getPageCnt=" + pageCnt);
			// Example: a total of 6 maps page 6 to 1.shtml and page 2 to 5.shtml.
			url = (pageUrlPrefix + (pageCnt - pageNo + 1) + ".shtml");
		}

		return url;

	}
}
