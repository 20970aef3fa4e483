/*
 * Wraps one private preferences file, "status_app", and the context it was made with. Every
 * instance reads and writes the same file, so a fresh AppUtil sees values stored by Login or by
 * the tests. Writes go through the shared editor and take effect only on commit. The network,
 * layout direction and night mode helpers read the context's current state on each call.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/** The app's stored choices and login state, and the small helpers the screens share. */
public class AppUtil {

    public final SharedPreferences pref;
    /**
     * One editor per instance; callers put values and must commit themselves.
     */
    public final SharedPreferences.Editor editor;
    public final String notificationKey = "notification";
    public final String themeKey = "theme";
    public final String loginKey = "is_login";
    public final String userIdKey = "user_id";

    private final Context context;

    public AppUtil(Context context) {
        this.context = context;
        pref = context.getSharedPreferences("status_app", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which reads as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isLogin() {
        return pref.getBoolean(loginKey, false);
    }

    public String getUserId() {
        // Empty string when nobody has logged in.
        return pref.getString(userIdKey, "");
    }

    public void showMessage(String message) {
        // Short toast for routine messages, while showStatusMessage asks the user to acknowledge,
        // as for a suspended account.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showStatusMessage(String message) {
        // A modal dialog whose OK button only dismisses it, since its listener is null.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public boolean isRtl() {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** "light", "dark" or "system". */
    public String getThemeMode() {
        // Defaults to "system" when nothing is stored, which SplashScreen maps to following the
        // device.
        return pref.getString(themeKey, "system");
    }

    public boolean isDarkMode() {
        // Keeps only the night bits: uiMode 0x21 (normal type, night yes) & 0x30 gives 0x20, so
        // true; the stored theme is not consulted.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
