/*
 * Drives LoadActivity through each start-up outcome by editing the "init" and "state" data the
 * StandInServer returns before the activity is built, then checking what the user is shown.
 * start() builds and sets up the activity and blocks until an alert dialog, a toast or finishing
 * appears, so each test can read the latest dialog or toast right after it returns. A server
 * error, a blacklisted account, a forced and an optional update, and a login held by another
 * device each lead to their own dialog, toast or next screen.
 */
package com.bridaza.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bridaza.Host;
import com.bridaza.LoadActivity;
import com.bridaza.R;
import com.bridaza.activity.quotes.QuotesMainActivity;
import com.bridaza.logic.AccountLogic;
import com.bridaza.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The init outcomes LoadActivity.handleInit acts on, from what the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class StartOutcomesTest {

    /**
     * Waits on any of the three signs because the outcomes differ: errors and updates raise a
     * dialog, while a blacklist shows a toast and finishes, so waiting for just one would not
     * cover the others.
     */
    private static LoadActivity start() {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getTextOfLatestToast() != null
                || load.isFinishing());
        return load;
    }

    @Test
    public void systemErrorShowsTheExitDialog() throws Exception {
        Host.server();
        // Stopping the server right after Host.server() makes the init request fail, which is the
        // system-error case.
        StandInServer.stop();
        try {
            LoadActivity load = start();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith("初始化数据失败"));
            // The neutral button is what finishes the activity, and Host.pump() lets the click's
            // work run before isFinishing is read.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            Host.pump();
            assertTrue(load.isFinishing());
        } finally {
            // The finally runs whether or not an assertion fails, so the server stopped above is
            // set up again through Host.server() for the tests after this one.
            Host.server();
        }
    }

    @Test
    public void blackListedUserIsStopped() throws Exception {
        Host.server().data("init").put("is_black", 1);
        LoadActivity load = start();
        assertEquals("被禁用", ShadowToast.getTextOfLatestToast());
        assertTrue(load.isFinishing());
        // A null next activity shows that the blacklisted user gets no further than the load
        // screen.
        assertEquals(null, shadowOf(load).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateOffersTheDownloadAndCloseExits() throws Exception {
        // Version 7 with force 1 makes the update mandatory; the next test sets the same version
        // without force and gets a skippable dialog.
        Host.server().data("init").put("version", 7).put("force", 1);
        LoadActivity load = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump();
        // The positive button opens the download address; only the path suffix is checked, so the
        // site part is not pinned.
        assertTrue(shadowOf(load).getNextStartedActivity().getDataString().endsWith("/download/bridaza.apk"));
        assertEquals("关闭", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.pump();
        assertTrue(load.isFinishing());
    }

    @Test
    public void optionalUpdateGoesOnToTheQuotes() throws Exception {
        // Only version is set, so the negative button reads "暂不更新" and leads on to the quotes
        // instead of closing.
        Host.server().data("init").put("version", 7);
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂不更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.pump();
        QuotesMainActivity main = Host.next(QuotesMainActivity.class);
        // The quotes screen's text is waited for because it fills in after loading.
        assertTrue(Host.waitFor(() -> Host.text(main).contains("上金所")));
    }

    @Test
    public void loginFromAnotherDeviceIsToldAndLoggedOut() throws Exception {
        StandInServer server = Host.server();
        Host.login();
        // Recording a different device for account 1001 after login makes the server treat the
        // session as held elsewhere.
        server.data("state").getJSONObject("devices").put("1001", "another-phone");
        start();
        assertEquals(Host.app().getString(R.string.repeat_login_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountLogic.getInstance().isHasLogin());
        // Even after the forced logout the app still goes on to the quotes screen.
        Host.next(QuotesMainActivity.class);
    }
}
