package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adivasi_video.status.R;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startShowsSettingsAndReachesReferenceCode() {
        startApp();
        assertEquals("Settings", MainActivity_o().getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof SettingFragment);
        openReferenceCode();
        assertEquals("Reference code", MainActivity_o().getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main) instanceof ReferenceCodeFragment);
    }

    private static androidx.appcompat.widget.Toolbar MainActivity_o() {
        return com.example.status.activity.MainActivity.o;
    }
}
