package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.adivasi_video.status.R;
import com.example.status.activity.Login;
import com.example.status.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host here, Robolectric, against the API stand-in (not part of the test
 * run): mvn -B -q test -Dtest=Start. It saves the screen to target/start.png. With
 * -Demail=... -Dpassword=... it first signs in through Login and shows the reference code screen (or Login, when that fails).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Activity shown = startApp();
        String email = System.getProperty("email");
        if (email != null) {
            openReferenceCode();
            click(R.id.button_not_login);
            Login login = Robolectric.buildActivity(Login.class, nextStarted()).setup().get();
            signIn(login, email, System.getProperty("password", ""));
            waitFor(() -> login.isFinishing());
            shown = login;
            if (login.isFinishing()) {
                shown = main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
                openReferenceCode();
                waitFor(() -> view(R.id.progressbar_referenceCode).getVisibility() == View.GONE);
            }
        }
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
