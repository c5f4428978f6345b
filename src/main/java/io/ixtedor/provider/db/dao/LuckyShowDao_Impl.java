/*
 * Keeps LuckyShow messages in a Room table and reads back the ones whose isShow flag is 0. Two
 * insertion adapters share one column layout but handle conflicts differently.
 * insertAllIfFirstData uses INSERT OR IGNORE, so rows already stored keep their values. insert
 * uses INSERT OR REPLACE, so the new row overwrites the stored one. Each write runs in its own
 * transaction on the RoomDatabase given to the constructor. loadAll returns a Single that lists
 * the matching rows sorted ascending by create_date_time.
 */
package io.ixtedor.provider.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.ixtedor.model.LuckyShow;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class LuckyShowDao_Impl implements LuckyShowDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LuckyShow> __insertionAdapterOfLuckyShow;

  private final EntityInsertionAdapter<LuckyShow> __insertionAdapterOfLuckyShow_1;

  /**
   * Single-placeholder delete keyed on id; SharedSQLiteStatement reuses one compiled statement
   * across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public LuckyShowDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLuckyShow = new EntityInsertionAdapter<LuckyShow>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that collides on a primary or unique key, so an existing row,
        // including its isShow flag, is left untouched.
        return "INSERT OR IGNORE INTO `LuckyShow`(`id`,`isShow`,`type`,`message`,`create_date_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LuckyShow value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // SQLite has no boolean type, so isShow is stored as 1 for true and 0 for false.
        final int _tmp=value.isShow() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        if (value.getCreateDatetime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateDatetime());
        }
      }
    };
    this.__insertionAdapterOfLuckyShow_1 = new EntityInsertionAdapter<LuckyShow>(__db) {
      @Override
      public String createQuery() {
        // Same columns and bindings as the adapter above; only OR REPLACE differs, so a clashing
        // row replaces the stored one.
        return "INSERT OR REPLACE INTO `LuckyShow`(`id`,`isShow`,`type`,`message`,`create_date_time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LuckyShow value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final int _tmp=value.isShow() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        if (value.getCreateDatetime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateDatetime());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM LuckyShow WHERE id =?";
        return _query;
      }
    };
  }

  @Override
  public void insertAllIfFirstData(List<LuckyShow> luckyShows) {
    __db.assertNotSuspendingTransaction();
    // The whole list runs in one transaction. Rows that are inserted commit together, and if any
    // insert throws, none of them stay.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLuckyShow.insert(luckyShows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(LuckyShow luckyShow) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because this path replaces, writing back a stored message with isShow true overwrites its
      // flag, and loadAll then stops returning it.
      __insertionAdapterOfLuckyShow_1.insert(luckyShow);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<LuckyShow>> loadAll() {
    // isShow = 0 keeps only rows stored with the flag false; rows written with true never appear
    // in the result.
    final String _sql = "SELECT * FROM LuckyShow WHERE isShow = 0 ORDER BY create_date_time";
    // The query has no placeholders, so it is acquired with zero arguments and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable re-runs the query on each subscription, so every subscriber sees the table as
    // it is at that moment.
    return Single.fromCallable(new Callable<List<LuckyShow>>() {
      @Override
      public List<LuckyShow> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isShow");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date_time");
          final List<LuckyShow> _result = new ArrayList<LuckyShow>(_cursor.getCount());
          // Rows are appended in the ORDER BY order; an empty table or no matching row yields an
          // empty list, not an error.
          while(_cursor.moveToNext()) {
            final LuckyShow _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final boolean _tmpIsShow;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsShow);
            // Given the WHERE clause, the stored value here is 0, so every returned item has
            // isShow false.
            _tmpIsShow = _tmp != 0;
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final String _tmpCreateDatetime;
            _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item = new LuckyShow(_tmpId,_tmpIsShow,_tmpType,_tmpMessage,_tmpCreateDatetime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup or read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this callable is finalized, because later
        // subscriptions reuse it.
        _statement.release();
      }
    });
  }
}
