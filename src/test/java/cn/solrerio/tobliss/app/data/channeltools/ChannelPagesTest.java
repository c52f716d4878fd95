package cn.solrerio.tobliss.app.data.channeltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.app.data.Data_qq;
import cn.solrerio.tobliss.app.uselib.CharsetParser;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channels' list pages: each maker's URLs, page counts, and the per-channel list charset. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPagesTest {
    List<String> requests;

    @Before
    public void ready() throws Exception {
        requests = AppTestSupport.standIn().requests;
        App.getApp().prepareStartWhenLogo(new MessageCache());
    }

    static Channel channel(int site, int i) {
        return (Channel) App.getApp().getDatas().getWebsites().get(site).getChannels().get(i);
    }

    @Test
    public void eachMakersPageUrls() {
        int before = requests.size();
        Channel c = new Channel("c", "c", "gb2312", "gb2312");
        // The maker id picks the list. Maker 1 numbers its pages as _3.htm and maker 5 starts at
        // _1.htm. Maker 4 leaves page 1 unnumbered and appends 2 for page 2.
        assertEquals("http://lady.qq.com/c/lablqinggan_3.htm", ListUrlMakerFactory_qq.getListUrlMaker(1).getListPageUrl(c, 3));
        assertEquals("http://lady.qq.com/c/mxqgqinggan_1.htm", ListUrlMakerFactory_qq.getListUrlMaker(5).getListPageUrl(c, 1));
        assertEquals("http://lady.qq.com/emo/yinsi/jdyssj.htm", ListUrlMakerFactory_qq.getListUrlMaker(4).getListPageUrl(c, 1));
        assertEquals("http://lady.qq.com/emo/yinsi/jdyssj2.htm", ListUrlMakerFactory_qq.getListUrlMaker(4).getListPageUrl(c, 2));
        // ifeng numbers pages back from the count: page 1 is 0.shtml, page 2 of 10 is 9.shtml, page 10 is 1.shtml
        for (int id = 1; id <= 10; id++) {
            Channel.ListUrlMaker m = ListUrlMakerFactory_ifeng.getListUrlMaker(c, id);
            // Set after the maker is made and before any URL is built, so the count is known and
            // no list page is fetched to learn it.
            c.setPageCnt(10);
            StringBuilder files = new StringBuilder();
            for (int p = 1; p <= 10; p++) {
                String url = m.getListPageUrl(c, p);
                assertTrue(url, url.startsWith("http://fashion.ifeng.com/emotion/") && url.contains("/list_0/"));
                files.append(url.substring(url.lastIndexOf('/') + 1)).append(' ');
            }
            assertEquals("maker " + id, "0.shtml 9.shtml 8.shtml 7.shtml 6.shtml 5.shtml 4.shtml 3.shtml 2.shtml 1.shtml ",
                    files.toString());
            assertEquals("the count stays", 10, c.getPageCnt());
        }
        assertEquals("a known count fetches nothing", before, requests.size());
    }

    @Test
    public void garbledListFindsTheCharsetAndKeepsIt() {
        Channel mxqg = channel(0, 4), love = channel(0, 0);
        assertEquals("gb2312", mxqg.getCharsetName_articleList());
        // The page is read as gb2312 first, found garbled, and read again as utf-8. The charset
        // found stays on the channel.
        ArrayList list = mxqg.getSimpleArticlesInfosListFromNet(1);
        assertEquals("明星话题 第1页 第1篇", ((SimpleArticleInfo) list.get(0)).getTitle());
        assertEquals("utf-8", mxqg.getCharsetName_articleList());
        // The charset search also makes this request on the way.
        assertTrue(requests.contains("GET http://lady.qq.com/emo/mxqg/mxqgsj.htm"));
        // a new start builds the channel with the saved charset
        Channel again = (Channel) new Data_qq().getWebsites(0).getChannels().get(4);
        assertEquals("utf-8", again.getCharsetName_articleList());

        // a page read right leaves its channel's charset alone
        love.getSimpleArticlesInfosListFromNet(1);
        assertEquals("gb2312", love.getCharsetName_articleList());
        assertFalse(requests.contains("GET http://lady.qq.com/emo/emo1/emo11/dskjsj.htm"));

        // The charset comes back lower-cased, and as null when the page names none.
        assertEquals("gbk", CharsetParser.parseCharsetFromHtml("<meta content=\"text/html; charset=GBK\">"));
        assertEquals(null, CharsetParser.parseCharsetFromHtml("<html><body>no charset</body></html>"));
    }
}
