package cn.solrerio.tobliss.app.uselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cn.solrerio.tobliss.app.uselib.articles.SimpleArticleInfo;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** The main screen's filters: only today, hide read, both, neither. */
public class SimpleArticleInfoTest {

    private static SimpleArticleInfo article(String day, boolean read) {
        SimpleArticleInfo a = new SimpleArticleInfo();
        a.setDatetime(day);
        a.setReaded(read);
        return a;
    }

    @Test
    public void selectFiltersByTodayAndReadMark() {
        // Today in the yyyyMMdd form the articles' datetime uses.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        SimpleArticleInfo todayUnread = article(today, false), todayRead = article(today, true),
                oldUnread = article("20121211", false);
        ArrayList all = new ArrayList(Arrays.asList(todayUnread, todayRead, oldUnread));

        // With no filter the same list object comes back, not a copy.
        assertSame(all, SimpleArticleInfo.select(all, false, false));
        // The filters keep the input order.
        assertEquals(Arrays.asList(todayUnread, todayRead), SimpleArticleInfo.select(all, true, false));
        assertEquals(Arrays.asList(todayUnread, oldUnread), SimpleArticleInfo.select(all, false, true));
        assertEquals(Arrays.asList(todayUnread), SimpleArticleInfo.select(all, true, true));
    }
}
