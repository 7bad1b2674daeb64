/*
 * Builds and checks the SQLite schema for the push database and hands out its DAOs.
 * createOpenHelper gives Room an open callback. On a new file the callback creates both tables and
 * stores the identity hash. On every open it records the database and starts the invalidation
 * tracker. After a migration it compares each table's actual columns with the expected ones. The
 * tracker watches both tables so observers hear of writes. clearAllTables empties both tables, and
 * each DAO getter builds its DAO once per database instance.
 */
package kr.or.valsatec.ipns.model.db.base;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kr.or.valsatec.ipns.model.db.PushMessageDao;
import kr.or.valsatec.ipns.model.db.PushMessageDao_Impl;
import kr.or.valsatec.ipns.model.db.PushSettingDao;
import kr.or.valsatec.ipns.model.db.PushSettingDao_Impl;

/**
 * Room implementation of AppDatabase (schema version 1): the tables pushMessage and pushSetting, the
 * identity check against room_master_table and one lazily built instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written once under the lock and read without it; volatile makes a DAO built on one thread
  // visible to the others.
  private volatile PushMessageDao _pushMessageDao;

  private volatile PushSettingDao _pushSettingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version; RoomOpenHelper compares it and the identity hash
    // with what the file stores and chooses between creating, migrating or just validating.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // rowId is AUTOINCREMENT, so SQLite assigns rising ids and never reuses the id of a
        // deleted message.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pushMessage` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msgPttnCd` TEXT, `msgFrmCd` TEXT, `msgId` TEXT, `linkUrl` TEXT, `msgTitl` TEXT, `msgDtlContn` TEXT, `wrtDttm` TEXT, `adptFrDttm` TEXT, `adptToDttm` TEXT, `imgUrlAddr` TEXT, `allAdptYn` INTEGER NOT NULL, `readYn` TEXT, `date` INTEGER, `hmono` TEXT)");
        // id has no AUTOINCREMENT, so each setting row is keyed by the id value the entity carries
        // on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pushSetting` (`id` INTEGER NOT NULL, `interfaceServerUrl` TEXT, `e2eServiceId` TEXT, `appId` TEXT, `userId` TEXT, `deviceCn` TEXT, `deviceId` TEXT, `bRegistered` INTEGER NOT NULL, `bPushAllowed` INTEGER NOT NULL, `cpId` TEXT, `authKey` TEXT, `pushId` TEXT, `pushIdType` TEXT, `bTestSend` INTEGER NOT NULL, `msg` TEXT, `alert` TEXT, `startTime` TEXT, `endTime` TEXT, `category1` INTEGER NOT NULL, `category2` INTEGER NOT NULL, `category3` INTEGER NOT NULL, `category4` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash must equal the one passed to RoomOpenHelper below; on later opens a
        // mismatch makes Room refuse the file, so a schema change needs a new version together
        // with a new hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'df1eba28239820221319f7fe736ce670')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for a destructive migration: RoomOpenHelper recreates the tables through
        // createAllTables afterwards, so every stored message and setting is lost.
        _db.execSQL("DROP TABLE IF EXISTS `pushMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `pushSetting`");
        // mCallbacks is null when the builder registered no callback.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the user callbacks run, so a
        // callback can already query and have its writes tracked.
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
        // Removes any FTS sync triggers before migration steps run; this schema declares no FTS
        // table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Each table read from SQLite must equal its expected TableInfo exactly. The first mismatch
      // returns false with both descriptions, and opening then fails with that message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, SQL type, NOT NULL, primary key position (1 for the key, 0
        // otherwise), default value and origin; 15 is the column count.
        final HashMap<String, TableInfo.Column> _columnsPushMessage = new HashMap<String, TableInfo.Column>(15);
        _columnsPushMessage.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("msgPttnCd", new TableInfo.Column("msgPttnCd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("msgFrmCd", new TableInfo.Column("msgFrmCd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("msgTitl", new TableInfo.Column("msgTitl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("msgDtlContn", new TableInfo.Column("msgDtlContn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("wrtDttm", new TableInfo.Column("wrtDttm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("adptFrDttm", new TableInfo.Column("adptFrDttm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("adptToDttm", new TableInfo.Column("adptToDttm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("imgUrlAddr", new TableInfo.Column("imgUrlAddr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("allAdptYn", new TableInfo.Column("allAdptYn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("readYn", new TableInfo.Column("readYn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushMessage.put("hmono", new TableInfo.Column("hmono", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so an index added to the file by other means
        // also fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushMessage = new TableInfo("pushMessage", _columnsPushMessage, _foreignKeysPushMessage, _indicesPushMessage);
        final TableInfo _existingPushMessage = TableInfo.read(_db, "pushMessage");
        if (! _infoPushMessage.equals(_existingPushMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "pushMessage(kr.or.valsatec.ipns.model.db.PushMessageRoom).\n"
                  + " Expected:\n" + _infoPushMessage + "\n"
                  + " Found:\n" + _existingPushMessage);
        }
        // The same check for pushSetting's 22 columns; it runs only once pushMessage has matched.
        final HashMap<String, TableInfo.Column> _columnsPushSetting = new HashMap<String, TableInfo.Column>(22);
        _columnsPushSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("interfaceServerUrl", new TableInfo.Column("interfaceServerUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("e2eServiceId", new TableInfo.Column("e2eServiceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("deviceCn", new TableInfo.Column("deviceCn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("bRegistered", new TableInfo.Column("bRegistered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("bPushAllowed", new TableInfo.Column("bPushAllowed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("cpId", new TableInfo.Column("cpId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("authKey", new TableInfo.Column("authKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("pushId", new TableInfo.Column("pushId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("pushIdType", new TableInfo.Column("pushIdType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("bTestSend", new TableInfo.Column("bTestSend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("msg", new TableInfo.Column("msg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("alert", new TableInfo.Column("alert", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("category1", new TableInfo.Column("category1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("category2", new TableInfo.Column("category2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("category3", new TableInfo.Column("category3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushSetting.put("category4", new TableInfo.Column("category4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPushSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPushSetting = new TableInfo("pushSetting", _columnsPushSetting, _foreignKeysPushSetting, _indicesPushSetting);
        final TableInfo _existingPushSetting = TableInfo.read(_db, "pushSetting");
        if (! _infoPushSetting.equals(_existingPushSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "pushSetting(kr.or.valsatec.ipns.model.db.PushSettingRoom).\n"
                  + " Expected:\n" + _infoPushSetting + "\n"
                  + " Found:\n" + _existingPushSetting);
        }
        // Both tables match, so the file is accepted as it is.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "df1eba28239820221319f7fe736ce670", "df1eba28239820221319f7fe736ce670");
    // The name from the builder selects the database file; the helper opens it lazily on first
    // use.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    // With no shadow tables or views, only writes to these two tables mark them invalidated.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "pushMessage","pushSetting");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure leaves both tables as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `pushMessage`");
      // This also deletes the pushSetting row, which RoomUtil inserts only when it first builds
      // the instance.
      _db.execSQL("DELETE FROM `pushSetting`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves WAL pages into the main file and VACUUM then shrinks it; VACUUM
      // cannot run inside a transaction, hence the inTransaction check for calls made within an
      // outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converter classes it needs, so Room can check that they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PushMessageDao.class, PushMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PushSettingDao.class, PushSettingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public PushMessageDao pushMessageDao() {
    // Fast path without the lock; the second check under the lock keeps two threads from building
    // two DAOs.
    if (_pushMessageDao != null) {
      return _pushMessageDao;
    } else {
      synchronized(this) {
        if(_pushMessageDao == null) {
          _pushMessageDao = new PushMessageDao_Impl(this);
        }
        return _pushMessageDao;
      }
    }
  }

  @Override
  public PushSettingDao pushSettingDao() {
    // Same double-checked pattern as pushMessageDao; both getters lock on the database object.
    if (_pushSettingDao != null) {
      return _pushSettingDao;
    } else {
      synchronized(this) {
        if(_pushSettingDao == null) {
          _pushSettingDao = new PushSettingDao_Impl(this);
        }
        return _pushSettingDao;
      }
    }
  }
}
