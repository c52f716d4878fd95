package cn.solrerio.tobliss;

import static cn.solrerio.tobliss.AppTestSupport.follow;
import static cn.solrerio.tobliss.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.solrerio.tobliss.app.uis.main.MainActivity;
import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The start as a user sees it: the logo with its growing text, then the main screen with the
 * websites, their channels and the newest articles from the stand-in news sites. Also the start
 * command (README): it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void logoLeadsToMainScreenWithWebsitesChannelsAndNewest() throws Exception {
        // The servers come up before LogoActivity is built, because setup() starts the logo's work
        // at once.
        AppTestSupport.standIn();
        final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Keeps each distinct logo text once, in the order it appeared, since the text is sampled
        // on every idle pass.
        final Set<String> logoTexts = new LinkedHashSet<>();
        idleUntil("the logo to finish", 20000, () -> {
            // Sampled before the finishing check, so the text shown on the last pass is kept as
            // well.
            logoTexts.add(logo.logoText.getText().toString());
            return logo.isFinishing();
        });
        System.out.println("== Logo screen");
        for (String t : logoTexts) {
            System.out.println("  " + t);
        }
        // Either wording passes: one appears on the very first start, the other on later starts.
        assertTrue("the database step shows: " + logoTexts,
                logoTexts.stream().anyMatch(t -> t.startsWith("First use: setting up the database")
                        || t.startsWith("Checking the database")));

        final MainActivity main = follow(logo, MainActivity.class);
        // The lists are only read once the loading view is gone, that is, once page 1 of every
        // channel has come in.
        idleUntil("page 1 of every channel", 30000, () -> main.findViewById(R.id.main_newest_loading).getVisibility() == View.GONE);

        System.out.println("== Main screen");
        ExpandableListAdapter sites = ((ExpandableListView) main.findViewById(R.id.main_exlistview)).getExpandableListAdapter();
        assertEquals(2, sites.getGroupCount());
        for (int g = 0; g < sites.getGroupCount(); g++) {
            // Views are built straight from the adapter with no parent, so nothing needs to be on
            // screen.
            View group = sites.getGroupView(g, true, null, null);
            System.out.println("  " + ((TextView) group.findViewById(R.id.main_mainlist_item_website_textview)).getText());
            for (int c = 0; c < sites.getChildrenCount(g); c++) {
                System.out.println("    - " + ((TextView) sites.getChildView(g, c, false, null, null)).getText());
            }
        }
        assertEquals("腾讯情感", ((TextView) sites.getGroupView(0, true, null, null)
                .findViewById(R.id.main_mainlist_item_website_textview)).getText().toString());
        // Six QQ channels and ten ifeng channels; the newest count below is built from these.
        assertEquals(6, sites.getChildrenCount(0));
        assertEquals(10, sites.getChildrenCount(1));

        System.out.println("  Newest articles:");
        ListAdapter newest = ((ListView) main.findViewById(R.id.main_newest_listview)).getAdapter();
        for (int i = 0; i < newest.getCount(); i++) {
            SimpleArticleInfo a = (SimpleArticleInfo) newest.getItem(i);
            System.out.println("    " + a.getDatetime() + "  " + a.getChannel().getName() + "  " + a.getTitle());
        }
        // 5 QQ list channels x 3 + the jdys channel's 3 + 10 ifeng channels x 2
        assertEquals(38, newest.getCount());
        // The list opens with the article dated 20121211.
        assertEquals("20121211", ((SimpleArticleInfo) newest.getItem(0)).getDatetime());
        // No toast appeared at any point of the start.
        assertEquals(null, ShadowToast.getLatestToast());
    }
}
