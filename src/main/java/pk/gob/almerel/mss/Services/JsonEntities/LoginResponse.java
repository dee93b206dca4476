/*
 * Holds the access_token value from a login reply as the token string.
 */
package pk.gob.almerel.mss.Services.JsonEntities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @Expose
    @SerializedName("access_token")
    public String token;

}
