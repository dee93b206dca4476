/*
 * One stored case: location, accuracy, provider, device id, two creation-time strings and a string
 * of image file names, with an auto-assigned key and a sync flag.
 */
package pk.gob.almerel.mss.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CaseEntity {
    /**
     * Stays 0 on a new object, and the insert turns that 0 into NULL so the database picks the
     * key.
     */
    @PrimaryKey(autoGenerate = true)
    public int pkId;

    @ColumnInfo(name = "case_name")
    public String caseName;
    public double longitude, latitude;
    public String createdAt;
    public String mobileCreatedAt;
    public double accuracy;
    public String imei;
    public String provider;
    @ColumnInfo(name = "images")
    public String imageFileNames;

    public boolean isSynced=false;

    @Override
    public String toString() {
        return ""+caseName;
    }
}
