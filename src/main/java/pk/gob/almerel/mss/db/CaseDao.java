/*
 * Case table operations for Room to implement: an insert that fails on a key already present, a
 * delete matched on the primary key, and reads of all rows, of one row by id, or of rows whose
 * isSynced is 0.
 */
package pk.gob.almerel.mss.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CaseDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertCase (CaseEntity c);

    @Delete
    void delete(CaseEntity c);

    @Query("select * from caseEntity")
    List<CaseEntity> getAll();

    @Query("select * from caseEntity where pkId LIKE (:id)")
    CaseEntity findById(int id);

    @Query("select * from caseEntity WHERE isSynced=0")
    List<CaseEntity> getUnSynced();
}
