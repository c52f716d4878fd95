package cn.solrerio.tobliss.app.uis.articleview;

import static cn.solrerio.tobliss.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.ad.ADController;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import cn.solrerio.tobliss.app.uselib.channels.ArticleContentParser;
import cn.solrerio.tobliss.app.uselib.channels.ArticleParseResult;
import cn.solrerio.tobliss.app.uselib.channels.Channel;
import cn.solrerio.tobliss.app.uselib.website.Website;
import cn.solrerio.tobliss.pullMsg.beans.AppConfig;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import com.mt.airad.AirAD;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/** The article screen's rules: parsers, page tails, settings and filters, failures, ad quotas. */
@RunWith(RobolectricTestRunner.class)
public class ArticleViewRulesTest {
    /**
     * List and article URLs start with these prefixes, and the page files are named after the
     * rest.
     */
    static final String QQ = "http://lady.qq.com/a/20121211/";
    static final String IFENG = "http://fashion.ifeng.com/emotion/love/detail_2012_12/10/111_";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.standIn();
        App.getApp().prepareStartWhenLogo(new MessageCache());
        ArticleViewAcitivity.adController = null;
    }

    static String site(String url, String charset) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/sites", url.substring("http://".length()))), charset);
    }

    static void assertPage(ArticleParseResult r, boolean only1, int current, int cnt, String next) {
        assertEquals(only1, r.isOnly1Page());
        assertEquals(current, r.getCurrentPageNo());
        assertEquals(cnt, r.getPageCnt());
        assertEquals(next, r.getPageUrl_nextPage());
    }

    @Test
    public void contentParsersReadOneAndSeveralPagesAndRejectOthers() throws Exception {
        ArticleContentParser qq = new ArticleContnetParser_tencent();
        // A one-page article: page 1 of 1, with no next URL.
        assertPage(qq.parse(site(QQ + "120101.htm", "gb2312")), true, 1, 1, null);
        ArticleParseResult p2 = qq.parse(site(QQ + "120102_1.htm", "gb2312"));
        // The first page carries no suffix, so 120102_1.htm is page 2 of 3; its next page is _2.
        assertPage(p2, false, 2, 3, QQ + "120102_2.htm");
        assertTrue(p2.getArticleContentHtml().contains("第2页正文"));
        // The last page has no next URL.
        assertPage(qq.parse(site(QQ + "120102_2.htm", "gb2312")), false, 3, 3, null);
        // A page without an article gives null, and so does null input.
        assertNull(qq.parse("<html><p>no article here</p></html>"));
        assertNull(qq.parse(null));

        ArticleContentParser ifeng = new ArticleContnetParser_ifeng();
        ArticleParseResult i1 = ifeng.parse(site(IFENG + "0.shtml", "utf-8"));
        assertPage(i1, false, 1, 2, IFENG + "1.shtml");
        // The kept content starts at the heading's closing tag.
        assertTrue(i1.getArticleContentHtml().startsWith("</h1><p>凤凰love 第1页 第1篇 第1页正文"));
        assertPage(ifeng.parse(site(IFENG + "1.shtml", "utf-8")), false, 2, 2, null);
        // This is the smallest page the ifeng parser accepts: the two mainContent markers and the
        // artical_line div. The link is dropped and only the paragraph is kept.
        ArticleParseResult one = ifeng.parse("<!--mainContent begin--><a href=\"/\">x</a><p>只有一页</p><!--mainContent end--><div id=\"artical_line\"></div>");
        assertPage(one, true, 1, 1, null);
        assertEquals("<p>只有一页</p>", one.getArticleContentHtml());
        assertNull(ifeng.parse("<html><p>no article here</p></html>"));
    }

    static ArticleViewAcitivity open(String url) {
        // The feed always sits in QQ's first channel, whatever its URL.
        Channel channel = (Channel) ((Website) App.getApp().getDatas().getWebsites().get(0)).getChannels().get(0);
        SimpleArticleInfo feed = new SimpleArticleInfo();
        feed.setChannel(channel);
        feed.setUrl(url);
        // The key is the URL, so isReaded(url) asks about this very feed.
        feed.setKey(url);
        feed.setTitle("t");
        return Robolectric.buildActivity(ArticleViewAcitivity.class,
                new Intent(App.getApp(), ArticleViewAcitivity.class).putExtra("feed", feed)).setup().get();
    }

    static String shown(ArticleViewAcitivity a) {
        return shadowOf(a.articleWebView).getLastLoadDataWithBaseURL().data;
    }

    static boolean isReaded(String key) {
        return App.getApp().getAllTableHolders().getTableHolder_readLog().isReaded(key);
    }

    @Test
    public void pageTailLinksTheOtherPagesAndGoToPageWaitsForAPageNotYetCached() throws Exception {
        // Page 2 of 3 links to pages 1 and 3 and shows its own number in bold, with no link to
        // itself.
        String tail = ArticleViewAcitivity.buildPageTail(2, 3);
        assertTrue(tail, tail.contains("<a href=\"tobliss:1\">") && tail.contains("<b>[2]</b>") && tail.contains("<a href=\"tobliss:3\">"));
        assertFalse(tail, tail.contains("tobliss:2"));

        final ArticleViewAcitivity a = open(QQ + "120102.htm");
        // Asked for before page 3 is fetched, the page is shown once it arrives.
        a.goToPage(3);
        idleUntil("all three pages", 20000, () -> a.pageContents.size() == 3);
        assertTrue(shown(a).contains("第3页正文"));
        // The tag holds the number of the page shown.
        assertEquals(3, a.articleWebView.getTag());
        a.goToPage(1);
        assertTrue(shown(a).contains("第1页正文"));
        a.finish();
    }

    static void setInDialog(ArticleViewAcitivity a, int mode, boolean links, boolean pics, boolean block) {
        // Menu item 0 opens the settings dialog. mode is the id of one of its view-type radio
        // buttons.
        shadowOf(a).clickMenuItem(0);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RadioButton) d.findViewById(mode)).setChecked(true);
        ((CheckBox) d.findViewById(R.id.dialog_set_article_smart_keepahref)).setChecked(links);
        ((CheckBox) d.findViewById(R.id.dialog_set_article_smart_showpics)).setChecked(pics);
        ((CheckBox) d.findViewById(R.id.dialog_set_article_hidepic_anyhow)).setChecked(block);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK button.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreKeptForTheNextEntryAndFilterTheTags() throws Exception {
        final String url = QQ + "120101.htm";
        final ArticleViewAcitivity a = open(url);
        idleUntil("the page", 20000, () -> a.pageContents.size() == 1);
        String page = a.pageContents.get(0);
        // The default filter keeps images and paragraphs and removes links, divs and scripts.
        assertTrue(page, page.contains("<img src=\"/pics/1.jpg\"/>") && page.contains("<p>") && !page.contains("<a ")
                && !page.contains("<div") && !page.contains("<script"));
        // The article is logged as read once its page is parsed.
        assertTrue(isReaded(url));
        setInDialog(a, R.id.dialog_set_article_viewtype_smart, true, false, false);
        // Settings apply from the next entry, so this screen keeps its page as it is.
        assertEquals("修改将在下一次进入生效", ShadowToast.getTextOfLatestToast());
        a.finish();

        final ArticleViewAcitivity b = open(url);
        idleUntil("the page", 20000, () -> b.pageContents.size() == 1);
        page = b.pageContents.get(0);
        // Now links are kept and images are dropped.
        assertTrue(page, page.contains("<a href=\"/a/20121211/120101.htm\">相关阅读</a>") && !page.contains("<img"));
        shadowOf(b).clickMenuItem(0);
        // The dialog opens with the saved settings.
        assertTrue(((CheckBox) ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_set_article_smart_keepahref)).isChecked());
        ShadowAlertDialog.getLatestDialog().dismiss();
        // a hyperlink opens the linked page in the second web view
        shadowOf(b.articleWebView).getWebViewClient().shouldOverrideUrlLoading(b.articleWebView, "/a/20121211/120102.htm");
        assertEquals(View.VISIBLE, b.pageWebView.getVisibility());
        assertEquals("http://lady.qq.com/a/20121211/120102.htm", shadowOf(b.pageWebView).getLastLoadedUrl());
        // an absolute https link is loaded as it is, and the bar of the link before stops
        final ProgressTask linkBar = b.progressTask;
        shadowOf(b.articleWebView).getWebViewClient().shouldOverrideUrlLoading(b.articleWebView, "https://lady.qq.com/a/20121211/120101.htm");
        assertEquals("https://lady.qq.com/a/20121211/120101.htm", shadowOf(b.pageWebView).getLastLoadedUrl());
        idleUntil("the cancelled bar to stop", 5000, () -> linkBar.getStatus() == AsyncTask.Status.FINISHED);
        // The original view with image blocking on, for the next entry.
        setInDialog(b, R.id.dialog_set_article_viewtype_original, true, false, true);
        b.finish();

        // the original web page, with the page client driving the progress and the read log
        String other = QQ + "120102.htm";
        final ArticleViewAcitivity c = open(other);
        // The original page loads straight into the page web view: the article view is hidden and
        // nothing is parsed.
        assertEquals(View.INVISIBLE, c.articleWebView.getVisibility());
        assertEquals(other, shadowOf(c.pageWebView).getLastLoadedUrl());
        assertTrue(c.pageWebView.getSettings().getBlockNetworkImage());
        assertTrue(c.pageContents.isEmpty());
        shadowOf(c.pageWebView).getWebViewClient().onLoadResource(c.pageWebView, other);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the page finishes once the bar moves
        idleUntil("the progress bar to move", 5000, () -> ShadowLog.getLogsForTag("articleview").stream()
                .anyMatch(l -> l.msg.contains("prog=" + c.progressTask)));
        shadowOf(c.pageWebView).getWebViewClient().onPageFinished(c.pageWebView, other);
        idleUntil("the progress bar to finish", 5000, () -> c.progressTask.getStatus() == AsyncTask.Status.FINISHED);
        // A finished original page marks the article read in both the log and the feed.
        assertTrue(isReaded(other) && c.feed.isReaded());
        c.finish();
    }

    @Test
    public void progressEndsWhenThePageFinishesBeforeItsThreadRuns() throws Exception {
        ArticleViewAcitivity a = open(QQ + "missing.htm");
        final ProgressTask bar = new ProgressTask(a);
        final CountDownLatch go = new CountDownLatch(1);
        // Each task runs on a new thread that waits for the latch, so completed is set before the
        // bar's work starts.
        bar.executeOnExecutor(r -> new Thread(() -> {
            try {
                go.await();
            } catch (InterruptedException e) {
            }
            r.run();
        }).start());
        // The bar is already complete before it runs, so it must finish rather than wait for more
        // progress.
        bar.completed = true;
        go.countDown();
        idleUntil("the progress bar to finish", 5000, () -> bar.getStatus() == AsyncTask.Status.FINISHED);
        a.finish();
    }

    @Test
    public void pageThatDoesNotParseShowsToastAndStopsProgress() throws Exception {
        final ArticleViewAcitivity a = open(QQ + "missing.htm");
        // This URL gives no page that parses. The toast starts with 解析异常, the bar ends, nothing is
        // cached, and the article stays unread.
        idleUntil("the toast", 20000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("解析异常"));
        idleUntil("the progress bar to finish", 5000, () -> a.progressTask.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(a.pageContents.isEmpty());
        assertFalse(isReaded(QQ + "missing.htm"));
        a.finish();
    }

    /**
     * least and most are daily show counts, and startMost is the limit for one start. perClick is
     * how many shows a click counts for.
     */
    static void config(int least, int most, int startMost, int perClick) {
        HashMap<String, String> m = new HashMap<>();
        m.put("versioncode", "1");
        m.put("valid", "true");
        m.put("adfunc", "true");
        m.put("adfunc_autobrow_airad", "true"); // the two websites
        m.put("adfunc_autobrow_weiqian", "true");
        m.put("adquantityfunc", "true");
        m.put("adquantity_todayleat", "" + least);
        m.put("adquantity_todaymost", "" + most);
        m.put("adquantity_astartmost", "" + startMost);
        m.put("adquantity_asshow_aclick", "" + perClick);
        App.getApp().setAppConfig(AppConfig.parseFromHashMap(m));
    }

    @Test
    public void adQuotasPerDayAndPerStartWithTheDayRollOver() throws Exception {
        // At least 2 and at most 6 shows a day, 2 per start, and a click counts as 2.
        config(2, 6, 2, 2);
        Context cx = App.getApp();
        ADController ad = new ADController(cx); // a new day starts at 1 show
        ArticleViewAcitivity a = open(QQ + "missing.htm");
        assertFalse(ad.isCloseAd(a));
        ad.notifyAdTrueShow(); // 2: still within the daily least
        ad.notifyAdTrueShow(); // 3, 2 this start: at the start's most
        assertFalse(ad.isCloseAd(a));
        ad.notifyAdTrueShow(); // 3 this start: over it
        assertTrue(ad.isCloseAd(a));

        ad = new ADController(cx); // next start: today's 4 shows stay, this start's count is 0
        assertFalse(ad.isCloseAd(a));
        ad.notifyAdClick(); // 4 + 1 click x 2 = 6: the daily most
        assertTrue(ad.isCloseAd(a));

        // A saved date two days back makes the next save or load begin a new day.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86400000L;
        cx.getSharedPreferences("addata", Context.MODE_PRIVATE).edit().putLong("datetime", twoDaysAgo).commit();
        ad.notifyAdClick(); // saved on a new day: 1 show and this click
        // The click saved on the new day is that day's only click.
        assertEquals(1, cx.getSharedPreferences("addata", Context.MODE_PRIVATE).getInt("cnt_click_today", -1));
        cx.getSharedPreferences("addata", Context.MODE_PRIVATE).edit().putLong("datetime", twoDaysAgo).commit();
        ad = new ADController(cx); // loaded on a new day: 1 show, no clicks
        assertFalse(ad.isCloseAd(a));
        assertEquals(0, cx.getSharedPreferences("addata", Context.MODE_PRIVATE).getInt("cnt_click_today", -1));
        a.finish();
    }

    @Test
    public void bannerShowsOnlyWhenAdsAreNotClosedAndCountsShowsAndClicks() throws Exception {
        // No daily least, at most 3 a day, 10 per start, and a click counts as 1.
        config(0, 3, 10, 1);
        ArticleViewAcitivity a = open(QQ + "missing.htm");
        AirAD banner = a.adView;
        assertEquals(banner, ((ViewGroup) a.findViewById(R.id.adLayout_foot)).getChildAt(0));
        // The banner stays hidden until an ad is received.
        assertEquals(View.GONE, banner.getVisibility());
        // The listener is private, so reflection is used to fire its callbacks directly.
        Field f = AirAD.class.getDeclaredField("adListener");
        f.setAccessible(true);
        AirAD.AdListener listener = (AirAD.AdListener) f.get(banner);
        listener.onAdBannerReceive(); // 2 shows today
        assertEquals(View.VISIBLE, banner.getVisibility());
        listener.onAdBannerClicked(); // + 1 click: 3, the daily most
        a.finish();

        ArticleViewAcitivity b = open(QQ + "missing.htm");
        // The daily most was reached before this screen opened, so no banner is made and the
        // footer stays empty.
        assertNull(b.adView);
        assertEquals(0, ((ViewGroup) b.findViewById(R.id.adLayout_foot)).getChildCount());
        b.finish();
    }
}
