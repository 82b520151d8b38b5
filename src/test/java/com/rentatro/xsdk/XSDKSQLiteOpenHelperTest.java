/*
 * Checks that XSDKSQLiteOpenHelper queues SQL passed to createDb while no database is open, runs
 * the queue when the database is first opened, and runs later statements at once.
 */
package com.rentatro.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentatro.kms.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class XSDKSQLiteOpenHelperTest extends SdkTestBase {

    /**
     * True when sqlite_master holds a table or index of that name; the try-with-resources block
     * closes the cursor.
     */
    private static boolean exists(SQLiteDatabase db, String name) {
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{name})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * The index needs its table, so the queued statements only succeed in their order.
     */
    @Test
    public void statementsBeforeTheDatabaseOpensRunInOrderWhenItIsCreated() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XSDKSQLiteOpenHelper helper = XSDKSQLiteOpenHelper.getInstance(context, context.getFilesDir().getPath());
        helper.createDb("CREATE TABLE orders (order_no TEXT PRIMARY KEY, status TEXT)");
        helper.createDb("CREATE INDEX orders_by_status ON orders (status)");
        assertEquals(2, helper.sqlList.size());

        SQLiteDatabase db = helper.getWritableDatabase();
        // Opening the database must drain the queue completely.
        assertEquals(0, helper.sqlList.size());
        assertTrue(exists(db, "orders_by_status"));

        helper.createDb("CREATE TABLE receipts (order_no TEXT)");
        assertTrue(exists(db, "receipts"));
        // Clears the singleton field by reflection so this helper, closed next, is not kept for
        // other tests.
        setStatic(XSDKSQLiteOpenHelper.class, "instance", null);
        helper.close();
    }
}
