/*
 * Looks up the stored token for an app user id through the shared SQLite helper, running the query
 * as a callback and carrying the result out in a one-element array.
 */
package cn.lorvezo.dingbox.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;

public class Passport {

    // 从数据库中取令牌
    public static String getUserToken(Context context, final String appUserId) {
        if (context == null) {
            return "";
        }
        // A one-element array lets the anonymous callback write the result, since captured locals
        // must be effectively final.
        final String[] userToken = new String[1];
        DingSqlHelper helper = DingSqlHelper.getInstance(context.getApplicationContext());
        helper.runQuery(helper.getWritableDatabase(), new DingSqlHelper.QueryAction() {
            @Override
            public Cursor query(SQLiteDatabase database) {
                Cursor cursor = database.query("userTable", new String[]{"userToken"}, "appUserId=?", new String[]{String.valueOf(appUserId)}, null, null, null);
                if (cursor.moveToFirst()) {
                    userToken[0] = cursor.getString(cursor.getColumnIndex("userToken"));
                }
                return cursor;
            }
        });
        // Null when no row matches; only a null context yields the empty string.
        return userToken[0];
    }

}
