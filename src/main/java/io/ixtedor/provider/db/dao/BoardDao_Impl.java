/*
 * Stores and reads Board rows through a Room database. insertAll writes a list of boards inside
 * one transaction using an insert-or-replace statement. loadAllById returns a Single that queries
 * every row for one trade_id and rebuilds Board objects from the cursor. Both paths use the
 * RoomDatabase passed to the constructor, which builds the insertion adapter and a delete
 * statement once per instance. The INSERT column list, the bind indices and the Board constructor
 * arguments in the reader must stay in the same order, because values are matched by position.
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

import io.ixtedor.model.Board;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class BoardDao_Impl implements BoardDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Board> __insertionAdapterOfBoard;

  /**
   * DELETE keyed on trade_id with one placeholder; SharedSQLiteStatement hands out one compiled
   * statement that is reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllById;

  public BoardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBoard = new EntityInsertionAdapter<Board>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with a stored one on a primary or unique key deletes
        // the stored row and inserts the new one. Re-inserting a board therefore overwrites it
        // instead of failing.
        return "INSERT OR REPLACE INTO `Board`(`id`,`trade_id`,`user_id`,`character_type`,`context`,`context_type`,`create_date`,`is_read`,`icon`,`nick_name`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Board value) {
        // Placeholders are 1-based and follow the column list above. Each nullable string binds
        // SQL NULL rather than passing null to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTradeId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTradeId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        stmt.bindLong(4, value.getCharacterType());
        if (value.getContext() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContext());
        }
        stmt.bindLong(6, value.getContextType());
        if (value.getCreateDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateDate());
        }
        // SQLite has no boolean type, so isRead is stored as 1 for true and 0 for false.
        final int _tmp=value.isRead() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getIcon() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIcon());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNickName());
        }
      }
    };
    this.__preparedStmtOfDeleteAllById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM board WHERE trade_id =?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Board> boards) {
    __db.assertNotSuspendingTransaction();
    // One transaction makes the list commit as a unit. With three boards, either all three rows
    // land, or one insert throws and endTransaction rolls all of them back. An empty list commits
    // an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBoard.insert(boards);
      // Must come before endTransaction; without it endTransaction rolls the inserts back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<Board>> loadAllById(String tradeId) {
    final String _sql = "SELECT * FROM board WHERE trade_id =?";
    // The pooled query is acquired and bound now, when loadAllById is called, not when the Single
    // is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tradeId binds NULL, and trade_id = NULL is never true in SQL, so the Single then
    // emits an empty list.
    if (tradeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tradeId);
    }
    // fromCallable runs call on every subscription, so each subscriber re-runs the same bound
    // query against the current table contents.
    return Single.fromCallable(new Callable<List<Board>>() {
      @Override
      public List<Board> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are resolved by name once before the loop. A missing column throws,
          // and that exception reaches the subscriber as an error.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTradeId = CursorUtil.getColumnIndexOrThrow(_cursor, "trade_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfCharacterType = CursorUtil.getColumnIndexOrThrow(_cursor, "character_type");
          final int _cursorIndexOfContext = CursorUtil.getColumnIndexOrThrow(_cursor, "context");
          final int _cursorIndexOfContextType = CursorUtil.getColumnIndexOrThrow(_cursor, "context_type");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "create_date");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
          final List<Board> _result = new ArrayList<Board>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Board _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTradeId;
            _tmpTradeId = _cursor.getString(_cursorIndexOfTradeId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final int _tmpCharacterType;
            _tmpCharacterType = _cursor.getInt(_cursorIndexOfCharacterType);
            final String _tmpContext;
            _tmpContext = _cursor.getString(_cursorIndexOfContext);
            final int _tmpContextType;
            _tmpContextType = _cursor.getInt(_cursorIndexOfContextType);
            final String _tmpCreateDate;
            _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            // Any nonzero is_read, not only 1, reads back as true.
            _tmpIsRead = _tmp != 0;
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item = new Board(_tmpId,_tmpTradeId,_tmpUserId,_tmpCharacterType,_tmpContext,_tmpContextType,_tmpCreateDate,_tmpIsRead,_tmpIcon,_tmpNickName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this callable is finalized, because later
        // subscriptions still need it after call returns.
        _statement.release();
      }
    });
  }
}
