package cn.solrerio.tools.appFrame.database;

import static org.junit.Assert.*;

import android.database.Cursor;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database holder, its service, table and view holders, and the SQL of SelectWhere. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseToolsTest {

    /**
     * Joins column 0 of every row with spaces and closes the cursor; no rows gives "".
     */
    private static String rows(Cursor c) {
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) sb.append(c.getString(0)).append(' ');
        c.close();
        return sb.toString().trim();
    }

    @Test
    public void holderServiceTableAndViewWorkOnOneDatabase() {
        DBHolder holder = new DBHolder(App.getApp(), "frame.db", 1,
                db -> db.execSQL("create table items (id integer primary key, n integer, name text)"));
        for (int i = 1; i <= 5; i++) {
            holder.getDbService().execSql("insert into items (n, name) values (?, ?)", new Object[] {i * 10, "x" + i});
        }
        TableHolder table = new TableHolder(holder, "items") {};
        assertEquals("1 2 3 4 5", rows(table.queryAll()));
        SelectWhere where = new SelectWhere();
        where.addCondition(new SelectWhere.SelectCondition_Range("n", true, 20, true, 40));
        where.addCondition(new SelectWhere.SelectCondition_Enumerate("id", new String[] {"2", "4", "5"}));
        // n in 20..40 gives ids 1 to 4, and the id list keeps 2 and 4, so the result is x2 x4.
        assertEquals("x2 x4", rows(new ViewHolder(holder, "v", "select name from items" + where.getSqlWithWhere()) {}.getAll()));
        where = new SelectWhere();
        where.addCondition(new SelectWhere.SelectCondition_Range("n", true, 40, true, 20));
        where.addCondition(new SelectWhere.SelectCondition_Enumerate("id", new String[] {"1", "4"}));
        // A range given high-to-low becomes "n >= 40 or n <= 20". That matches ids 1, 2, 4 and 5,
        // and the list keeps 1 and 4.
        assertEquals("x1 x4", rows(new ViewHolder(holder, "v", "select name from items" + where.getSqlWithWhere()) {}.getAll()));
        where = new SelectWhere();
        where.addCondition(new SelectWhere.SelectCondition_Range("n", true, 30, true, 30));
        // Equal bounds match exactly n = 30.
        assertEquals("x3", rows(new ViewHolder(holder, "v", "select name from items" + where.getSqlWithWhere()) {}.getAll()));

        // 512 rows of 8000 characters, more than the cursor's first window holds, are all read
        holder.getDbService().execSql("insert into items (n, name) values (0, ?)", new Object[] {new String(new char[8000]).replace('\0', 'y')});
        // Each pass doubles the n = 0 rows: one row after nine passes is 2^9 = 512.
        for (int i = 0; i < 9; i++) holder.getDbService().execSql("insert into items (n, name) select n, name from items where n = 0");
        Cursor all = table.queryAll();
        int read = 0;
        while (all.moveToNext()) read++;
        all.close();
        assertEquals(5 + 512, read);

        // After closing, the holder is no longer holding but still counts as prepared, so the
        // table below can still clear and query.
        holder.closeDB();
        assertFalse(holder.isHolding());
        assertTrue(holder.isPrepareDB());
        assertTrue(table.clear());
        assertEquals("", rows(table.queryAll()));
        // With no holder, this view yields null here instead of throwing.
        assertNull(new ViewHolder(null, "v", "select 1") {}.getAll());
    }

    @Test
    public void badInfoIsRejectedAndATableWithoutHolderUsesTheAppsOne() {
        App app = App.getApp();
        // A blank name, a negative version and a null app are each refused with a message starting
        // "db's".
        for (Object[] bad : new Object[][] {{app, " ", 1}, {app, "a.db", -1}, {null, "a.db", 1}}) {
            try {
                new DBHolder((App) bad[0], (String) bad[1], (Integer) bad[2], null);
                fail("accepted " + bad[1] + "/" + bad[2]);
            } catch (Exception expected) {
                assertTrue(expected.getMessage().startsWith("db's"));
            }
        }
        // Preparing the app creates its database, with an empty "readlog" table. A table given no
        // holder then uses that one.
        app.prepareStartWhenLogo(new MessageCache());
        TableHolder readLog = new TableHolder(null, "readlog") {};
        assertEquals("", rows(readLog.queryAll()));
        assertSame(app.getDBHolder(), readLog.getDbHolder());
    }

    @Test
    public void conditionsBuildTheirSqlAndEmptyOnesAreLeftOut() {
        // Bounds given high-to-low are joined with "or" and bracketed.
        assertEquals("(c >= 10 or c <= 5)", new SelectWhere.SelectCondition_Range("c", true, 10, true, 5).getConditionSql());
        assertEquals("id in ( 1 ,2 )", new SelectWhere.SelectCondition_Enumerate("id", new String[] {"1", "2"}).getConditionSql());
        SelectWhere where = new SelectWhere();
        where.addCondition(null);
        where.addCondition(new SelectWhere.SelectCondition_Range("c", false, 0, false, 0));
        where.addCondition(new SelectWhere.SelectCondition_Enumerate("id", new String[0]));
        // A null condition, a range with neither end on and an empty list all add nothing, so
        // there is no " where" at all.
        assertEquals("", where.getSqlWithWhere());
        where.addCondition(new SelectWhere.SelectCondition_Range("a", true, 1, false, 0));
        where.addCondition(new SelectWhere.SelectCondition_Enumerate(null, new String[] {"1"}));
        where.addCondition(new SelectWhere.SelectCondition_Range("b", false, 0, true, 2));
        // A range with only one end on gives one comparison, and a list with no column is dropped.
        // The rest are joined with " and ".
        assertEquals(" where a >= 1 and b <= 2", where.getSqlWithWhere());
    }
}
