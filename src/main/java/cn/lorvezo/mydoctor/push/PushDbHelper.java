/*
 * Opens the push message SQLite database "push_msg.db" at schema version 2 through one helper for
 * the whole process. getDatabase makes the helper on first use, with the application context, and
 * returns a writable handle. onCreate builds the pushMsg table, and onUpgrade rebuilds it.
 */
package cn.lorvezo.mydoctor.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息数据库辅助类
 */
public class PushDbHelper extends SQLiteOpenHelper {

    /**
     * 消息的读取状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MSG_READSTATUS {
    }

    private static PushDbHelper instance;

    protected PushDbHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, "push_msg.db", null, 2);
    }

    /**
     * The one helper of the process, made on first use; the database it opens is writable.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (instance == null) {
            // The application context keeps the static helper from holding on to an Activity.
            instance = new PushDbHelper(context.getApplicationContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE " + "pushMsg" + " (");
        // AUTOINCREMENT stops ids from being reused after rows are deleted.
        sql.append("_id" + " INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sql.append("msg_type INTEGER,");
        sql.append("doctor_id INTEGER,");
        sql.append("user_id INTEGER,");
        sql.append("patient_id INTEGER,");
        sql.append("record_id INTEGER,");
        sql.append("doctor_name TEXT,");
        sql.append("is_read INTEGER,");
        sql.append("call_time TEXT,");
        sql.append("doctor_img TEXT");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from version 1 leaves the table as it is; any other old version drops pushMsg
        // and recreates it empty, so stored messages are lost.
        switch (oldVersion) {
            case 1:
                break;
            default:
                db.execSQL("DROP TABLE IF EXISTS " + "pushMsg");
                onCreate(db);
                break;
        }
    }

}
