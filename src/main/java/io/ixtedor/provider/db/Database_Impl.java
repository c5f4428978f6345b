/*
 * Provides the Room database for the Board, LuckyShow and History tables. createOpenHelper gives
 * RoomOpenHelper a delegate that creates, drops and validates the three tables at schema version
 * 5. createInvalidationTracker registers the same three tables for change tracking, and
 * clearAllTables empties them in one transaction. Three accessors each build one DAO on first use,
 * bound to this database and cached in a volatile field under the instance lock. The delegate also
 * fills the inherited mDatabase and runs the inherited mCallbacks on create and open.
 */
package io.ixtedor.provider.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.ixtedor.provider.db.dao.BoardDao;
import io.ixtedor.provider.db.dao.BoardDao_Impl;
import io.ixtedor.provider.db.dao.HistoryDao;
import io.ixtedor.provider.db.dao.HistoryDao_Impl;
import io.ixtedor.provider.db.dao.LuckyShowDao;
import io.ixtedor.provider.db.dao.LuckyShowDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // Null until boardDao is first called. It is volatile so a thread reading it outside the lock
  // sees a fully built instance published by another thread.
  private volatile BoardDao _boardDao;

  private volatile LuckyShowDao _luckyShowDao;

  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 5 is the schema version. RoomOpenHelper compares the first hash string with the one stored
    // in room_master_table when the database opens, and a mismatch makes the open fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column's type, NOT NULL flag and primary key here must match the TableInfo entries
        // in validateMigration. Otherwise a freshly created database passes while a migrated one
        // with the same intended schema fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Board` (`id` TEXT NOT NULL, `trade_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `character_type` INTEGER NOT NULL, `context` TEXT NOT NULL, `context_type` INTEGER NOT NULL, `create_date` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `icon` TEXT, `nick_name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LuckyShow` (`id` TEXT NOT NULL, `isShow` INTEGER NOT NULL, `type` TEXT NOT NULL, `message` TEXT, `create_date_time` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`history_id` TEXT NOT NULL, `SenderId` TEXT NOT NULL, `ReceiveId` TEXT NOT NULL, `historySenderWallet_Addr_id` TEXT NOT NULL, `ReceiveWallet_Addr` TEXT NOT NULL, `TransAmount` REAL NOT NULL, `TransType` TEXT NOT NULL, `PaymentFeeId` TEXT, `Memo` TEXT, `CreateDate` TEXT NOT NULL, `ModifyDate` TEXT NOT NULL, `Status` INTEGER NOT NULL, `BitoTXID` TEXT, `FeeAmount` REAL NOT NULL, `SenderName` TEXT NOT NULL, `ReceiveName` TEXT NOT NULL, `SenderType` TEXT NOT NULL, `ReceiveType` TEXT NOT NULL, `UserMerchantAccount` TEXT NOT NULL, PRIMARY KEY(`history_id`))");
        // Room's bookkeeping table keeps the schema hash across opens; the INSERT OR REPLACE keeps
        // a single row under id 42 however often the tables are created.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"92cec494034c0340f8e26ed054fbc47f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table stays, and createAllTables
        // rewrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `Board`");
        _db.execSQL("DROP TABLE IF EXISTS `LuckyShow`");
        _db.execSQL("DROP TABLE IF EXISTS `History`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callbacks were added to the builder, so the loop is
        // skipped. Otherwise each callback runs in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is set up and before the callbacks run, so
        // anything they trigger through the base class already has an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text sync triggers before migrations run, so a migration that changes tables
        // does not hit stale triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each table gets an expected TableInfo: column name, SQL type, NOT NULL flag and
        // primary-key position, 1 for the key and 0 otherwise. It is compared with TableInfo.read
        // on the live database. The first mismatching table throws, so later tables are not
        // checked. For example, a migration that left icon as NOT NULL would differ from the icon
        // column here (notNull false), and the message prints both.
        final HashMap<String, TableInfo.Column> _columnsBoard = new HashMap<String, TableInfo.Column>(10);
        _columnsBoard.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsBoard.put("trade_id", new TableInfo.Column("trade_id", "TEXT", true, 0));
        _columnsBoard.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0));
        _columnsBoard.put("character_type", new TableInfo.Column("character_type", "INTEGER", true, 0));
        _columnsBoard.put("context", new TableInfo.Column("context", "TEXT", true, 0));
        _columnsBoard.put("context_type", new TableInfo.Column("context_type", "INTEGER", true, 0));
        _columnsBoard.put("create_date", new TableInfo.Column("create_date", "TEXT", true, 0));
        _columnsBoard.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0));
        _columnsBoard.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsBoard.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0));
        // Empty sets mean the expected table has no foreign keys or indices; a migrated table that
        // has any fails the equals check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBoard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBoard = new TableInfo("Board", _columnsBoard, _foreignKeysBoard, _indicesBoard);
        final TableInfo _existingBoard = TableInfo.read(_db, "Board");
        if (! _infoBoard.equals(_existingBoard)) {
          throw new IllegalStateException("Migration didn't properly handle Board(io.ixtedor.model.Board).\n"
                  + " Expected:\n" + _infoBoard + "\n"
                  + " Found:\n" + _existingBoard);
        }
        // LuckyShow is only checked once Board has matched.
        final HashMap<String, TableInfo.Column> _columnsLuckyShow = new HashMap<String, TableInfo.Column>(5);
        _columnsLuckyShow.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsLuckyShow.put("isShow", new TableInfo.Column("isShow", "INTEGER", true, 0));
        _columnsLuckyShow.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsLuckyShow.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsLuckyShow.put("create_date_time", new TableInfo.Column("create_date_time", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLuckyShow = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLuckyShow = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLuckyShow = new TableInfo("LuckyShow", _columnsLuckyShow, _foreignKeysLuckyShow, _indicesLuckyShow);
        final TableInfo _existingLuckyShow = TableInfo.read(_db, "LuckyShow");
        if (! _infoLuckyShow.equals(_existingLuckyShow)) {
          throw new IllegalStateException("Migration didn't properly handle LuckyShow(io.ixtedor.model.LuckyShow).\n"
                  + " Expected:\n" + _infoLuckyShow + "\n"
                  + " Found:\n" + _existingLuckyShow);
        }
        // The capacity of 19 matches the number of History columns put below.
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(19);
        _columnsHistory.put("history_id", new TableInfo.Column("history_id", "TEXT", true, 1));
        _columnsHistory.put("SenderId", new TableInfo.Column("SenderId", "TEXT", true, 0));
        _columnsHistory.put("ReceiveId", new TableInfo.Column("ReceiveId", "TEXT", true, 0));
        _columnsHistory.put("historySenderWallet_Addr_id", new TableInfo.Column("historySenderWallet_Addr_id", "TEXT", true, 0));
        _columnsHistory.put("ReceiveWallet_Addr", new TableInfo.Column("ReceiveWallet_Addr", "TEXT", true, 0));
        _columnsHistory.put("TransAmount", new TableInfo.Column("TransAmount", "REAL", true, 0));
        _columnsHistory.put("TransType", new TableInfo.Column("TransType", "TEXT", true, 0));
        _columnsHistory.put("PaymentFeeId", new TableInfo.Column("PaymentFeeId", "TEXT", false, 0));
        _columnsHistory.put("Memo", new TableInfo.Column("Memo", "TEXT", false, 0));
        _columnsHistory.put("CreateDate", new TableInfo.Column("CreateDate", "TEXT", true, 0));
        _columnsHistory.put("ModifyDate", new TableInfo.Column("ModifyDate", "TEXT", true, 0));
        _columnsHistory.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0));
        _columnsHistory.put("BitoTXID", new TableInfo.Column("BitoTXID", "TEXT", false, 0));
        _columnsHistory.put("FeeAmount", new TableInfo.Column("FeeAmount", "REAL", true, 0));
        _columnsHistory.put("SenderName", new TableInfo.Column("SenderName", "TEXT", true, 0));
        _columnsHistory.put("ReceiveName", new TableInfo.Column("ReceiveName", "TEXT", true, 0));
        _columnsHistory.put("SenderType", new TableInfo.Column("SenderType", "TEXT", true, 0));
        _columnsHistory.put("ReceiveType", new TableInfo.Column("ReceiveType", "TEXT", true, 0));
        _columnsHistory.put("UserMerchantAccount", new TableInfo.Column("UserMerchantAccount", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "History");
        if (! _infoHistory.equals(_existingHistory)) {
          throw new IllegalStateException("Migration didn't properly handle History(io.ixtedor.model.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
      }
    }, "92cec494034c0340f8e26ed054fbc47f", "a5c09b8592478c0c21da464678a41790");
    // The database file is named by configuration.name, and the helper comes from the factory the
    // builder supplied, with the RoomOpenHelper above as its callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no full-text shadow tables and no views, both maps are empty, and only the three listed
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Board","LuckyShow","History");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread rejects a call from the main thread unless the builder allowed
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together. If one throws, setTransactionSuccessful is skipped and
      // endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Board`");
      _db.execSQL("DELETE FROM `LuckyShow`");
      _db.execSQL("DELETE FROM `History`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so it happens even after a rollback. The full checkpoint moves
      // write-ahead-log pages into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If this call sits inside an outer transaction,
      // endTransaction leaves that transaction open and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BoardDao boardDao() {
    // Fast path without locking once the DAO exists.
    if (_boardDao != null) {
      return _boardDao;
    } else {
      // The lock is this database instance, shared by all three accessors. Checking again inside
      // it makes concurrent first calls build only one BoardDao_Impl.
      synchronized(this) {
        if(_boardDao == null) {
          _boardDao = new BoardDao_Impl(this);
        }
        return _boardDao;
      }
    }
  }

  @Override
  public LuckyShowDao luckyShowDao() {
    // Same double-checked pattern as boardDao; one LuckyShowDao_Impl per database.
    if (_luckyShowDao != null) {
      return _luckyShowDao;
    } else {
      synchronized(this) {
        if(_luckyShowDao == null) {
          _luckyShowDao = new LuckyShowDao_Impl(this);
        }
        return _luckyShowDao;
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    // Same double-checked pattern; the HistoryDao_Impl is created on first call and reused
    // afterwards.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }
}
