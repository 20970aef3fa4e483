package model;

import com.google.gson.annotations.SerializedName;

/** The answer to "profile_status": "0" to "3", and the user's name. */
public class ProfileStatus extends ApiResponse {

    @SerializedName("profile_status")
    private String profileStatus;
    private String name;

    public String getProfileStatus() {
        return profileStatus;
    }

    public String getName() {
        return name;
    }
}
