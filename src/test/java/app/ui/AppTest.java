package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.adivasi_video.status.R;
import com.example.status.activity.MainActivity;
import com.example.status.activity.SplashScreen;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stub.ApiServer;
import util.AppUtil;

/** Starts the app as its users do, from SplashScreen, against the API stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, Path.of("stubs/users.csv"));
        System.setProperty("api.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches SplashScreen and follows it to MainActivity, which shows the settings screen. */
    protected MainActivity startApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    protected void openReferenceCode() {
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigation_main);
        navigation.setSelectedItemId(R.id.nav_reference_code);
        idle();
    }

    protected AppUtil prefs() {
        return new AppUtil(org.robolectric.RuntimeEnvironment.getApplication());
    }

    protected void logIn(String userId) {
        prefs().editor.putString(prefs().userIdKey, userId).putBoolean(prefs().loginKey, true).commit();
    }

    protected void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    protected View view(int id) {
        return main.findViewById(id);
    }

    protected Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Lets the API answer and its callback run on the main looper. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
