/*
 * Stores and reads push-message rows in the SQLite table pushMessage through Room, mapping each
 * PushMessageRoom entity to fifteen columns and back. The constructor builds one insert adapter,
 * one delete adapter, one update adapter and one reusable delete-by-date statement, all tied to
 * the RoomDatabase kept in __db. Each write method wraps its adapter or statement in a
 * begin/mark-successful/end transaction. Each read method binds arguments into a pooled query,
 * walks the cursor and copies columns into new entities, then closes the cursor and returns the
 * query to the pool. Dates pass through DateConverter in both directions, the allAdptYn flag is
 * stored as 1 or 0, and the three list queries also keep rows whose hmono matches LIKE 'GA%',
 * whatever hmono argument is passed.
 */
package kr.or.valsatec.ipns.model.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kr.or.valsatec.ipns.model.db.base.DateConverter;

/**
 * Holds no mutable state of its own beyond the final adapters and statement built once in the
 * constructor, so one instance serves every call against the same database; thread handling is
 * left to RoomDatabase and the adapters.
 */
public final class PushMessageDao_Impl implements PushMessageDao {
  /**
   * Database every adapter, statement and query in this class runs against; also supplies the
   * transaction calls that bracket each write.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT statement used by insert; it keeps its compiled statement for
   * reuse across calls.
   */
  private final EntityInsertionAdapter<PushMessageRoom> __insertionAdapterOfPushMessageRoom;

  /**
   * Deletes one row matched by rowId; used only by deleteMsg.
   */
  private final EntityDeletionOrUpdateAdapter<PushMessageRoom> __deletionAdapterOfPushMessageRoom;

  /**
   * Rewrites every column of the row whose rowId matches the entity; used only by update.
   */
  private final EntityDeletionOrUpdateAdapter<PushMessageRoom> __updateAdapterOfPushMessageRoom;

  /**
   * Compiled DELETE with a single date argument, shared across calls to deleteMsgBeforeTwoMonths;
   * it must be acquired before binding and released afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMsgBeforeTwoMonths;

  public PushMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding order must follow the column list in createQuery exactly, since parameters are
    // addressed by position from 1 to 15.
    this.__insertionAdapterOfPushMessageRoom = new EntityInsertionAdapter<PushMessageRoom>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound rowId of 0 into NULL, so an entity whose rowId is still 0 is
        // inserted with a NULL key and SQLite can assign one when the column is an integer primary
        // key; any other rowId is inserted as given. OR ABORT makes a constraint clash throw and
        // undo this statement.
        return "INSERT OR ABORT INTO `pushMessage` (`rowId`,`msgPttnCd`,`msgFrmCd`,`msgId`,`linkUrl`,`msgTitl`,`msgDtlContn`,`wrtDttm`,`adptFrDttm`,`adptToDttm`,`imgUrlAddr`,`allAdptYn`,`readYn`,`date`,`hmono`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushMessageRoom value) {
        // rowId is bound unconditionally because the getter returns a primitive; the nullif in the
        // SQL, not Java code, handles the 0 case.
        stmt.bindLong(1, value.getRowId());
        // Each String column follows the same pattern: a null getter result binds SQL NULL,
        // otherwise the text is bound, because bindString does not accept null.
        if (value.getMsgPttnCd() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsgPttnCd());
        }
        if (value.getMsgFrmCd() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMsgFrmCd());
        }
        if (value.getMsgId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMsgId());
        }
        if (value.getLinkUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLinkUrl());
        }
        if (value.getMsgTitl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMsgTitl());
        }
        if (value.getMsgDtlContn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMsgDtlContn());
        }
        if (value.getWrtDttm() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWrtDttm());
        }
        if (value.getAdptFrDttm() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAdptFrDttm());
        }
        if (value.getAdptToDttm() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAdptToDttm());
        }
        if (value.getImgUrlAddr() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImgUrlAddr());
        }
        // allAdptYn is a primitive boolean, stored as 1 for true and 0 for false; the readers turn
        // any non-zero value back into true.
        final int _tmp;
        _tmp = value.isAllAdptYn() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getReadYn() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReadYn());
        }
        // DateConverter turns the Date into a Long that may be null, for example when the entity
        // has no date; a null result is stored as SQL NULL, which later makes the row fail every
        // date comparison in the queries below.
        final Long _tmp_1;
        _tmp_1 = DateConverter.dateToTimestamp(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        if (value.getHmono() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHmono());
        }
      }
    };
    // Only the key is bound; the other fields of the passed entity are ignored, so a partly filled
    // entity with the right rowId deletes the full row.
    this.__deletionAdapterOfPushMessageRoom = new EntityDeletionOrUpdateAdapter<PushMessageRoom>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `pushMessage` WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushMessageRoom value) {
        // If no row has this rowId, the DELETE changes nothing and no error is raised.
        stmt.bindLong(1, value.getRowId());
      }
    };
    // Shares its binding pattern with the insert adapter for parameters 1 to 15, then adds a 16th
    // for the WHERE clause.
    this.__updateAdapterOfPushMessageRoom = new EntityDeletionOrUpdateAdapter<PushMessageRoom>(__db) {
      @Override
      public String createQuery() {
        // The SET list writes rowId back to the same value it is matched on, so the key does not
        // change; OR ABORT throws and undoes the statement if a constraint is broken, and a rowId
        // with no row updates nothing.
        return "UPDATE OR ABORT `pushMessage` SET `rowId` = ?,`msgPttnCd` = ?,`msgFrmCd` = ?,`msgId` = ?,`linkUrl` = ?,`msgTitl` = ?,`msgDtlContn` = ?,`wrtDttm` = ?,`adptFrDttm` = ?,`adptToDttm` = ?,`imgUrlAddr` = ?,`allAdptYn` = ?,`readYn` = ?,`date` = ?,`hmono` = ? WHERE `rowId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PushMessageRoom value) {
        stmt.bindLong(1, value.getRowId());
        if (value.getMsgPttnCd() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMsgPttnCd());
        }
        if (value.getMsgFrmCd() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMsgFrmCd());
        }
        if (value.getMsgId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMsgId());
        }
        if (value.getLinkUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLinkUrl());
        }
        if (value.getMsgTitl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMsgTitl());
        }
        if (value.getMsgDtlContn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMsgDtlContn());
        }
        if (value.getWrtDttm() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWrtDttm());
        }
        if (value.getAdptFrDttm() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAdptFrDttm());
        }
        if (value.getAdptToDttm() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAdptToDttm());
        }
        if (value.getImgUrlAddr() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImgUrlAddr());
        }
        final int _tmp;
        _tmp = value.isAllAdptYn() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getReadYn() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReadYn());
        }
        final Long _tmp_1;
        _tmp_1 = DateConverter.dateToTimestamp(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        if (value.getHmono() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHmono());
        }
        // Parameter 16 feeds WHERE `rowId` = ?; it takes the same rowId as parameter 1, which is
        // what keeps the update aimed at the row the entity came from.
        stmt.bindLong(16, value.getRowId());
      }
    };
    // Unlike the entity adapters, this statement's single argument is bound by the caller method
    // each time it is acquired.
    this.__preparedStmtOfDeleteMsgBeforeTwoMonths = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is inclusive, so a row whose stored date equals the bound value is also
        // deleted; rows with a NULL date never match and stay.
        final String _query = "delete from pushMessage where date <= ?";
        return _query;
      }
    };
  }

  /**
   * Reports an empty list, so this DAO asks Room to supply no converter instances; DateConverter
   * is reached through static calls instead.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final PushMessageRoom message) {
    // Fails fast if called from a thread that is inside a suspending Room transaction, where a
    // blocking call here could conflict with that transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the insert atomic: endTransaction in the finally block commits only if
    // setTransactionSuccessful was reached, and rolls back if the adapter threw.
    __db.beginTransaction();
    try {
      // Binds the entity through the insertion adapter's bind and executes INSERT OR ABORT; a
      // constraint clash throws here, skipping the success mark.
      __insertionAdapterOfPushMessageRoom.insert(message);
      // Must come after the insert and before endTransaction; removing it would make every insert
      // roll back silently.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction begun above is always closed and the
      // database is not left holding it.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMsg(final PushMessageRoom message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which is discarded here; callers cannot tell a
      // deleted row from a missing one.
      __deletionAdapterOfPushMessageRoom.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PushMessageRoom msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the UPDATE with all sixteen parameters; like deleteMsg, the affected row count is
      // dropped, so updating an entity that was never inserted has no effect and raises no error.
      __updateAdapterOfPushMessageRoom.handle(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row dated at or before the given cutoff; the cutoff is computed by the caller,
   * not here.
   */
  @Override
  public void deleteMsgBeforeTwoMonths(final Date date) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it must be released again in the finally block, or
    // later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMsgBeforeTwoMonths.acquire();
    int _argIndex = 1;
    final Long _tmp;
    // A null date, or a converter result of null, binds SQL NULL, and date <= NULL is never true,
    // so nothing is deleted in that case.
    _tmp = DateConverter.dateToTimestamp(date);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    // Binding happens before the transaction starts; only the execution itself is inside it, and a
    // failure rolls back the partial delete.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of deleted rows, which this method ignores.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is handed back only once the transaction is
      // closed, on both success and failure.
      __preparedStmtOfDeleteMsgBeforeTwoMonths.release(_stmt);
    }
  }

  @Override
  public List<PushMessageRoom> findByReadYn(final String readYn, final String hmono) {
    // A row is kept when readYn equals the argument and hmono either equals the argument or
    // matches LIKE 'GA%'; SQLite LIKE ignores ASCII case by default, so a value starting with "ga"
    // also matches. No ORDER BY, so result order is whatever SQLite returns.
    final String _sql = "select * from pushMessage where readYn = ? and (hmono = ? or hmono LIKE 'GA%')";
    // Takes a pooled query object sized for two arguments; it is returned to the pool by release
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null readYn binds NULL, and readYn = NULL is never true in SQL, so the call then returns
    // an empty list; a null hmono likewise leaves only the LIKE 'GA%' branch able to match.
    if (readYn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, readYn);
    }
    _argIndex = 2;
    if (hmono == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hmono);
    }
    // Checked after binding but before the query runs, so a call from inside a suspending
    // transaction throws before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread without a cancellation signal; the returned cursor must
    // be closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if the table lacks a column, so a schema mismatch surfaces here rather than as wrong data.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfMsgPttnCd = CursorUtil.getColumnIndexOrThrow(_cursor, "msgPttnCd");
      final int _cursorIndexOfMsgFrmCd = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrmCd");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
      final int _cursorIndexOfMsgTitl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTitl");
      final int _cursorIndexOfMsgDtlContn = CursorUtil.getColumnIndexOrThrow(_cursor, "msgDtlContn");
      final int _cursorIndexOfWrtDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "wrtDttm");
      final int _cursorIndexOfAdptFrDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "adptFrDttm");
      final int _cursorIndexOfAdptToDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "adptToDttm");
      final int _cursorIndexOfImgUrlAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrlAddr");
      final int _cursorIndexOfAllAdptYn = CursorUtil.getColumnIndexOrThrow(_cursor, "allAdptYn");
      final int _cursorIndexOfReadYn = CursorUtil.getColumnIndexOrThrow(_cursor, "readYn");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHmono = CursorUtil.getColumnIndexOrThrow(_cursor, "hmono");
      // Presized to the cursor's row count; an empty result gives an empty list, never null.
      final List<PushMessageRoom> _result = new ArrayList<PushMessageRoom>(_cursor.getCount());
      // Each row becomes a fresh entity, filled field by field through setters, then appended in
      // cursor order.
      while(_cursor.moveToNext()) {
        final PushMessageRoom _item;
        _item = new PushMessageRoom();
        final int _tmpRowId;
        // rowId is read as an int, with no null check, since the entity stores it in a primitive.
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpMsgPttnCd;
        // Every String column is null-checked first, so a NULL cell becomes a null field rather
        // than whatever getString would give.
        if (_cursor.isNull(_cursorIndexOfMsgPttnCd)) {
          _tmpMsgPttnCd = null;
        } else {
          _tmpMsgPttnCd = _cursor.getString(_cursorIndexOfMsgPttnCd);
        }
        _item.setMsgPttnCd(_tmpMsgPttnCd);
        final String _tmpMsgFrmCd;
        if (_cursor.isNull(_cursorIndexOfMsgFrmCd)) {
          _tmpMsgFrmCd = null;
        } else {
          _tmpMsgFrmCd = _cursor.getString(_cursorIndexOfMsgFrmCd);
        }
        _item.setMsgFrmCd(_tmpMsgFrmCd);
        final String _tmpMsgId;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsgId = null;
        } else {
          _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _item.setMsgId(_tmpMsgId);
        final String _tmpLinkUrl;
        if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
          _tmpLinkUrl = null;
        } else {
          _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
        }
        _item.setLinkUrl(_tmpLinkUrl);
        final String _tmpMsgTitl;
        if (_cursor.isNull(_cursorIndexOfMsgTitl)) {
          _tmpMsgTitl = null;
        } else {
          _tmpMsgTitl = _cursor.getString(_cursorIndexOfMsgTitl);
        }
        _item.setMsgTitl(_tmpMsgTitl);
        final String _tmpMsgDtlContn;
        if (_cursor.isNull(_cursorIndexOfMsgDtlContn)) {
          _tmpMsgDtlContn = null;
        } else {
          _tmpMsgDtlContn = _cursor.getString(_cursorIndexOfMsgDtlContn);
        }
        _item.setMsgDtlContn(_tmpMsgDtlContn);
        final String _tmpWrtDttm;
        if (_cursor.isNull(_cursorIndexOfWrtDttm)) {
          _tmpWrtDttm = null;
        } else {
          _tmpWrtDttm = _cursor.getString(_cursorIndexOfWrtDttm);
        }
        _item.setWrtDttm(_tmpWrtDttm);
        final String _tmpAdptFrDttm;
        if (_cursor.isNull(_cursorIndexOfAdptFrDttm)) {
          _tmpAdptFrDttm = null;
        } else {
          _tmpAdptFrDttm = _cursor.getString(_cursorIndexOfAdptFrDttm);
        }
        _item.setAdptFrDttm(_tmpAdptFrDttm);
        final String _tmpAdptToDttm;
        if (_cursor.isNull(_cursorIndexOfAdptToDttm)) {
          _tmpAdptToDttm = null;
        } else {
          _tmpAdptToDttm = _cursor.getString(_cursorIndexOfAdptToDttm);
        }
        _item.setAdptToDttm(_tmpAdptToDttm);
        final String _tmpImgUrlAddr;
        if (_cursor.isNull(_cursorIndexOfImgUrlAddr)) {
          _tmpImgUrlAddr = null;
        } else {
          _tmpImgUrlAddr = _cursor.getString(_cursorIndexOfImgUrlAddr);
        }
        _item.setImgUrlAddr(_tmpImgUrlAddr);
        final boolean _tmpAllAdptYn;
        final int _tmp;
        // Any non-zero stored value reads back as true, matching the 1/0 written by the adapters.
        _tmp = _cursor.getInt(_cursorIndexOfAllAdptYn);
        _tmpAllAdptYn = _tmp != 0;
        _item.setAllAdptYn(_tmpAllAdptYn);
        final String _tmpReadYn;
        if (_cursor.isNull(_cursorIndexOfReadYn)) {
          _tmpReadYn = null;
        } else {
          _tmpReadYn = _cursor.getString(_cursorIndexOfReadYn);
        }
        _item.setReadYn(_tmpReadYn);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        // The Long is left null for a NULL cell and handed to DateConverter, which decides the
        // resulting Date for both null and non-null input.
        _tmpDate = DateConverter.fromTimestamp(_tmp_1);
        _item.setDate(_tmpDate);
        final String _tmpHmono;
        if (_cursor.isNull(_cursorIndexOfHmono)) {
          _tmpHmono = null;
        } else {
          _tmpHmono = _cursor.getString(_cursorIndexOfHmono);
        }
        _item.setHmono(_tmpHmono);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor is closed before the query is released, and both run even if a column lookup or
      // setter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PushMessageRoom findByMsgId(final String msgId) {
    // Matches on msgId only, with no hmono filter; a null msgId binds NULL and so finds nothing.
    final String _sql = "select * from pushMessage where msgId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfMsgPttnCd = CursorUtil.getColumnIndexOrThrow(_cursor, "msgPttnCd");
      final int _cursorIndexOfMsgFrmCd = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrmCd");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
      final int _cursorIndexOfMsgTitl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTitl");
      final int _cursorIndexOfMsgDtlContn = CursorUtil.getColumnIndexOrThrow(_cursor, "msgDtlContn");
      final int _cursorIndexOfWrtDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "wrtDttm");
      final int _cursorIndexOfAdptFrDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "adptFrDttm");
      final int _cursorIndexOfAdptToDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "adptToDttm");
      final int _cursorIndexOfImgUrlAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrlAddr");
      final int _cursorIndexOfAllAdptYn = CursorUtil.getColumnIndexOrThrow(_cursor, "allAdptYn");
      final int _cursorIndexOfReadYn = CursorUtil.getColumnIndexOrThrow(_cursor, "readYn");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHmono = CursorUtil.getColumnIndexOrThrow(_cursor, "hmono");
      final PushMessageRoom _result;
      // Only the first matching row is read; if several rows share the msgId, the others are
      // ignored, and which one comes first is not fixed since the query has no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new PushMessageRoom();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _result.setRowId(_tmpRowId);
        final String _tmpMsgPttnCd;
        if (_cursor.isNull(_cursorIndexOfMsgPttnCd)) {
          _tmpMsgPttnCd = null;
        } else {
          _tmpMsgPttnCd = _cursor.getString(_cursorIndexOfMsgPttnCd);
        }
        _result.setMsgPttnCd(_tmpMsgPttnCd);
        final String _tmpMsgFrmCd;
        if (_cursor.isNull(_cursorIndexOfMsgFrmCd)) {
          _tmpMsgFrmCd = null;
        } else {
          _tmpMsgFrmCd = _cursor.getString(_cursorIndexOfMsgFrmCd);
        }
        _result.setMsgFrmCd(_tmpMsgFrmCd);
        final String _tmpMsgId;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsgId = null;
        } else {
          _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _result.setMsgId(_tmpMsgId);
        final String _tmpLinkUrl;
        if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
          _tmpLinkUrl = null;
        } else {
          _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
        }
        _result.setLinkUrl(_tmpLinkUrl);
        final String _tmpMsgTitl;
        if (_cursor.isNull(_cursorIndexOfMsgTitl)) {
          _tmpMsgTitl = null;
        } else {
          _tmpMsgTitl = _cursor.getString(_cursorIndexOfMsgTitl);
        }
        _result.setMsgTitl(_tmpMsgTitl);
        final String _tmpMsgDtlContn;
        if (_cursor.isNull(_cursorIndexOfMsgDtlContn)) {
          _tmpMsgDtlContn = null;
        } else {
          _tmpMsgDtlContn = _cursor.getString(_cursorIndexOfMsgDtlContn);
        }
        _result.setMsgDtlContn(_tmpMsgDtlContn);
        final String _tmpWrtDttm;
        if (_cursor.isNull(_cursorIndexOfWrtDttm)) {
          _tmpWrtDttm = null;
        } else {
          _tmpWrtDttm = _cursor.getString(_cursorIndexOfWrtDttm);
        }
        _result.setWrtDttm(_tmpWrtDttm);
        final String _tmpAdptFrDttm;
        if (_cursor.isNull(_cursorIndexOfAdptFrDttm)) {
          _tmpAdptFrDttm = null;
        } else {
          _tmpAdptFrDttm = _cursor.getString(_cursorIndexOfAdptFrDttm);
        }
        _result.setAdptFrDttm(_tmpAdptFrDttm);
        final String _tmpAdptToDttm;
        if (_cursor.isNull(_cursorIndexOfAdptToDttm)) {
          _tmpAdptToDttm = null;
        } else {
          _tmpAdptToDttm = _cursor.getString(_cursorIndexOfAdptToDttm);
        }
        _result.setAdptToDttm(_tmpAdptToDttm);
        final String _tmpImgUrlAddr;
        if (_cursor.isNull(_cursorIndexOfImgUrlAddr)) {
          _tmpImgUrlAddr = null;
        } else {
          _tmpImgUrlAddr = _cursor.getString(_cursorIndexOfImgUrlAddr);
        }
        _result.setImgUrlAddr(_tmpImgUrlAddr);
        final boolean _tmpAllAdptYn;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllAdptYn);
        _tmpAllAdptYn = _tmp != 0;
        _result.setAllAdptYn(_tmpAllAdptYn);
        final String _tmpReadYn;
        if (_cursor.isNull(_cursorIndexOfReadYn)) {
          _tmpReadYn = null;
        } else {
          _tmpReadYn = _cursor.getString(_cursorIndexOfReadYn);
        }
        _result.setReadYn(_tmpReadYn);
        final Date _tmpDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateConverter.fromTimestamp(_tmp_1);
        _result.setDate(_tmpDate);
        final String _tmpHmono;
        if (_cursor.isNull(_cursorIndexOfHmono)) {
          _tmpHmono = null;
        } else {
          _tmpHmono = _cursor.getString(_cursorIndexOfHmono);
        }
        _result.setHmono(_tmpHmono);
      } else {
        // No matching row yields null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Parameter order in the Java signature differs from placeholder order in the SQL; pttnCd is
   * bound first, hmono second and time third to match the query text.
   */
  @Override
  public List<PushMessageRoom> findByMsgPttnCdAndGreaterThanOrEqualTo(final Date time,
      final String pttnCd, final String hmono) {
    // All three conditions must hold: exact msgPttnCd, the hmono rule shared with the other list
    // queries, and date at or after the bound value. Newest dates come first; rows with a NULL
    // date fail date >= ? and are left out.
    final String _sql = "select * from pushMessage where msgPttnCd = ? and (hmono = ? or hmono LIKE 'GA%')  and date >= ? order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (pttnCd == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pttnCd);
    }
    _argIndex = 2;
    if (hmono == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hmono);
    }
    // Example: for arguments (t, "A", "B") the bound values are "A", "B", then the converter's
    // Long for t; a null t binds NULL and the query returns an empty list.
    _argIndex = 3;
    final Long _tmp;
    // The same DateConverter used on write turns the cutoff into a Long, so the comparison is
    // between values produced by one conversion.
    _tmp = DateConverter.dateToTimestamp(time);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfMsgPttnCd = CursorUtil.getColumnIndexOrThrow(_cursor, "msgPttnCd");
      final int _cursorIndexOfMsgFrmCd = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrmCd");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
      final int _cursorIndexOfMsgTitl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTitl");
      final int _cursorIndexOfMsgDtlContn = CursorUtil.getColumnIndexOrThrow(_cursor, "msgDtlContn");
      final int _cursorIndexOfWrtDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "wrtDttm");
      final int _cursorIndexOfAdptFrDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "adptFrDttm");
      final int _cursorIndexOfAdptToDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "adptToDttm");
      final int _cursorIndexOfImgUrlAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrlAddr");
      final int _cursorIndexOfAllAdptYn = CursorUtil.getColumnIndexOrThrow(_cursor, "allAdptYn");
      final int _cursorIndexOfReadYn = CursorUtil.getColumnIndexOrThrow(_cursor, "readYn");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHmono = CursorUtil.getColumnIndexOrThrow(_cursor, "hmono");
      final List<PushMessageRoom> _result = new ArrayList<PushMessageRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PushMessageRoom _item;
        _item = new PushMessageRoom();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpMsgPttnCd;
        if (_cursor.isNull(_cursorIndexOfMsgPttnCd)) {
          _tmpMsgPttnCd = null;
        } else {
          _tmpMsgPttnCd = _cursor.getString(_cursorIndexOfMsgPttnCd);
        }
        _item.setMsgPttnCd(_tmpMsgPttnCd);
        final String _tmpMsgFrmCd;
        if (_cursor.isNull(_cursorIndexOfMsgFrmCd)) {
          _tmpMsgFrmCd = null;
        } else {
          _tmpMsgFrmCd = _cursor.getString(_cursorIndexOfMsgFrmCd);
        }
        _item.setMsgFrmCd(_tmpMsgFrmCd);
        final String _tmpMsgId;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsgId = null;
        } else {
          _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _item.setMsgId(_tmpMsgId);
        final String _tmpLinkUrl;
        if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
          _tmpLinkUrl = null;
        } else {
          _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
        }
        _item.setLinkUrl(_tmpLinkUrl);
        final String _tmpMsgTitl;
        if (_cursor.isNull(_cursorIndexOfMsgTitl)) {
          _tmpMsgTitl = null;
        } else {
          _tmpMsgTitl = _cursor.getString(_cursorIndexOfMsgTitl);
        }
        _item.setMsgTitl(_tmpMsgTitl);
        final String _tmpMsgDtlContn;
        if (_cursor.isNull(_cursorIndexOfMsgDtlContn)) {
          _tmpMsgDtlContn = null;
        } else {
          _tmpMsgDtlContn = _cursor.getString(_cursorIndexOfMsgDtlContn);
        }
        _item.setMsgDtlContn(_tmpMsgDtlContn);
        final String _tmpWrtDttm;
        if (_cursor.isNull(_cursorIndexOfWrtDttm)) {
          _tmpWrtDttm = null;
        } else {
          _tmpWrtDttm = _cursor.getString(_cursorIndexOfWrtDttm);
        }
        _item.setWrtDttm(_tmpWrtDttm);
        final String _tmpAdptFrDttm;
        if (_cursor.isNull(_cursorIndexOfAdptFrDttm)) {
          _tmpAdptFrDttm = null;
        } else {
          _tmpAdptFrDttm = _cursor.getString(_cursorIndexOfAdptFrDttm);
        }
        _item.setAdptFrDttm(_tmpAdptFrDttm);
        final String _tmpAdptToDttm;
        if (_cursor.isNull(_cursorIndexOfAdptToDttm)) {
          _tmpAdptToDttm = null;
        } else {
          _tmpAdptToDttm = _cursor.getString(_cursorIndexOfAdptToDttm);
        }
        _item.setAdptToDttm(_tmpAdptToDttm);
        final String _tmpImgUrlAddr;
        if (_cursor.isNull(_cursorIndexOfImgUrlAddr)) {
          _tmpImgUrlAddr = null;
        } else {
          _tmpImgUrlAddr = _cursor.getString(_cursorIndexOfImgUrlAddr);
        }
        _item.setImgUrlAddr(_tmpImgUrlAddr);
        final boolean _tmpAllAdptYn;
        // Suffixed temporaries keep the names apart from the date Long bound earlier in this
        // method, which already uses _tmp.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllAdptYn);
        _tmpAllAdptYn = _tmp_1 != 0;
        _item.setAllAdptYn(_tmpAllAdptYn);
        final String _tmpReadYn;
        if (_cursor.isNull(_cursorIndexOfReadYn)) {
          _tmpReadYn = null;
        } else {
          _tmpReadYn = _cursor.getString(_cursorIndexOfReadYn);
        }
        _item.setReadYn(_tmpReadYn);
        final Date _tmpDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = DateConverter.fromTimestamp(_tmp_2);
        _item.setDate(_tmpDate);
        final String _tmpHmono;
        if (_cursor.isNull(_cursorIndexOfHmono)) {
          _tmpHmono = null;
        } else {
          _tmpHmono = _cursor.getString(_cursorIndexOfHmono);
        }
        _item.setHmono(_tmpHmono);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as the pattern-code query without the msgPttnCd condition: every message at or after the
   * given time for this hmono or a GA-prefixed hmono, newest first.
   */
  @Override
  public List<PushMessageRoom> findGreaterThanOrEqualTo(final Date time, final String hmono) {
    // Here the date placeholder comes first and hmono second, so the binding order below differs
    // from findByMsgPttnCdAndGreaterThanOrEqualTo; swapping them would compare the date column
    // with the hmono text.
    final String _sql = "select * from pushMessage where date >= ? and (hmono = ? or hmono LIKE 'GA%') order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null time, or a converter result of null, binds NULL, and date >= NULL is never true, so
    // the list comes back empty.
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateConverter.dateToTimestamp(time);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null hmono binds NULL, so only rows matching LIKE 'GA%' can still be returned.
    if (hmono == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hmono);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "rowId");
      final int _cursorIndexOfMsgPttnCd = CursorUtil.getColumnIndexOrThrow(_cursor, "msgPttnCd");
      final int _cursorIndexOfMsgFrmCd = CursorUtil.getColumnIndexOrThrow(_cursor, "msgFrmCd");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkUrl");
      final int _cursorIndexOfMsgTitl = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTitl");
      final int _cursorIndexOfMsgDtlContn = CursorUtil.getColumnIndexOrThrow(_cursor, "msgDtlContn");
      final int _cursorIndexOfWrtDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "wrtDttm");
      final int _cursorIndexOfAdptFrDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "adptFrDttm");
      final int _cursorIndexOfAdptToDttm = CursorUtil.getColumnIndexOrThrow(_cursor, "adptToDttm");
      final int _cursorIndexOfImgUrlAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrlAddr");
      final int _cursorIndexOfAllAdptYn = CursorUtil.getColumnIndexOrThrow(_cursor, "allAdptYn");
      final int _cursorIndexOfReadYn = CursorUtil.getColumnIndexOrThrow(_cursor, "readYn");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHmono = CursorUtil.getColumnIndexOrThrow(_cursor, "hmono");
      // An empty match gives an empty list; the loop fills it in descending date order as the
      // query sorts it.
      final List<PushMessageRoom> _result = new ArrayList<PushMessageRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PushMessageRoom _item;
        _item = new PushMessageRoom();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpMsgPttnCd;
        if (_cursor.isNull(_cursorIndexOfMsgPttnCd)) {
          _tmpMsgPttnCd = null;
        } else {
          _tmpMsgPttnCd = _cursor.getString(_cursorIndexOfMsgPttnCd);
        }
        _item.setMsgPttnCd(_tmpMsgPttnCd);
        final String _tmpMsgFrmCd;
        if (_cursor.isNull(_cursorIndexOfMsgFrmCd)) {
          _tmpMsgFrmCd = null;
        } else {
          _tmpMsgFrmCd = _cursor.getString(_cursorIndexOfMsgFrmCd);
        }
        _item.setMsgFrmCd(_tmpMsgFrmCd);
        final String _tmpMsgId;
        if (_cursor.isNull(_cursorIndexOfMsgId)) {
          _tmpMsgId = null;
        } else {
          _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
        }
        _item.setMsgId(_tmpMsgId);
        final String _tmpLinkUrl;
        if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
          _tmpLinkUrl = null;
        } else {
          _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
        }
        _item.setLinkUrl(_tmpLinkUrl);
        final String _tmpMsgTitl;
        if (_cursor.isNull(_cursorIndexOfMsgTitl)) {
          _tmpMsgTitl = null;
        } else {
          _tmpMsgTitl = _cursor.getString(_cursorIndexOfMsgTitl);
        }
        _item.setMsgTitl(_tmpMsgTitl);
        final String _tmpMsgDtlContn;
        if (_cursor.isNull(_cursorIndexOfMsgDtlContn)) {
          _tmpMsgDtlContn = null;
        } else {
          _tmpMsgDtlContn = _cursor.getString(_cursorIndexOfMsgDtlContn);
        }
        _item.setMsgDtlContn(_tmpMsgDtlContn);
        final String _tmpWrtDttm;
        if (_cursor.isNull(_cursorIndexOfWrtDttm)) {
          _tmpWrtDttm = null;
        } else {
          _tmpWrtDttm = _cursor.getString(_cursorIndexOfWrtDttm);
        }
        _item.setWrtDttm(_tmpWrtDttm);
        final String _tmpAdptFrDttm;
        if (_cursor.isNull(_cursorIndexOfAdptFrDttm)) {
          _tmpAdptFrDttm = null;
        } else {
          _tmpAdptFrDttm = _cursor.getString(_cursorIndexOfAdptFrDttm);
        }
        _item.setAdptFrDttm(_tmpAdptFrDttm);
        final String _tmpAdptToDttm;
        if (_cursor.isNull(_cursorIndexOfAdptToDttm)) {
          _tmpAdptToDttm = null;
        } else {
          _tmpAdptToDttm = _cursor.getString(_cursorIndexOfAdptToDttm);
        }
        _item.setAdptToDttm(_tmpAdptToDttm);
        final String _tmpImgUrlAddr;
        if (_cursor.isNull(_cursorIndexOfImgUrlAddr)) {
          _tmpImgUrlAddr = null;
        } else {
          _tmpImgUrlAddr = _cursor.getString(_cursorIndexOfImgUrlAddr);
        }
        _item.setImgUrlAddr(_tmpImgUrlAddr);
        final boolean _tmpAllAdptYn;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllAdptYn);
        _tmpAllAdptYn = _tmp_1 != 0;
        _item.setAllAdptYn(_tmpAllAdptYn);
        final String _tmpReadYn;
        if (_cursor.isNull(_cursorIndexOfReadYn)) {
          _tmpReadYn = null;
        } else {
          _tmpReadYn = _cursor.getString(_cursorIndexOfReadYn);
        }
        _item.setReadYn(_tmpReadYn);
        final Date _tmpDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
        }
        // A NULL date cell cannot reach this point in practice, because such rows fail the date >=
        // ? filter, but the null path is kept so the mapping stays the same as in the other
        // readers.
        _tmpDate = DateConverter.fromTimestamp(_tmp_2);
        _item.setDate(_tmpDate);
        final String _tmpHmono;
        if (_cursor.isNull(_cursorIndexOfHmono)) {
          _tmpHmono = null;
        } else {
          _tmpHmono = _cursor.getString(_cursorIndexOfHmono);
        }
        _item.setHmono(_tmpHmono);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the pooled query in finally keeps both from leaking
      // if mapping any row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
