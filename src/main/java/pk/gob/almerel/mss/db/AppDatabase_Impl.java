/*
 * Opens the SQLite database behind AppDatabase through the open helper factory in the given
 * configuration. On first creation it builds the CaseEntity table and writes IDENTITY_HASH into
 * room_master_table, which RoomOpenHelper checks on later opens. Each open stores the database and
 * starts invalidation tracking for CaseEntity. caseDao hands out one lazily built CaseDao_Impl per
 * database instance.
 */
package pk.gob.almerel.mss.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room-style database implementation, looked up by Room.databaseBuilder under this name. The
 * CaseEntity table holds the columns that CaseDao_Impl reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Passed to RoomOpenHelper as both the identity and the legacy hash and stored at creation, so
   * it has to change with any change to the table layout below.
   */
  private static final String IDENTITY_HASH = "5f0c1b0e7b3a4d2c9e8f7a6b5c4d3e2f";

  private volatile CaseDao _caseDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version handed to the delegate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL REAL and INTEGER columns hold primitive fields, with isSynced stored as 0
        // or 1. The TEXT columns may be null, e.g. for a case saved with only a name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CaseEntity` (`pkId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `case_name` TEXT, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `createdAt` TEXT, `mobileCreatedAt` TEXT, `accuracy` REAL NOT NULL, `imei` TEXT, `provider` TEXT, `images` TEXT, `isSynced` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only CaseEntity is dropped; room_master_table stays and is rewritten by createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `CaseEntity`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Runs on every open, so the tracker is set up against the newly opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // CaseEntity is the only table watched.
    return new InvalidationTracker(this, "CaseEntity");
  }

  @Override
  public void clearAllTables() {
    // Refuses the main thread. The DELETE runs in a transaction, so it is committed only if it
    // completes.
    super.assertNotMainThread();
    super.beginTransaction();
    try {
      getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `CaseEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public CaseDao caseDao() {
    // Double-checked locking: volatile makes the built DAO visible to other threads, and the
    // second check inside synchronized stops two racing callers from each building one.
    if (_caseDao == null) {
      synchronized (this) {
        if (_caseDao == null) {
          _caseDao = new CaseDao_Impl(this);
        }
      }
    }
    return _caseDao;
  }
}
