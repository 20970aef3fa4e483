/*
 * Adds the reference code to the common answer fields; Gson fills it from reference_code, and it
 * stays null when that key is absent.
 */
package model;

import com.google.gson.annotations.SerializedName;

/** The answer to "user_profile". */
public class UserProfile extends ApiResponse {

    @SerializedName("reference_code")
    private String referenceCode;

    public String getReferenceCode() {
        return referenceCode;
    }
}
