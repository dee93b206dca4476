/*
 * Implements CaseDao over a RoomDatabase with fixed SQL text and cursor reads. The constructor
 * builds two adapters: one binds all eleven columns of a CaseEntity into an INSERT OR ABORT, and
 * the other binds only pkId into a DELETE. Each write runs inside its own transaction. Each read
 * acquires a pooled RoomSQLiteQuery, runs it, copies every column of each row into a new
 * CaseEntity, and closes the cursor and releases the statement in a finally block.
 */
package pk.gob.almerel.mss.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CaseDao_Impl implements CaseDao {
  /**
   * Database that every statement and transaction in this class runs against; both adapters share
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert: the adapter keeps one prepared statement and rebinds it on each call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCaseEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCaseEntity;

  public CaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCaseEntity = new EntityInsertionAdapter<CaseEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a pkId of 0, the default on a new entity, into NULL so SQLite assigns
        // a new key; a nonzero pkId is stored as given, and OR ABORT makes a key already present
        // fail with an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `caseEntity`(`pkId`,`case_name`,`isSynced`,`longitude`,`latitude`,`provider`,`accuracy`,`createdAt`,`mobileCreatedAt`,`images`,`imei`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CaseEntity value) {
        // Bind positions 1 to 11 follow the column order in the INSERT text above; changing one
        // side without the other stores values in the wrong columns.
        stmt.bindLong(1, value.pkId);
        // Each nullable string is bound as SQL NULL when absent instead of being passed to
        // bindString.
        if (value.caseName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.caseName);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; getUnSynced filters
        // on that 0.
        stmt.bindLong(3, value.isSynced ? 1 : 0);
        // Longitude, latitude and accuracy are primitive doubles, so they are always bound as
        // numbers, 0.0 when never set.
        stmt.bindDouble(4, value.longitude);
        stmt.bindDouble(5, value.latitude);
        if (value.provider == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.provider);
        }
        stmt.bindDouble(7, value.accuracy);
        if (value.createdAt == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.createdAt);
        }
        if (value.mobileCreatedAt == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mobileCreatedAt);
        }
        if (value.imageFileNames == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.imageFileNames);
        }
        if (value.imei == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.imei);
        }
      }
    };
    this.__deletionAdapterOfCaseEntity = new EntityDeletionOrUpdateAdapter<CaseEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so a CaseEntity whose pkId matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `caseEntity` WHERE `pkId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CaseEntity value) {
        stmt.bindLong(1, value.pkId);
      }
    };
  }

  @Override
  public void insertCase(CaseEntity c) {
    // The transaction makes the insert all-or-nothing: if insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCaseEntity.insert(c);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CaseEntity c) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE for c's pkId inside the same commit-or-roll-back pattern as
      // insertCase.
      __deletionAdapterOfCaseEntity.handle(c);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CaseEntity> getAll() {
    final String _sql = "select * from caseEntity";
    // Acquired with 0 arguments because the query has no placeholders; the statement comes from
    // Room's shared pool and has to be released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks one of these columns.
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pkId");
      final int _cursorIndexOfCaseName = _cursor.getColumnIndexOrThrow("case_name");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("isSynced");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfMobileCreatedAt = _cursor.getColumnIndexOrThrow("mobileCreatedAt");
      final int _cursorIndexOfImageFileNames = _cursor.getColumnIndexOrThrow("images");
      final int _cursorIndexOfImei = _cursor.getColumnIndexOrThrow("imei");
      // The list is sized from the row count up front, and an empty table gives an empty list, not
      // null.
      final List<CaseEntity> _result = new ArrayList<CaseEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CaseEntity _item;
        _item = new CaseEntity();
        _item.pkId = _cursor.getInt(_cursorIndexOfPkId);
        _item.caseName = _cursor.getString(_cursorIndexOfCaseName);
        // Any nonzero stored value reads back as true; only 0 reads as false.
        _item.isSynced = _cursor.getInt(_cursorIndexOfIsSynced) != 0;
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        _item.accuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
        _item.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.mobileCreatedAt = _cursor.getString(_cursorIndexOfMobileCreatedAt);
        _item.imageFileNames = _cursor.getString(_cursorIndexOfImageFileNames);
        _item.imei = _cursor.getString(_cursorIndexOfImei);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CaseEntity findById(int id) {
    // LIKE compares the key and the bound id as text; with no wildcard characters in an integer,
    // id 5 matches the row whose pkId is 5 and not 15.
    final String _sql = "select * from caseEntity where pkId LIKE (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholder 1 receives the int id widened to a long, with no loss.
    _statement.bindLong(1, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pkId");
      final int _cursorIndexOfCaseName = _cursor.getColumnIndexOrThrow("case_name");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("isSynced");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfMobileCreatedAt = _cursor.getColumnIndexOrThrow("mobileCreatedAt");
      final int _cursorIndexOfImageFileNames = _cursor.getColumnIndexOrThrow("images");
      final int _cursorIndexOfImei = _cursor.getColumnIndexOrThrow("imei");
      final CaseEntity _result;
      // Only the first row is read; pkId is the primary key, so at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = new CaseEntity();
        _result.pkId = _cursor.getInt(_cursorIndexOfPkId);
        _result.caseName = _cursor.getString(_cursorIndexOfCaseName);
        _result.isSynced = _cursor.getInt(_cursorIndexOfIsSynced) != 0;
        _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.provider = _cursor.getString(_cursorIndexOfProvider);
        _result.accuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
        _result.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.mobileCreatedAt = _cursor.getString(_cursorIndexOfMobileCreatedAt);
        _result.imageFileNames = _cursor.getString(_cursorIndexOfImageFileNames);
        _result.imei = _cursor.getString(_cursorIndexOfImei);
      } else {
        // A missing row gives null instead of an exception, so callers need to check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CaseEntity> getUnSynced() {
    // Same read path as getAll, but SQL keeps only rows whose isSynced was stored as 0 by the
    // insert binding.
    final String _sql = "select * from caseEntity WHERE isSynced=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPkId = _cursor.getColumnIndexOrThrow("pkId");
      final int _cursorIndexOfCaseName = _cursor.getColumnIndexOrThrow("case_name");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("isSynced");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfProvider = _cursor.getColumnIndexOrThrow("provider");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfMobileCreatedAt = _cursor.getColumnIndexOrThrow("mobileCreatedAt");
      final int _cursorIndexOfImageFileNames = _cursor.getColumnIndexOrThrow("images");
      final int _cursorIndexOfImei = _cursor.getColumnIndexOrThrow("imei");
      final List<CaseEntity> _result = new ArrayList<CaseEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CaseEntity _item;
        _item = new CaseEntity();
        _item.pkId = _cursor.getInt(_cursorIndexOfPkId);
        _item.caseName = _cursor.getString(_cursorIndexOfCaseName);
        _item.isSynced = _cursor.getInt(_cursorIndexOfIsSynced) != 0;
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.provider = _cursor.getString(_cursorIndexOfProvider);
        _item.accuracy = _cursor.getDouble(_cursorIndexOfAccuracy);
        _item.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.mobileCreatedAt = _cursor.getString(_cursorIndexOfMobileCreatedAt);
        _item.imageFileNames = _cursor.getString(_cursorIndexOfImageFileNames);
        _item.imei = _cursor.getString(_cursorIndexOfImei);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
