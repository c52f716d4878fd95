package cn.solrerio.tobliss.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tobliss.db.tables.TableHolder_readLogs;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import cn.solrerio.tools.appFrame.exceptions.DBPrepareException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Database preparation at the logo, and the read log the article lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabasePrepareTest {

    @Test
    public void firstStartCreatesTheReadLogAndLaterStartsReuseIt() {
        App app = AppTestSupport.app();
        MessageCache messages = new MessageCache();
        // Success is null; a failure is returned, not thrown, as the second test shows.
        assertNull(app.prepareStartWhenLogo(messages));
        assertTrue(app.isNewUser());
        // Only the first start leaves a message starting with "First use".
        assertTrue(((String) messages.popLatestMsg()).startsWith("First use"));

        TableHolder_readLogs readLog = app.getAllTableHolders().getTableHolder_readLog();
        assertFalse(readLog.isReaded("http://lady.qq.com/a/1.htm"));
        readLog.logReadArticle("http://lady.qq.com/a/1.htm");
        assertTrue(readLog.isReaded("http://lady.qq.com/a/1.htm"));
        assertFalse(readLog.isReaded("http://lady.qq.com/a/2.htm"));

        MessageCache secondStart = new MessageCache();
        // A second preparation on the same app must reuse the database: the logged read survives.
        assertNull(app.prepareStartWhenLogo(secondStart));
        assertFalse(app.isNewUser());
        assertFalse(((String) secondStart.popLatestMsg()).startsWith("First use"));
        assertTrue(app.getAllTableHolders().getTableHolder_readLog().isReaded("http://lady.qq.com/a/1.htm"));
    }

    @Test
    public void anUnopenableDatabaseIsReportedAsDBPrepareException() {
        App app = AppTestSupport.app();
        // A directory at the database's path makes opening fail; mkdirs returning true shows
        // nothing stood there before.
        assertTrue(app.getDatabasePath(App.DB_NAME).mkdirs());
        assertTrue(app.prepareStartWhenLogo(new MessageCache()) instanceof DBPrepareException);
        // A failed preparation leaves no database holder.
        assertNull(app.getDBHolder());
    }
}
