/*
 * Implements Weex key-value storage on a SQLite table named default_wx_storage, plus per-key
 * change listeners for JavaScript. Each public operation queues a Runnable on a lazily created
 * single-thread executor, so work runs off the caller's thread, one task at a time, in submission
 * order. The Runnable calls a perform helper, wraps its raw result with StorageResultHandler and
 * hands the map to the caller's listener. Writes store a timestamp and a persistent flag, and
 * reads refresh the timestamp, which lets trimToSize evict the oldest non-persistent rows when the
 * database is full.
 */
package cydebex.app.weex.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.Nullable;

import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.appfram.storage.StorageResultHandler;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StorageAdapter implements IWXStorageAdapter, IStorageAdapter {

  /**
   * Prefixed onto every listener key so that addListener and fireListener compute the same map
   * key.
   */
  private static String mListenerPrefix = "_more_focus_";
  /**
   * Maps each prefixed key to its callbacks in registration order; duplicates are kept, so a
   * callback registered twice is invoked twice.
   */
  private HashMap<String, List<JSCallback>> mListeners;
  /**
   * Created on first use in execute and cleared by close, so a call after close starts a new
   * executor.
   */
  private ExecutorService mExecutorService;
  private WXSQLiteOpenHelper mDatabaseSupplier;

  public StorageAdapter(Context context) {
    this.mListeners = new HashMap<String, List<JSCallback>>();
    this.mDatabaseSupplier = new WXSQLiteOpenHelper(context);
  }

  @Override
  public void addListener(String key, @Nullable JSCallback callback) {
    // Each call appends to the key's list, creating the list on the first registration.
    String name = mListenerPrefix + key;
    List<JSCallback> array = this.mListeners.get(name);
    if (array == null) {
      array = new ArrayList<>();
      this.mListeners.put(name, array);
    }
    array.add(callback);
  }

  /**
   * Invokes each callback registered for the key with a fresh map holding type (set, get or delete
   * from the callers here), data and oldData. Nothing happens when no callback was registered.
   */
  public void fireListener(String key, String type, Map<String, Object> data,
    Map<String, Object> oldData) {
    String name = mListenerPrefix + key;
    List<JSCallback> array = this.mListeners.get(name);
    if (array != null) {
      Iterator<JSCallback> iter = array.iterator();
      while (iter.hasNext()) {
        JSCallback callback = iter.next();
        Map<String, Object> info = new HashMap<>();
        info.put("type", type);
        info.put("data", data);
        info.put("oldData", oldData);
        callback.invoke(info);
      }
    }
  }

  /**
   * A single thread means queued operations never overlap, so the read-write-read sequence in
   * setItem sees no interleaved writes from this adapter. A null command is ignored but still
   * creates the executor.
   */
  private void execute(@Nullable Runnable command) {
    if (mExecutorService == null) {
      mExecutorService = Executors.newSingleThreadExecutor();
    }
    if (command != null) {
      mExecutorService.execute(WXThread.secure(command));
    }
  }

  @Override
  public void setItem(final String key, final String value,
    final OnResultReceivedListener callback) {
    execute(new Runnable() {
      @Override
      public void run() {
        // Reading before and after the write supplies oldData and newData for the set listeners;
        // each read also refreshes the row's timestamp.
        Map<String, Object> oldData = StorageResultHandler
          .getItemResult(performGetItem(key));
        Map<String, Object> data = StorageResultHandler
          .setItemResult(performSetItem(key, value, false, true));
        Map<String, Object> newData = StorageResultHandler
          .getItemResult(performGetItem(key));
        // Listeners fire only when a result callback was supplied, and only after that callback
        // has received the result.
        if (callback != null) {
          callback.onReceived(data);
          fireListener(key, "set", newData, oldData);
        }
      }
    });
  }

  @Override
  public void getItem(final String key, final OnResultReceivedListener callback) {
    execute(new Runnable() {
      @Override
      public void run() {
        Map<String, Object> data = StorageResultHandler
          .getItemResult(performGetItem(key));
        if (callback != null) {
          callback.onReceived(data);
          // A plain read counts as an event for listeners, reported with type get and no old
          // value.
          fireListener(key, "get", data, null);
        }
      }
    });
  }

  @Override
  public void removeItem(final String key, final OnResultReceivedListener callback) {
    execute(new Runnable() {
      @Override
      public void run() {
        // The value is read before deletion so delete listeners still receive it; data here is the
        // removal result, not the item.
        Map<String, Object> oldData = StorageResultHandler
          .getItemResult(performGetItem(key));
        Map<String, Object> data = StorageResultHandler
          .removeItemResult(performRemoveItem(key));
        if (callback != null) {
          callback.onReceived(data);
          fireListener(key, "delete", data, oldData);
        }
      }
    });
  }

  @Override
  public void length(final OnResultReceivedListener callback) {
    execute(new Runnable() {
      @Override
      public void run() {
        Map<String, Object> data = StorageResultHandler
          .getLengthResult(performGetLength());
        if (callback != null) {
          callback.onReceived(data);
        }
      }
    });
  }

  @Override
  public void getAllKeys(final OnResultReceivedListener callback) {
    execute(new Runnable() {
      @Override
      public void run() {
        Map<String, Object> data = StorageResultHandler
          .getAllkeysResult(performGetAllKeys());
        if (callback != null) {
          callback.onReceived(data);
        }
      }
    });
  }

  @Override
  public void setItemPersistent(final String key, final String value, final OnResultReceivedListener callback) {
    execute(new Runnable() {
      @Override
      public void run() {
        // Persistent rows carry flag 1, so trimToSize never evicts them. No old value is read and
        // no listeners fire on this path.
        Map<String, Object> data = StorageResultHandler
          .setItemResult(performSetItem(key, value, true, true));
        if (callback != null) {
          callback.onReceived(data);
        }
      }
    });
  }

  @Override
  public void close() {
    try {
      // Any exception during shutdown is only logged, so close never throws to its caller.
      mDatabaseSupplier.closeDatabase();
      if (mExecutorService != null) {
        mExecutorService.shutdown();
        mExecutorService = null;
      }
    } catch (Exception e) {
      WXLogUtils.e("weex_storage", e.getMessage());
    }
  }

  /**
   * Returns true only when the statement executed. Values are bound by position with no column
   * list, so the order key, value, timestamp, persistent (1 or 0) must match the table's column
   * order. INSERT OR REPLACE overwrites an existing key, resetting its timestamp and flag.
   */
  private boolean performSetItem(String key, String value, boolean persistent,
    boolean retry) {
    boolean success = false;
    SQLiteDatabase database = mDatabaseSupplier.getDatabase();
    if (database != null) {
      WXLogUtils.d("weex_storage", "set k-v to storage(key:" + key + ",value:" + value + ",isPersistent:" + persistent + ",allowRetry:" + retry + ")");
      String sql = "INSERT OR REPLACE INTO default_wx_storage VALUES (?,?,?,?);";
      SQLiteStatement statement = null;
      String timestamp = WXSQLiteOpenHelper.sDateFormatter.format(new Date());
      try {
        statement = database.compileStatement(sql);
        statement.clearBindings();
        statement.bindString(1, key);
        statement.bindString(2, value);
        statement.bindString(3, timestamp);
        statement.bindLong(4, persistent ? 1 : 0);
        statement.execute();
        success = true;
      } catch (Exception e) {
        WXLogUtils.e("weex_storage", "DefaultWXStorage occurred an exception when execute setItem :" + e.getMessage());
        // On a full database with retry allowed, a successful trim triggers one recursive attempt
        // with retry false, so at most two tries are made. Any other error returns false.
        if (e instanceof SQLiteFullException && retry) {
          if (trimToSize()) {
            // 如果trim操作是有效的,可以retry一次
            WXLogUtils.d("weex_storage", "retry set k-v to storage(key:" + key + ",value:" + value + ")");
            return performSetItem(key, value, persistent, false);
          }
        }
      } finally {
        if (statement != null) {
          statement.close();
        }
      }
    }
    return success;
  }

  // 按时间戳从旧到新清理非持久化的内容
  private boolean trimToSize() {
    SQLiteDatabase database = mDatabaseSupplier.getDatabase();
    if (database == null) {
      return false;
    }
    List<String> keyList = new ArrayList<>();
    int trimNum = 0;
    Cursor result = database.query("default_wx_storage",
      new String[]{"key", "persistent"}, null, null, null, null, "timestamp ASC");
    try {
      int size = result.getCount();
      // Aims to drop a tenth of all rows. For example, with 50 rows cutSize is 5: the loop walks
      // rows oldest first, skips persistent ones, and stops after collecting the fifth
      // non-persistent key.
      int cutSize = size / 10;
      while (result.moveToNext()) {
        String key = result.getString(result.getColumnIndex("key"));
        boolean persistent = (result.getInt(result.getColumnIndex("persistent")) == 1);
        if (!persistent && key != null) {
          trimNum++;
          keyList.add(key);
          if (trimNum == cutSize) {
            break;
          }
        }
      }
    } catch (Exception e) {
      WXLogUtils.e("weex_storage", "DefaultWXStorage occurred an exception when execute trimToSize:" + e.getMessage());
    } finally {
      result.close();
    }
    // Deletion happens only after the cursor is closed. The true result tells performSetItem a
    // retry may help, and it is returned even if individual deletes fail.
    if (trimNum > 0) {
      Iterator<String> iter = keyList.iterator();
      while (iter.hasNext()) {
        String key = iter.next();
        performRemoveItem(key);
      }
      WXLogUtils.e("weex_storage", "remove " + trimNum + " items by lru");
      return true;
    }
    return false;
  }

  private String performGetItem(String key) {
    String result = null;
    SQLiteDatabase database = mDatabaseSupplier.getDatabase();
    if (database != null) {
      Cursor cursor = database.query("default_wx_storage",
        new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
      try {
        // When the key exists, its timestamp is set to now before the value is read, so lookups
        // count as recent use for trimToSize. A missing key returns null without writing.
        if (cursor.moveToNext()) {
          // 更新时间戳为最新时间,方便判断最近有访问的key
          ContentValues value = new ContentValues();
          long timestamp = System.currentTimeMillis();
          Date date = new Date(timestamp);
          String formatDate = WXSQLiteOpenHelper.sDateFormatter.format(date);
          value.put("timestamp", formatDate);
          boolean ret = (mDatabaseSupplier.getDatabase().update("default_wx_storage", value,
            "key= ?", new String[]{key}) == 1);
          WXLogUtils.d("weex_storage", "update timestamp " + (ret ? "success" : "failed")
            + " for operation [" + "getItem(key = " + key + ")]");
          result = cursor.getString(cursor.getColumnIndex("value"));
        }
      } catch (Exception e) {
        WXLogUtils.e("weex_storage", "DefaultWXStorage occurred an exception when execute getItem:" + e.getMessage());
      } finally {
        cursor.close();
      }
    }
    return result;
  }

  private boolean performRemoveItem(String key) {
    boolean result = false;
    SQLiteDatabase database = mDatabaseSupplier.getDatabase();
    if (database != null) {
      try {
        // True only when exactly one row was deleted; removing a missing key returns false.
        result = (database.delete("default_wx_storage", "key=?", new String[]{key}) == 1);
      } catch (Exception e) {
        WXLogUtils.e("weex_storage", "DefaultWXStorage occurred an exception when execute removeItem:" + e.getMessage());
      }
    }
    return result;
  }

  private long performGetLength() {
    long result = 0;
    SQLiteDatabase database = mDatabaseSupplier.getDatabase();
    if (database != null) {
      SQLiteStatement statement = null;
      String sql = "SELECT count(key) FROM default_wx_storage";
      try {
        statement = database.compileStatement(sql);
        // Stays 0 when the database is unavailable or the query fails.
        result = statement.simpleQueryForLong();
      } catch (Exception e) {
        WXLogUtils.e("weex_storage", "DefaultWXStorage occurred an exception when execute getLength:" + e.getMessage());
      } finally {
        if (statement != null) {
          statement.close();
        }
      }
    }
    return result;
  }

  private List<String> performGetAllKeys() {
    // Null when no database is available, an empty list when the table is empty, and the keys read
    // so far if iteration throws.
    List<String> result = null;
    SQLiteDatabase database = mDatabaseSupplier.getDatabase();
    if (database != null) {
      result = new ArrayList<>();
      Cursor cursor = database.query("default_wx_storage", new String[]{"key"}, null, null, null, null, null);
      try {
        while (cursor.moveToNext()) {
          result.add(cursor.getString(cursor.getColumnIndex("key")));
        }
      } catch (Exception e) {
        WXLogUtils.e("weex_storage", "DefaultWXStorage occurred an exception when execute getAllKeys:" + e.getMessage());
      } finally {
        cursor.close();
      }
    }
    return result;
  }
}
