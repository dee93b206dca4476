/*
 * Room database, schema version 3, with the single CaseEntity table reached through caseDao().
 */
package pk.gob.almerel.mss.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {CaseEntity.class},version = 3)
public abstract class AppDatabase extends RoomDatabase {
    public abstract CaseDao caseDao();
}
