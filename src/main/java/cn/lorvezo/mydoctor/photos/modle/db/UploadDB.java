/*
 * Holds the database file name that UploadDbHelper hands to SQLiteOpenHelper; it also inherits the
 * standard BaseColumns _id constant.
 */
package cn.lorvezo.mydoctor.photos.modle.db;

import android.provider.BaseColumns;

public class UploadDB  implements BaseColumns {

    static String dbName = "AppDB";
}
