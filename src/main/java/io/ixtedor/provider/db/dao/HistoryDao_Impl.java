/*
 * Maps History transaction records to and from a Room table. An insert-or-replace adapter binds
 * nineteen History fields into one row. load returns a Maybe that looks up one row by history_id
 * and rebuilds a History from it. The constructor builds the adapter once against the RoomDatabase
 * it is given. load binds its argument immediately but reads nothing until subscription. Writing
 * and reading both rely on positional order, so adding or moving a field means changing the SQL
 * column list, the bind indices and the History constructor call together.
 */
package io.ixtedor.provider.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.ixtedor.model.History;
import io.reactivex.Maybe;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  /**
   * Reusable insert for the History table; bind below supplies one row's values for each
   * execution.
   */
  private final EntityInsertionAdapter<History> __insertionAdapterOfHistory;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
      @Override
      public String createQuery() {
        // Column names do not match getter names one for one; for example, getSenderWalletAddress
        // fills historySenderWallet_Addr_id. The mapping is purely positional: the getter bound at
        // index n fills the nth column listed. OR REPLACE makes a row that collides on a primary
        // or unique key overwrite the stored one.
        return "INSERT OR REPLACE INTO `History`(`history_id`,`SenderId`,`ReceiveId`,`historySenderWallet_Addr_id`,`ReceiveWallet_Addr`,`TransAmount`,`TransType`,`PaymentFeeId`,`Memo`,`CreateDate`,`ModifyDate`,`Status`,`BitoTXID`,`FeeAmount`,`SenderName`,`ReceiveName`,`SenderType`,`ReceiveType`,`UserMerchantAccount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, History value) {
        // Each nullable string binds SQL NULL when absent, so a missing memo, name or type is
        // stored as NULL rather than as text.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getSenderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSenderId());
        }
        if (value.getReceiveId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReceiveId());
        }
        if (value.getSenderWalletAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSenderWalletAddress());
        }
        if (value.getReceiveWalletAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReceiveWalletAddress());
        }
        // The amount is a primitive double and is bound without a null check; a value such as 12.5
        // is stored as a SQLite REAL.
        stmt.bindDouble(6, value.getTransAmount());
        if (value.getTransType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTransType());
        }
        if (value.getPaymentFeeId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPaymentFeeId());
        }
        if (value.getMemo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMemo());
        }
        if (value.getCreateDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreateDate());
        }
        if (value.getModifyDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getModifyDate());
        }
        // Status is a primitive int and goes in as an integer without a null check.
        stmt.bindLong(12, value.getStatus());
        if (value.getBitoTXID() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBitoTXID());
        }
        // The fee amount, like the transfer amount, is bound as a REAL.
        stmt.bindDouble(14, value.getFeeAmount());
        if (value.getSenderName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSenderName());
        }
        if (value.getReceiveName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReceiveName());
        }
        if (value.getSenderType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSenderType());
        }
        if (value.getReceiveType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getReceiveType());
        }
        if (value.getUserMerchantAccount() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUserMerchantAccount());
        }
      }
    };
  }

  @Override
  public Maybe<History> load(String historyId) {
    // SQLite table names are case-insensitive, so history here names the same table that the
    // insert writes as History.
    final String _sql = "SELECT * FROM history WHERE history_id = ?";
    // Acquired from Room's query pool with room for one argument and bound at once, before any
    // subscriber exists.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null historyId the WHERE clause compares against NULL, which matches no row, so the
    // Maybe completes empty.
    if (historyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, historyId);
    }
    // Maybe.fromCallable treats a null return as completion without a value, which is how a
    // missing row is reported; a found row is emitted as success. The callable re-runs the query
    // on every subscription.
    return Maybe.fromCallable(new Callable<History>() {
      @Override
      public History call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Every index is resolved by column name before any row is read. If one column is
          // absent, getColumnIndexOrThrow throws and the Maybe signals an error.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "history_id");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "SenderId");
          final int _cursorIndexOfReceiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiveId");
          final int _cursorIndexOfSenderWalletAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "historySenderWallet_Addr_id");
          final int _cursorIndexOfReceiveWalletAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiveWallet_Addr");
          final int _cursorIndexOfTransAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "TransAmount");
          final int _cursorIndexOfTransType = CursorUtil.getColumnIndexOrThrow(_cursor, "TransType");
          final int _cursorIndexOfPaymentFeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "PaymentFeeId");
          final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "Memo");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateDate");
          final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ModifyDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
          final int _cursorIndexOfBitoTXID = CursorUtil.getColumnIndexOrThrow(_cursor, "BitoTXID");
          final int _cursorIndexOfFeeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "FeeAmount");
          final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "SenderName");
          final int _cursorIndexOfReceiveName = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiveName");
          final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "SenderType");
          final int _cursorIndexOfReceiveType = CursorUtil.getColumnIndexOrThrow(_cursor, "ReceiveType");
          final int _cursorIndexOfUserMerchantAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "UserMerchantAccount");
          final History _result;
          // Only the first row is read. If more than one row ever matched the history_id, the
          // remaining rows are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpSenderId;
            _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            final String _tmpReceiveId;
            _tmpReceiveId = _cursor.getString(_cursorIndexOfReceiveId);
            final String _tmpSenderWalletAddress;
            _tmpSenderWalletAddress = _cursor.getString(_cursorIndexOfSenderWalletAddress);
            final String _tmpReceiveWalletAddress;
            _tmpReceiveWalletAddress = _cursor.getString(_cursorIndexOfReceiveWalletAddress);
            final double _tmpTransAmount;
            _tmpTransAmount = _cursor.getDouble(_cursorIndexOfTransAmount);
            final String _tmpTransType;
            _tmpTransType = _cursor.getString(_cursorIndexOfTransType);
            final String _tmpPaymentFeeId;
            _tmpPaymentFeeId = _cursor.getString(_cursorIndexOfPaymentFeeId);
            final String _tmpMemo;
            _tmpMemo = _cursor.getString(_cursorIndexOfMemo);
            final String _tmpCreateDate;
            _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            final String _tmpModifyDate;
            _tmpModifyDate = _cursor.getString(_cursorIndexOfModifyDate);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpBitoTXID;
            _tmpBitoTXID = _cursor.getString(_cursorIndexOfBitoTXID);
            final double _tmpFeeAmount;
            _tmpFeeAmount = _cursor.getDouble(_cursorIndexOfFeeAmount);
            final String _tmpSenderName;
            _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
            final String _tmpReceiveName;
            _tmpReceiveName = _cursor.getString(_cursorIndexOfReceiveName);
            final String _tmpSenderType;
            _tmpSenderType = _cursor.getString(_cursorIndexOfSenderType);
            final String _tmpReceiveType;
            _tmpReceiveType = _cursor.getString(_cursorIndexOfReceiveType);
            final String _tmpUserMerchantAccount;
            _tmpUserMerchantAccount = _cursor.getString(_cursorIndexOfUserMerchantAccount);
            // The nineteen values are passed positionally, in the same order as the INSERT column
            // list.
            _result = new History(_tmpId,_tmpSenderId,_tmpReceiveId,_tmpSenderWalletAddress,_tmpReceiveWalletAddress,_tmpTransAmount,_tmpTransType,_tmpPaymentFeeId,_tmpMemo,_tmpCreateDate,_tmpModifyDate,_tmpStatus,_tmpBitoTXID,_tmpFeeAmount,_tmpSenderName,_tmpReceiveName,_tmpSenderType,_tmpReceiveType,_tmpUserMerchantAccount);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed whether a row was found, none was found, or a read threw.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this callable is finalized, since each new
        // subscription reuses the bound query.
        _statement.release();
      }
    });
  }
}
