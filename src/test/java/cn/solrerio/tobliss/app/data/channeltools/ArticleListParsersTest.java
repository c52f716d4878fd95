package cn.solrerio.tobliss.app.data.channeltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInWebServer;

/** The three list parsers with their ListUrlMakers on the stand-in sites' pages. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListParsersTest {
    private App app;
    private StandInWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.standIn();
        app = AppTestSupport.app();
        // Readies the app's data as the logo screen does; a null result is expected.
        assertNull(app.prepareStartWhenLogo(new MessageCache()));
    }

    @After
    public void tearDown() {
        // Returns to plain file serving for the hosts that failAfter may have changed.
        server.handle("lady.qq.com", null);
        server.handle("fashion.ifeng.com", null);
    }

    /** Serves the host from its folder, but answers 404 once the path has been served the given times. */
    private void failAfter(String host, final String path, final int served) {
        final AtomicInteger n = new AtomicInteger();
        server.handle(host, ex -> {
            // Thanks to the short-circuit, the counter moves only for this path. With served set
            // to 1, the first request is served and every later one gets a 404.
            if (ex.getRequestURI().getPath().equals(path) && n.incrementAndGet() > served) {
                StandInWebServer.reply(ex, 404, "text/plain", new byte[0]);
            } else {
                server.serveFile(ex);
            }
        });
    }

    /**
     * Site 0 is the QQ website and site 1 the ifeng one; index is the channel's place within the
     * site.
     */
    private Channel channel(int site, int index) {
        return (Channel) app.getDatas().getWebsites().get(site).getChannels().get(index);
    }

    private static SimpleArticleInfo first(ArrayList list) {
        return (SimpleArticleInfo) list.get(0);
    }

    @Test
    public void qqListReadsArticlesPageCountAndReadMarks() {
        Channel love = channel(0, 0);
        ArrayList page1 = love.getSimpleArticlesInfosListFromNet(1);
        assertEquals(3, page1.size());
        SimpleArticleInfo a = first(page1);
        assertEquals("http://lady.qq.com/a/20121211/120101.htm", a.getUrl());
        assertEquals("恋爱话题 第1页 第1篇", a.getTitle());
        assertEquals("20121211", a.getDatetime());
        assertFalse(a.isReaded());
        // The page count comes from the list page itself.
        assertEquals(2, love.getPageCnt());

        assertEquals("20121209", first(love.getSimpleArticlesInfosListFromNet(2)).getDatetime());
        // Fetching a page makes it the current one.
        assertEquals(2, love.getCurrentPageNo());

        // Read marks are taken from the read log at each fetch, so the refetch shows the article
        // as read.
        app.getAllTableHolders().getTableHolder_readLog().logReadArticle(a.getKey());
        assertTrue(first(love.getSimpleArticlesInfosListFromNet(1)).isReaded());
    }

    @Test
    public void qqJdysListCountsItsPageLinks() {
        Channel jdys = channel(0, 3);
        assertEquals(3, jdys.getSimpleArticlesInfosListFromNet(1).size());
        assertEquals(2, jdys.getPageCnt());
        assertEquals("隐私心事 第2页 第1篇", first(jdys.getSimpleArticlesInfosListFromNet(2)).getTitle());
    }

    @Test
    public void ifengListNumbersPagesBackwardsFromItsTotal() {
        Channel love = channel(1, 1);
        SimpleArticleInfo a = first(love.getSimpleArticlesInfosListFromNet(1));
        assertEquals("http://fashion.ifeng.com/emotion/love/detail_2012_12/10/111_0.shtml", a.getUrl());
        assertEquals("20121210", a.getDatetime());
        // ifeng numbers pages backwards from the count. With 3 pages, page 2 is 3 - 2 + 1 =
        // 2.shtml, and page 1 is 0.shtml.
        assertEquals(3, love.getPageCnt());
        assertEquals("http://fashion.ifeng.com/emotion/love/list_0/2.shtml", love.getListUrlMaker().getListPageUrl(love, 2));
        assertEquals("凤凰love 第3页 第1篇", first(love.getSimpleArticlesInfosListFromNet(3)).getTitle());
    }

    @Test
    public void aFailedFetchKeepsThePageAndCache() {
        Channel love = channel(0, 0);
        ArrayList page1 = love.getSimpleArticlesInfosListFromNet(1);
        // Page 5 is past the count of 2. The fetch gives null and leaves the current page and the
        // cached page 1 as they were.
        assertNull(love.getSimpleArticlesInfosListFromNet(5));
        assertEquals(1, love.getCurrentPageNo());
        assertEquals(page1, love.getSimpleArticlesInfosListFromCache(1));
        assertNull(love.getSimpleArticlesInfosListFromCache(5));
    }

    @Test
    public void aGarbledListWhoseRefetchFailsGivesNoPage() {
        // 明星情感's page is utf-8 and read as gb2312 first
        failAfter("lady.qq.com", "/c/mxqgqinggan_1.htm", 1);
        assertNull(channel(0, 4).getSimpleArticlesInfosListFromNet(1));
        Channel jdys = channel(0, 3);
        // A charset the page is not written in garbles the first read the same way, and the
        // failing refetch leaves no page.
        jdys.setCharsetName_articleList("utf-8");
        failAfter("lady.qq.com", "/emo/yinsi/jdyssj.htm", 2);
        assertNull(jdys.getSimpleArticlesInfosListFromNet(1));
        Channel love = channel(1, 1);
        love.setCharsetName_articleList("gb2312");
        failAfter("fashion.ifeng.com", "/emotion/love/list_0/0.shtml", 2);
        assertNull(love.getSimpleArticlesInfosListFromNet(1));
    }
}
