/*
 * Base for the UI tests: each test gets its own ApiServer on a free loopback port and drives real
 * activities under Robolectric. The main looper is paused, so posted work such as fragment commits
 * and Retrofit callbacks runs only when idle is called. The helpers idle after each action, and
 * waitFor polls while ApiServer answers on its own thread. Tests store login state with logIn
 * before calling startApp.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.adivasi_video.status.R;
import com.example.status.activity.Login;
import com.example.status.activity.MainActivity;
import com.example.status.activity.SplashScreen;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stub.ApiServer;
import util.AppUtil;

/** Starts the app as its users do, from SplashScreen, against the API stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Replaced before each test, so ports and server state do not carry over.
     */
    protected ApiServer server;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; users come from the CSV under stubs.
        server = new ApiServer(0, Path.of("stubs/users.csv"));
        // ApiClient reads this property on each getClient call and rebuilds itself for the new
        // port.
        System.setProperty("api.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches SplashScreen and follows it to MainActivity, which shows the settings screen. */
    protected MainActivity startApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // SplashScreen finishes after starting MainActivity, so its started intent is taken and
        // launched by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the pending fragment commit so the settings screen is in place.
        idle();
        return main;
    }

    protected void openReferenceCode() {
        ((BottomNavigationView) view(R.id.bottomNavigation_main)).setSelectedItemId(R.id.nav_reference_code);
        idle();
    }

    /**
     * Only clicks; the answer arrives later, so callers wait with waitFor.
     */
    protected static void signIn(Login login, String email, String password) {
        ((EditText) login.findViewById(R.id.editText_email_login)).setText(email);
        ((EditText) login.findViewById(R.id.editText_password_login)).setText(password);
        login.findViewById(R.id.button_login).performClick();
    }

    protected AppUtil prefs() {
        // Built on the application context, it opens the same preferences file the activities use.
        return new AppUtil(RuntimeEnvironment.getApplication());
    }

    /** Stores what Login stores on success. */
    protected void logIn(String userId) {
        AppUtil prefs = prefs();
        // Each put returns the editor, and commit writes synchronously before the next activity
        // reads.
        prefs.editor.putString(prefs.userIdKey, userId).putBoolean(prefs.loginKey, true).commit();
    }

    protected void goOffline() {
        // With no active network info, AppUtil.isNetworkAvailable returns false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    protected static String dialogMessage() {
        // The message view of the most recent dialog, such as one from showStatusMessage.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected View view(int id) {
        return main.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected Intent nextStarted() {
        // Returns the oldest intent main started and removes it, so each call sees the next one.
        return shadowOf(main).getNextStartedActivity();
    }

    protected String startedScreen() {
        return nextStarted().getComponent().getClassName();
    }

    /** Lets the API answer and its callback run on the main looper. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds; it then returns without failing and
        // leaves the caller's assertion to report.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling after each sleep runs any callback the answer posted to the main looper.
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
