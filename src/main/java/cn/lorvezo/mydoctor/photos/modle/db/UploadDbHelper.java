/*
 * Opens the SQLite database named by UploadDB.dbName at version 1 and creates a single upload
 * table with an autoincrement id, file path, upload path and integer status.
 */
package cn.lorvezo.mydoctor.photos.modle.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadDbHelper extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE upload " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "file_path TEXT," +
                "upload_path TEXT," +
                "upload_status INTEGER" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a stored version other than 1 triggers a rebuild, and dropping the table discards
        // every row; at version 1 the helper never reaches here.
        if (oldVersion != 1) {
            db.execSQL("DROP TABLE IF EXISTS upload");
            onCreate(db);
        }
    }

    public UploadDbHelper(Context context) {
        // SQLiteOpenHelper compares this version 1 with the stored one to choose between onCreate
        // and onUpgrade.
        super(context, UploadDB.dbName, null, 1);
    }

}
