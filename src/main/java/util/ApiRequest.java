package util;

import android.app.Activity;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;

/** The fields every API request carries; the screens add theirs to its JSON tree. */
public class ApiRequest {

    @SerializedName("package_name")
    private final String packageName;

    public ApiRequest(Activity activity) {
        packageName = activity.getPackageName();
    }

    /** The request JSON as the API takes it: Base64 of its UTF-8 bytes. */
    public static String toPayload(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
