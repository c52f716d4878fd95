package cn.solrerio.tobliss.app.uis.articleview;

import static cn.solrerio.tobliss.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.app.uis.main.MainActivity;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the main screen's newest list to the three-page QQ article, read page by page. */
@RunWith(RobolectricTestRunner.class)
public class ArticleViewJobTest {

    @Test
    public void newestListOpensThreePageArticleShownPageByPage() throws Exception {
        ArticleViewAcitivity.adController = null;
        final MainActivity main = AppTestSupport.startToMain();
        idleUntil("page 1 of every channel", 30000, () -> main.findViewById(R.id.main_newest_loading).getVisibility() == View.GONE);
        ListView newest = (ListView) main.findViewById(R.id.main_newest_listview);
        int pos = 0;
        while (!((SimpleArticleInfo) newest.getAdapter().getItem(pos)).getTitle().equals("恋爱话题 第1页 第2篇")) {
            pos++;
        }
        SimpleArticleInfo item = (SimpleArticleInfo) newest.getAdapter().getItem(pos);
        assertFalse(item.isReaded());
        newest.performItemClick(null, pos, pos);

        // as on a device, the activity gets its own copy of the feed through a parcel
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleViewAcitivity.class.getName(), next.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final ArticleViewAcitivity a = Robolectric.buildActivity(ArticleViewAcitivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        idleUntil("all three pages", 20000, () -> a.pageContents.size() == 3);
        idleUntil("the progress bar to finish", 5000, () -> a.progressTask.getStatus() == AsyncTask.Status.FINISHED);
        String page1 = shadowOf(a.articleWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page1, page1.contains("第1页正文") && page1.contains("<b>[1]</b>") && page1.contains("href=\"tobliss:2\""));

        for (int n = 2; n <= 3; n++) {
            shadowOf(a.articleWebView).getWebViewClient().shouldOverrideUrlLoading(a.articleWebView, "tobliss:" + n);
            String page = shadowOf(a.articleWebView).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("第" + n + "页正文") && page.contains("<b>[" + n + "]</b>"));
        }
        assertEquals(View.INVISIBLE, a.pageWebView.getVisibility());

        // read: in the read log, and the list shows the mark when it is drawn again
        a.finish();
        View row = newest.getAdapter().getView(pos, null, newest);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_articlelist_readed).getVisibility());
    }
}
