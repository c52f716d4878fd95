package cn.solrerio.tobliss.app.uis.articleview;

import static cn.solrerio.tobliss.AppTestSupport.follow;
import static cn.solrerio.tobliss.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Parcel;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.app.uis.channelview.ChannelViewActivity;
import cn.solrerio.tobliss.app.uis.main.MainActivity;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * From a channel's list to the three-page QQ article, read page by page; the article is then marked
 * read in the channel list and the main screen's newest list, which opens the article screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleViewJobTest {
    static final String TITLE = "恋爱话题 第1页 第2篇";

    @Test
    public void channelListOpensThreePageArticleShownPageByPage() throws Exception {
        // A static field, cleared so the screen is built without a controller left over from
        // another test.
        ArticleViewAcitivity.adController = null;
        final MainActivity main = AppTestSupport.startToMain();
        idleUntil("page 1 of every channel", 30000, () -> main.findViewById(R.id.main_newest_loading).getVisibility() == View.GONE);
        ListView newest = (ListView) main.findViewById(R.id.main_newest_listview);
        int pos = find(newest);
        // No view is passed; position and id are both the row index.
        newest.performItemClick(null, pos, pos);
        // Only the intent is checked; this screen is not opened.
        Intent fromNewest = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleViewAcitivity.class.getName(), fromNewest.getComponent().getClassName());
        assertEquals(TITLE, ((SimpleArticleInfo) fromNewest.getSerializableExtra("feed")).getTitle());

        ExpandableListView sites = (ExpandableListView) main.findViewById(R.id.main_exlistview);
        sites.performItemClick(null, 1, 0); // 恋爱部落, first channel of the first website
        final ChannelViewActivity channel = follow(main, ChannelViewActivity.class);
        final ListView list = (ListView) channel.findViewById(R.id.channelview_listview);
        // More than one row means page 1 has arrived.
        idleUntil("the channel's page 1", 20000, () -> list.getAdapter().getCount() > 1);
        int row = find(list);
        assertFalse(((SimpleArticleInfo) list.getAdapter().getItem(row)).isReaded());
        list.performItemClick(null, row, row);

        // Parcelled, so this screen holds its own copy of the feed. The read marks checked at the
        // end must therefore reach the lists on resume.
        final ArticleViewAcitivity a = Robolectric.buildActivity(ArticleViewAcitivity.class,
                parcelled(shadowOf(channel).getNextStartedActivity())).setup().get();
        // The window's own horizontal progress bar, found by its framework id.
        ProgressBar bar = (ProgressBar) a.getWindow().getDecorView()
                .findViewById(Resources.getSystem().getIdentifier("progress_horizontal", "id", "android"));
        assertEquals("the window's progress while the article loads", View.VISIBLE, bar.getVisibility());
        idleUntil("all three pages", 20000, () -> a.pageContents.size() == 3);
        idleUntil("the progress bar to finish", 5000, () -> a.progressTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(View.GONE, bar.getVisibility());
        String page1 = shadowOf(a.articleWebView).getLastLoadDataWithBaseURL().data;
        // Page 1 shows its text, its own number in bold, and a tobliss:2 link to the next page.
        assertTrue(page1, page1.contains("第1页正文") && page1.contains("<b>[1]</b>") && page1.contains("href=\"tobliss:2\""));
        for (int n = 2; n <= 3; n++) {
            // tobliss:n links change the page inside the article web view.
            shadowOf(a.articleWebView).getWebViewClient().shouldOverrideUrlLoading(a.articleWebView, "tobliss:" + n);
            String page = shadowOf(a.articleWebView).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("第" + n + "页正文") && page.contains("<b>[" + n + "]</b>"));
        }
        // The second web view is only for other links, so it stays hidden.
        assertEquals(View.INVISIBLE, a.pageWebView.getVisibility());

        a.finish();
        assertEquals(View.VISIBLE, markOf(channel, list, row));
        assertEquals(View.VISIBLE, markOf(main, newest, pos));
    }

    static int find(ListView list) {
        int pos = 0;
        // There is no bounds check, so the title must be in the list.
        while (!((SimpleArticleInfo) list.getAdapter().getItem(pos)).getTitle().equals(TITLE)) {
            pos++;
        }
        return pos;
    }

    /** As on a device, the started activity gets its own copy of the extras. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** The read mark of a list row once its screen is back in front. */
    static int markOf(Activity screen, ListView list, int pos) {
        // Pauses and resumes as when the screen comes back, then builds the row fresh without a
        // recycled view.
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnResume(screen);
        return list.getAdapter().getView(pos, null, list).findViewById(R.id.item_articlelist_readed).getVisibility();
    }
}
