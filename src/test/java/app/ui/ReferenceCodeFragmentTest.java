/*
 * Tests the reference code tab in three states: logged out with a way to Login, logged in with a
 * code to copy and share, and the failure answers. Each case starts the app afresh, opens the tab
 * and waits until the progress bar hides, which marks the request as done. The CSV holds users 1
 * and 3, while id 99 matches no row.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import com.adivasi_video.status.R;
import com.example.status.activity.Login;
import com.example.status.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReferenceCodeFragmentTest extends AppTest {

    @Test
    public void loggedOutShowsLoginWhichSignsInRightAndWrong() throws Exception {
        startApp();
        openReferenceCode();
        // Logged out: the placeholder shows, and the toolbar's share action is hidden.
        assertEquals(View.VISIBLE, view(R.id.con_not_login).getVisibility());
        assertEquals("You have not logged in", text(R.id.textView_not_login));
        assertFalse(MainActivity.o.getMenu().findItem(R.id.action_share).isVisible());
        click(R.id.button_not_login);
        // The button starts Login and finishes MainActivity.
        assertTrue(main.isFinishing());
        Intent intent = nextStarted();
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        // A wrong password toasts the msg from ApiServer and stores nothing.
        signIn(login, "asha@example.com", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().isLogin());
        // Retrying on the same Login instance succeeds, finishes it and stores the id from the
        // answer's user_id.
        signIn(login, "asha@example.com", "asha123");
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().isLogin());
        assertEquals("1", prefs().getUserId());
    }

    @Test
    public void showsCopiesAndSharesTheCode() throws Exception {
        // Stores user 1 as logged in before the start so the tab shows that user's code.
        logIn("1");
        load();
        assertEquals("ASHA7K2Q", text(R.id.textView_referenceCode));
        assertEquals(View.VISIBLE, view(R.id.con_referenceCode).getVisibility());
        assertEquals(View.GONE, view(R.id.con_not_login).getVisibility());

        click(R.id.con_copyReference_code);
        // Copying puts the code on the clipboard as the first item of the primary clip.
        assertEquals("ASHA7K2Q", main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        assertTrue(MainActivity.o.getMenu().findItem(R.id.action_share).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_share);
        // The share action starts a chooser; its inner send intent holds "Your reference code:-",
        // the code, a blank line, then the store link.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Your reference code:-ASHA7K2Q\n\nhttps://play.google.com/store/apps/details?id=com.adivasi_video.status",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void errorPaths() throws Exception {
        // Unknown id: ApiServer answers status 1, success 0 and msg "No user found", which is
        // toasted while the placeholder shows its own text without the login button.
        logIn("99");
        load();
        assertEquals("No data found", text(R.id.textView_not_login));
        assertEquals(View.GONE, view(R.id.button_not_login).getVisibility());
        assertEquals("No user found", ShadowToast.getTextOfLatestToast());

        // A suspended user gets status 2, shown in a dialog, and the placeholder stays hidden.
        logIn("3");
        load();
        assertEquals("This account is suspended", dialogMessage());
        assertEquals(View.GONE, view(R.id.con_not_login).getVisibility());

        // With the server stopped the call fails, so the placeholder comes back with the retry
        // toast.
        server.stop();
        startApp();
        // Switches tabs on this MainActivity, applying each replace at once, before load starts
        // another one.
        view(R.id.nav_reference_code).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        view(R.id.nav_setting).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        load();
        assertEquals(View.VISIBLE, view(R.id.con_not_login).getVisibility());
        assertEquals("Failed, try again", ShadowToast.getTextOfLatestToast());

        // Offline: the network toast shows, the placeholder stays hidden, and sharing with no code
        // toasts an error.
        goOffline();
        load();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.con_not_login).getVisibility());
        shadowOf(main).clickMenuItem(R.id.action_share);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A fresh app on the reference tab; a hidden progress bar marks the request as finished.
     */
    private void load() throws InterruptedException {
        startApp();
        openReferenceCode();
        waitFor(() -> view(R.id.progressbar_referenceCode).getVisibility() == View.GONE);
    }
}
