/*
 * Converts a stored case row into an object whose fields Gson reads and writes under the JSON keys
 * named by each @SerializedName, such as Latitude or IMEINumber. fromEntity copies each CaseEntity
 * field across, passing strings and coordinates through unchanged.
 */
package pk.gob.almerel.mss.Services.JsonEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pk.gob.almerel.mss.db.CaseEntity;

public class CaseJson {

    @Expose
    @SerializedName("Name")
    public String name;
    @Expose
    @SerializedName("Latitude")
    public Double lat;
    @Expose
    @SerializedName("Longitude")
    public Double lon;
    @Expose
    @SerializedName("LocationAccuracy")
    public String accuracy;
    @Expose
    @SerializedName("CreationDate")
    public String dateCreated;
    @Expose
    @SerializedName("MobileCreationDate")
    public String dateCreatedMobile;
    @Expose
    @SerializedName("IMEINumber")
    public String imei;
    @Expose
    @SerializedName("LocationProvider")
    public String provider;

    public static CaseJson fromEntity(CaseEntity caseEntity) {
        CaseJson caseJson = new CaseJson();
        caseJson.name =caseEntity.caseName;
        caseJson.lat=caseEntity.latitude;
        caseJson.lon=caseEntity.longitude;
        // Accuracy is a double in the database but a string in the JSON, so 12.5 becomes "12.5"
        // and an unset 0.0 becomes "0.0"; this field is therefore never null after fromEntity.
        caseJson.accuracy = Double.toString(caseEntity.accuracy);
        caseJson.dateCreated=caseEntity.createdAt;
        caseJson.dateCreatedMobile=caseEntity.mobileCreatedAt;
        caseJson.imei=caseEntity.imei;
        caseJson.provider=caseEntity.provider;
        return caseJson;
    }
}
