/*
 * Tests the settings screen row by row, and each test starts the app so stored preferences are
 * read at start. Links and screens are checked through the intents main starts, taken in order by
 * nextStarted, and toasts and dialogs through Robolectric's shadows. The theme test needs native
 * graphics to read icon pixels. The verification test walks one user per profile outcome, then the
 * stopped server, the cleared login and the lost network.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.adivasi_video.status.R;
import com.example.status.activity.AVStatus;
import com.example.status.activity.AccountVerification;
import com.example.status.activity.DeleteAccount;
import com.example.status.activity.MainActivity;
import com.example.status.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

public class SettingFragmentTest extends AppTest {

    /**
     * Kept without a scheme so the share text check and the http fallback link can both build on
     * it.
     */
    private static final String STORE = "play.google.com/store/apps/details?id=com.adivasi_video.status";

    @Test
    public void startShowsSettingsAndReachesReferenceCode() {
        startApp();
        // The toolbar title follows the fragment being shown.
        assertEquals("Settings", MainActivity.o.getTitle().toString());
        openReferenceCode();
        assertEquals("Reference code", MainActivity.o.getTitle().toString());
    }

    @Test
    public void shareRateAndMoreApps() {
        startApp();
        click(R.id.textView_shareApp_setting);
        Intent chooser = nextStarted();
        // Share goes through a chooser whose inner intent's text holds the store link.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(STORE));

        click(R.id.textView_moreApp_setting);
        assertEquals(main.getString(R.string.play_more_app), nextStarted().getDataString());
        click(R.id.textView_rateApp_setting);
        assertEquals("market://details?id=com.adivasi_video.status", nextStarted().getDataString());
        // No store app: the store's web page opens in a browser.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Only the http store link resolves, to an entry whose package is "browser".
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, starting the unresolvable market link throws, as on a device
        // without a store app, and the rate row falls back to the web page.
        shadowOf(main.getApplication()).checkActivities(true);
        click(R.id.textView_rateApp_setting);
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void rowsOpenTheirScreens() {
        startApp();
        int[] rows = {R.id.textView_aboutUs_setting, R.id.textView_privacy_policy_setting, R.id.textView_contactUs_setting,
                R.id.textView_faq_setting, R.id.textView_point_setting, R.id.textView_language_setting};
        // Parallel to rows: entry i is the screen that row i must start.
        String[] screens = {"AboutUs", "PrivacyPolicy", "ContactUs", "Faq", "PointDetail", "Language"};
        Intent intent = null;
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            intent = nextStarted();
            assertEquals("com.example.status.activity." + screens[i], intent.getComponent().getClassName());
        }
        // Checked only on the last intent, the one from the language row.
        assertEquals("setting", intent.getStringExtra("type"));
    }

    @Test
    public void deleteAccountAndVerificationOnlyWhenLoggedIn() {
        startApp();
        // Logged out, the delete and verification rows are hidden, yet a click on the hidden
        // delete row still answers with a toast.
        assertEquals(View.GONE, view(R.id.textView_deleteAccount_setting).getVisibility());
        assertEquals(View.GONE, view(R.id.view_verification_setting).getVisibility());
        click(R.id.textView_deleteAccount_setting);
        assertEquals("You have not logged in", ShadowToast.getTextOfLatestToast());

        logIn("1");
        startApp();
        // After logIn, a new start shows these rows, and delete opens its screen.
        assertEquals(View.VISIBLE, view(R.id.view_deleteAccount_setting).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.textView_verification_setting).getVisibility());
        click(R.id.textView_deleteAccount_setting);
        assertEquals(DeleteAccount.class.getName(), startedScreen());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themeDialogStoresThePickOnOkAndTheRestartAppliesIt() throws Exception {
        // Stored before the start so SplashScreen applies it as MODE_NIGHT_YES.
        prefs().editor.putString(prefs().themeKey, "dark").commit();
        startApp();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Dark", text(R.id.textView_themType_setting));
        // The dark-mode icon, mode_dark.png, is drawn in 0x4527A0
        waitFor(() -> iconColor() == 0xFF4527A0);
        assertEquals(0xFF4527A0, iconColor());
        // Choosing light and then cancelling closes the dialog and keeps "dark".
        Dialog dialog = pickTheme(R.id.radioButton_light_them, R.id.textView_cancel_them);
        assertFalse(dialog.isShowing());
        assertEquals("dark", prefs().getThemeMode());
        // OK on the mode already stored keeps "dark".
        pickTheme(R.id.radioButton_dark_them, R.id.textView_ok_them);
        assertEquals("dark", prefs().getThemeMode());
        startApp();

        // OK on a new mode stores it and restarts through SplashScreen, finishing main; the next
        // start applies MODE_NIGHT_NO.
        pickTheme(R.id.radioButton_light_them, R.id.textView_ok_them);
        assertEquals("light", prefs().getThemeMode());
        assertEquals(SplashScreen.class.getName(), startedScreen());
        assertTrue(main.isFinishing());
        startApp();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    private int iconColor() {
        // Samples the middle pixel as ARGB; the ImageView must hold a BitmapDrawable or the cast
        // fails.
        Bitmap icon = ((BitmapDrawable) ((ImageView) view(R.id.imageView_them_setting)).getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    private Dialog pickTheme(int radioButton, int button) {
        click(R.id.rel_them_setting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each time the dialog opens, the dark radio is checked, since "dark" is stored whenever
        // this helper runs.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioButton_dark_them)).isChecked());
        dialog.findViewById(radioButton).performClick();
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void notificationSwitchIsStoredAndHandedToPush() {
        startApp();
        // With nothing stored the switch starts on, matching the true default used when the pref
        // is read below.
        assertTrue(isChecked());
        click(R.id.switch_setting);
        // Turning it off stores false, and the first OneSignal log line mentions the subscription.
        assertFalse(prefs().pref.getBoolean(prefs().notificationKey, true));
        assertTrue(ShadowLog.getLogsForTag("OneSignal").get(0).msg.contains("subscription"));
        startApp();
        // A new start reads back the stored false.
        assertFalse(isChecked());
    }

    private boolean isChecked() {
        return ((android.widget.Checkable) view(R.id.switch_setting)).isChecked();
    }

    @Test
    public void cacheSizeCountsDirectChildrenAndClears() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // Half a MiB at the top of the external cache and 2 MiB inside a subfolder.
        new RandomAccessFile(new File(cache, "a"), "rw").setLength(512 * 1024);
        File folder = new File(cache, "folder");
        folder.mkdir();
        new RandomAccessFile(new File(folder, "b"), "rw").setLength(2 * 1024 * 1024);
        startApp();
        // Only direct files count: 524288 / 1048576 = 0.5 MB, and the subfolder's 2 MB is left
        // out.
        assertEquals("Size 0.5 MB", text(R.id.textView_size_setting));
        click(R.id.imageView_clear_setting);
        // Clearing deletes the top file and resets the shown size.
        assertFalse(new File(cache, "a").exists());
        assertEquals("Locally cached data cleared", ShadowToast.getTextOfLatestToast());
        assertEquals("Size 0.0 MB", text(R.id.textView_size_setting));
    }

    @Test
    public void verificationOpensByProfileStatusOrShowsTheMessage() throws Exception {
        // User 1 opens AccountVerification with the name from the answer, and user 2 opens
        // AVStatus.
        logIn("1");
        verify();
        Intent form = nextStarted();
        assertEquals(AccountVerification.class.getName(), form.getComponent().getClassName());
        assertEquals("Asha Devi", form.getStringExtra("name"));
        logIn("2");
        verify();
        assertEquals(AVStatus.class.getName(), startedScreen());

        // Id 99 has no row and toasts the msg from ApiServer; id 3 is suspended and gets the
        // dialog.
        logIn("99");
        verify();
        assertEquals("No user found", ShadowToast.getTextOfLatestToast());
        logIn("3");
        verify();
        assertEquals("This account is suspended", dialogMessage());
        // With the server stopped the call fails. With preferences cleared the not-logged-in toast
        // shows, and when offline as well the latest toast is the network one.
        server.stop();
        verify();
        assertEquals("Failed, try again", ShadowToast.getTextOfLatestToast());
        prefs().editor.clear().commit();
        verify();
        assertEquals("You have not logged in", ShadowToast.getTextOfLatestToast());
        goOffline();
        verify();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The progress dialog is the latest one after the click, or null when none was shown; the
     * helper waits until it is gone.
     */
    private void verify() throws InterruptedException {
        startApp();
        click(R.id.textView_verification_setting);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> progress == null || !progress.isShowing());
    }
}
