package model;

import com.google.gson.annotations.SerializedName;

/** The answer to "login": the signed-in user's id. */
public class UserLogin extends ApiResponse {

    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
