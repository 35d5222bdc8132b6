package cydebex.app.weex.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taobao.weex.utils.WXLogUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Opens the "WXStorage" database that StorageAdapter keeps its key-value rows in. The columns are in
 * the order StorageAdapter binds them: key, value, timestamp, persistent.
 */
public class WXSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "WXStorage";
    private static final int DATABASE_VERSION = 1;
    public static SimpleDateFormat sDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private SQLiteDatabase mDb;

    public WXSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS default_wx_storage (key TEXT PRIMARY KEY, value TEXT NOT NULL, "
                + "timestamp TEXT NOT NULL, persistent INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database on first use; null when it can't be opened.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (mDb == null || !mDb.isOpen()) {
            try {
                mDb = getWritableDatabase();
            } catch (Exception e) {
                WXLogUtils.e("weex_storage", "can't open database: " + e.getMessage());
                mDb = null;
            }
        }
        return mDb;
    }

    public synchronized void closeDatabase() {
        close();
        mDb = null;
    }
}
