/*
 * Stores and loads PushSettingRoom records in the SQLite table pushSetting through Room. The
 * constructor builds two statement adapters tied to the given database: one inserts a full row,
 * and one rewrites every column of the row whose id matches the entity's id. insert and update
 * each run their adapter inside a transaction that commits only if the statement finishes without
 * throwing. findAll runs a plain select over the whole table and copies each row, column by
 * column, into a new PushSettingRoom, returning them as an array. Strings map to TEXT with null
 * kept as NULL, and booleans map to the integers 1 or 0.
 */
package kr.or.valsatec.ipns.model.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Implements PushSettingDao and holds no state beyond the database and the two adapters, which are
 * built once in the constructor and reused for every call.
 */
@SuppressWarnings("unchecked")
public final class PushSettingDao_Impl implements PushSettingDao {
  /**
   * Database that every query and transaction runs against; it is also handed to both adapters, so
   * their prepared statements belong to this same database.
   */
  private final RoomDatabase __db;

  /**
   * Prepares and binds the INSERT statement; insert calls it once per entity.
   */
  private final EntityInsertionAdapter<PushSettingRoom> __insertionAdapterOfPushSettingRoom;

  /**
   * Prepares and binds the UPDATE statement; update calls its handle method once per entity.
   */
  private final EntityDeletionOrUpdateAdapter<PushSettingRoom> __updateAdapterOfPushSettingRoom;

  public PushSettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPushSettingRoom = new EntityInsertionAdapter<PushSettingRoom>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT means that if a row with the same id already exists, the statement fails
        // with a constraint error and the table is left unchanged, so an existing row must be
        // changed through update instead. Because PushSettingRoom.id starts at 1, inserting two
        // default-built settings hits this conflict.
        return "INSERT OR ABORT INTO `pushSetting` (`id`,`interfaceServerUrl`,`e2eServiceId`,`appId`,`userId`,`deviceCn`,`deviceId`,`bRegistered`,`bPushAllowed`,`cpId`,`authKey`,`pushId`,`pushIdType`,`bTestSend`,`msg`,`alert`,`startTime`,`endTime`,`category1`,`category2`,`category3`,`category4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushSettingRoom value) {
        // Placeholders are numbered from 1 in the column order of the query above. Adding or
        // reordering a column means changing the query, every index here and the matching update
        // binding together.
        stmt.bindLong(1, value.getId());
        // Null strings go through bindNull, so the column holds SQL NULL and findAll reads it back
        // as null.
        if (value.getInterfaceServerUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInterfaceServerUrl());
        }
        if (value.getE2eServiceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getE2eServiceId());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.getDeviceCn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceCn());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceId());
        }
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. findAll turns any
        // non-zero value back into true.
        _tmp = value.isBRegistered() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBPushAllowed() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getCpId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCpId());
        }
        if (value.getAuthKey() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAuthKey());
        }
        if (value.getPushId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPushId());
        }
        if (value.getPushIdType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPushIdType());
        }
        final int _tmp_2;
        _tmp_2 = value.isBTestSend() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        if (value.getMsg() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMsg());
        }
        if (value.getAlert() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAlert());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getEndTime());
        }
        final int _tmp_3;
        _tmp_3 = value.isCategory1() ? 1 : 0;
        stmt.bindLong(19, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCategory2() ? 1 : 0;
        stmt.bindLong(20, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isCategory3() ? 1 : 0;
        stmt.bindLong(21, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isCategory4() ? 1 : 0;
        stmt.bindLong(22, _tmp_6);
      }
    };
    this.__updateAdapterOfPushSettingRoom = new EntityDeletionOrUpdateAdapter<PushSettingRoom>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is overwritten on the row picked by the WHERE clause, and OR
        // ABORT undoes this statement on a constraint violation. If no row has this id, nothing
        // changes and no error is raised.
        return "UPDATE OR ABORT `pushSetting` SET `id` = ?,`interfaceServerUrl` = ?,`e2eServiceId` = ?,`appId` = ?,`userId` = ?,`deviceCn` = ?,`deviceId` = ?,`bRegistered` = ?,`bPushAllowed` = ?,`cpId` = ?,`authKey` = ?,`pushId` = ?,`pushIdType` = ?,`bTestSend` = ?,`msg` = ?,`alert` = ?,`startTime` = ?,`endTime` = ?,`category1` = ?,`category2` = ?,`category3` = ?,`category4` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushSettingRoom value) {
        // Indices 1 to 22 match the insert binding exactly, so id is written back to itself here.
        stmt.bindLong(1, value.getId());
        if (value.getInterfaceServerUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getInterfaceServerUrl());
        }
        if (value.getE2eServiceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getE2eServiceId());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.getDeviceCn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceCn());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeviceId());
        }
        final int _tmp;
        _tmp = value.isBRegistered() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBPushAllowed() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getCpId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCpId());
        }
        if (value.getAuthKey() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAuthKey());
        }
        if (value.getPushId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPushId());
        }
        if (value.getPushIdType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPushIdType());
        }
        final int _tmp_2;
        _tmp_2 = value.isBTestSend() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        if (value.getMsg() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMsg());
        }
        if (value.getAlert() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getAlert());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getEndTime());
        }
        final int _tmp_3;
        _tmp_3 = value.isCategory1() ? 1 : 0;
        stmt.bindLong(19, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isCategory2() ? 1 : 0;
        stmt.bindLong(20, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isCategory3() ? 1 : 0;
        stmt.bindLong(21, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isCategory4() ? 1 : 0;
        stmt.bindLong(22, _tmp_6);
        // Placeholder 23 is the WHERE id, so the row updated is the one whose key equals the
        // entity's current id; for example, id 1 rewrites row 1.
        stmt.bindLong(23, value.getId());
      }
    };
  }

  /**
   * Returns an empty list because every field is an int, String or boolean that SQLite stores
   * directly, so no type converter classes are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final PushSettingRoom setting) {
    // Room's guard against running this blocking call in the middle of a suspending transaction;
    // it throws rather than carrying on.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the INSERT OR ABORT statement. A duplicate id throws here, which skips
      // setTransactionSuccessful, so the transaction rolls back.
      __insertionAdapterOfPushSettingRoom.insert(setting);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally, so the transaction is closed even when the insert throws.
      // It commits only if setTransactionSuccessful was reached and otherwise rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PushSettingRoom setting) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is 0 when no row has this id, and that
      // count is dropped here.
      __updateAdapterOfPushSettingRoom.handle(setting);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only when handle returned normally; on an exception the UPDATE is rolled back
      // before the exception leaves this method.
      __db.endTransaction();
    }
  }

  @Override
  public PushSettingRoom[] findAll() {
    final String _sql = "select * from pushSetting";
    // The query has no placeholders, so it is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal. The false flag keeps the live cursor rather
    // than a copy, so it must be closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if the result lacks a column, for example when the table's schema no longer matches the
      // entity.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInterfaceServerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceServerUrl");
      final int _cursorIndexOfE2eServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "e2eServiceId");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDeviceCn = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceCn");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfBRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "bRegistered");
      final int _cursorIndexOfBPushAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "bPushAllowed");
      final int _cursorIndexOfCpId = CursorUtil.getColumnIndexOrThrow(_cursor, "cpId");
      final int _cursorIndexOfAuthKey = CursorUtil.getColumnIndexOrThrow(_cursor, "authKey");
      final int _cursorIndexOfPushId = CursorUtil.getColumnIndexOrThrow(_cursor, "pushId");
      final int _cursorIndexOfPushIdType = CursorUtil.getColumnIndexOrThrow(_cursor, "pushIdType");
      final int _cursorIndexOfBTestSend = CursorUtil.getColumnIndexOrThrow(_cursor, "bTestSend");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      final int _cursorIndexOfAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "alert");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCategory1 = CursorUtil.getColumnIndexOrThrow(_cursor, "category1");
      final int _cursorIndexOfCategory2 = CursorUtil.getColumnIndexOrThrow(_cursor, "category2");
      final int _cursorIndexOfCategory3 = CursorUtil.getColumnIndexOrThrow(_cursor, "category3");
      final int _cursorIndexOfCategory4 = CursorUtil.getColumnIndexOrThrow(_cursor, "category4");
      // The array is sized from the row count before iterating, so an empty table yields a
      // zero-length array rather than null. Each row fills the next slot in cursor order.
      final PushSettingRoom[] _result = new PushSettingRoom[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final PushSettingRoom _item;
        _item = new PushSettingRoom();
        final int _tmpId;
        // id is the primary key column and is read as an int to match the entity field, with no
        // null check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpInterfaceServerUrl;
        // String columns check isNull first, so a stored NULL becomes a null field and a non-null
        // value is copied as text.
        if (_cursor.isNull(_cursorIndexOfInterfaceServerUrl)) {
          _tmpInterfaceServerUrl = null;
        } else {
          _tmpInterfaceServerUrl = _cursor.getString(_cursorIndexOfInterfaceServerUrl);
        }
        _item.setInterfaceServerUrl(_tmpInterfaceServerUrl);
        final String _tmpE2eServiceId;
        if (_cursor.isNull(_cursorIndexOfE2eServiceId)) {
          _tmpE2eServiceId = null;
        } else {
          _tmpE2eServiceId = _cursor.getString(_cursorIndexOfE2eServiceId);
        }
        _item.setE2eServiceId(_tmpE2eServiceId);
        final String _tmpAppId;
        if (_cursor.isNull(_cursorIndexOfAppId)) {
          _tmpAppId = null;
        } else {
          _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        }
        _item.setAppId(_tmpAppId);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final String _tmpDeviceCn;
        if (_cursor.isNull(_cursorIndexOfDeviceCn)) {
          _tmpDeviceCn = null;
        } else {
          _tmpDeviceCn = _cursor.getString(_cursorIndexOfDeviceCn);
        }
        _item.setDeviceCn(_tmpDeviceCn);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        final boolean _tmpBRegistered;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBRegistered);
        // Any non-zero stored value maps to true: 1 gives true and 0 gives false, mirroring the
        // 1/0 written by both adapters.
        _tmpBRegistered = _tmp != 0;
        _item.setBRegistered(_tmpBRegistered);
        final boolean _tmpBPushAllowed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBPushAllowed);
        _tmpBPushAllowed = _tmp_1 != 0;
        _item.setBPushAllowed(_tmpBPushAllowed);
        final String _tmpCpId;
        if (_cursor.isNull(_cursorIndexOfCpId)) {
          _tmpCpId = null;
        } else {
          _tmpCpId = _cursor.getString(_cursorIndexOfCpId);
        }
        _item.setCpId(_tmpCpId);
        final String _tmpAuthKey;
        if (_cursor.isNull(_cursorIndexOfAuthKey)) {
          _tmpAuthKey = null;
        } else {
          _tmpAuthKey = _cursor.getString(_cursorIndexOfAuthKey);
        }
        _item.setAuthKey(_tmpAuthKey);
        final String _tmpPushId;
        if (_cursor.isNull(_cursorIndexOfPushId)) {
          _tmpPushId = null;
        } else {
          _tmpPushId = _cursor.getString(_cursorIndexOfPushId);
        }
        _item.setPushId(_tmpPushId);
        final String _tmpPushIdType;
        if (_cursor.isNull(_cursorIndexOfPushIdType)) {
          _tmpPushIdType = null;
        } else {
          _tmpPushIdType = _cursor.getString(_cursorIndexOfPushIdType);
        }
        _item.setPushIdType(_tmpPushIdType);
        final boolean _tmpBTestSend;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBTestSend);
        _tmpBTestSend = _tmp_2 != 0;
        _item.setBTestSend(_tmpBTestSend);
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        _item.setMsg(_tmpMsg);
        final String _tmpAlert;
        if (_cursor.isNull(_cursorIndexOfAlert)) {
          _tmpAlert = null;
        } else {
          _tmpAlert = _cursor.getString(_cursorIndexOfAlert);
        }
        _item.setAlert(_tmpAlert);
        final String _tmpStartTime;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmpStartTime = null;
        } else {
          _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
        }
        _item.setStartTime(_tmpStartTime);
        final String _tmpEndTime;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmpEndTime = null;
        } else {
          _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
        }
        _item.setEndTime(_tmpEndTime);
        final boolean _tmpCategory1;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCategory1);
        _tmpCategory1 = _tmp_3 != 0;
        _item.setCategory1(_tmpCategory1);
        final boolean _tmpCategory2;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCategory2);
        _tmpCategory2 = _tmp_4 != 0;
        _item.setCategory2(_tmpCategory2);
        final boolean _tmpCategory3;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCategory3);
        _tmpCategory3 = _tmp_5 != 0;
        _item.setCategory3(_tmpCategory3);
        final boolean _tmpCategory4;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfCategory4);
        _tmpCategory4 = _tmp_6 != 0;
        _item.setCategory4(_tmpCategory4);
        // _index tracks the next free slot. It stays below the array length because the loop
        // visits exactly the rows that getCount reported.
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released back to Room's pool even when reading a
      // row throws; the statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }
}
