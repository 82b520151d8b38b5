package com.rentatro.xsdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentatro.kms.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class XSDKSQLiteOpenHelperTest extends SdkTestBase {

    private static int count(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void statementsBeforeTheDatabaseOpensRunInOrderWhenItIsCreated() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XSDKSQLiteOpenHelper helper = XSDKSQLiteOpenHelper.getInstance(context, context.getFilesDir().getPath());
        helper.createDb("CREATE TABLE orders (order_no TEXT PRIMARY KEY, status TEXT)");
        helper.createDb("INSERT INTO orders VALUES ('A100', 'unpaid')");
        assertEquals(2, helper.sqlList.size());

        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(0, helper.sqlList.size());
        assertEquals(1, count(db, "orders"));

        helper.createDb("INSERT INTO orders VALUES ('A101', 'paid')");
        assertEquals(2, count(db, "orders"));
        setStatic(XSDKSQLiteOpenHelper.class, "instance", null);
        helper.close();
    }
}
