/*
 * Checks the upload form of a case and two server replies. CaseJson.fromEntity must give JSON with
 * the server's field names, accuracy sent as a string, and exactly eight fields. Gson must read
 * the login token and parse a submit reply.
 */
package pk.gob.almerel.mss.Services.JsonEntities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import pk.gob.almerel.mss.db.CaseEntity;

public class JsonEntitiesTest {
    @Test
    public void storedCaseBecomesUploadJsonWithTheServerNames() {
        CaseEntity c = new CaseEntity();
        c.caseName = "Flooded road";
        c.latitude = 31.52;
        c.longitude = 74.35;
        c.accuracy = 12.5;
        c.createdAt = "2026-12-01T10:00:00";
        c.mobileCreatedAt = "2026-12-01T10:00:05";
        c.imei = "356938035643809";
        c.provider = "gps";

        JsonObject json = new Gson().toJsonTree(CaseJson.fromEntity(c)).getAsJsonObject();

        assertEquals("Flooded road", json.get("Name").getAsString());
        assertEquals(31.52, json.get("Latitude").getAsDouble(), 0);
        assertEquals(74.35, json.get("Longitude").getAsDouble(), 0);
        // The number 12.5 has to arrive as the string "12.5", not as a JSON number.
        assertTrue(json.get("LocationAccuracy").getAsJsonPrimitive().isString());
        assertEquals("12.5", json.get("LocationAccuracy").getAsString());
        assertEquals("2026-12-01T10:00:00", json.get("CreationDate").getAsString());
        assertEquals("2026-12-01T10:00:05", json.get("MobileCreationDate").getAsString());
        assertEquals("356938035643809", json.get("IMEINumber").getAsString());
        assertEquals("gps", json.get("LocationProvider").getAsString());
        // The eight keys above are the whole object, so pkId, the picture list and the sync flag
        // are not sent.
        assertEquals(8, json.size());
    }

    @Test
    public void loginReplyGivesTheTokenAndASubmitReplyParses() {
        LoginResponse login = new Gson().fromJson(
                "{\"access_token\":\"abc123\",\"token_type\":\"bearer\",\"expires_in\":3600}", LoginResponse.class);
        // access_token lands in the field named token; the other two keys are not checked.
        assertEquals("abc123", login.token);
        // Only that the reply parses is checked, not its Id.
        assertNotNull(new Gson().fromJson("{\"Id\":7}", CaseSubmitResponse.class));
    }
}
