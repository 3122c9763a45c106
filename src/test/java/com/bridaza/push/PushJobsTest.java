/*
 * Drives push binding at launch and incoming push messages through the app's broadcast receivers,
 * the way the push service delivers them. Bind results and messages are broadcast to the app's own
 * package, and each message is encrypted with Des first. The server's state object records what
 * the app reports: tokens keyed by device ID, and push info keyed by 1001 in these tests; the
 * tests read it back. Messages are "@"-separated with a leading type: 1 opens RemindPopUpActivity,
 * while types 3 to 6 and plain text put a FloatViewService overlay on the window manager, which
 * overlay() finds by its button.
 */
package com.bridaza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.bridaza.Host;
import com.bridaza.LoadActivity;
import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.news.AnnouncementActivity;
import com.bridaza.activity.news.ExclusivePolicyActivity;
import com.bridaza.activity.services.IntradyGuideActivity;
import com.bridaza.activity.services.RemindPopUpActivity;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.logic.PushHandlerLogic;
import com.bridaza.server.StandInServer;
import com.bridaza.service.remind.FloatViewService;
import com.bridaza.util.Des;
import com.bridaza.util.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Push registration at launch and push messages, through PushReceiver as the push service delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void launchBindsPushKeepsTheTokenAndSavesTheUsersPushInfo() throws Exception {
        StandInServer server = Host.server();
        Host.login();

        Robolectric.buildActivity(LoadActivity.class).setup();

        JSONObject state = server.data("state");
        // Binding while logged in both sets the bind flag and saves push info under 1001.
        assertTrue(Host.waitFor(() -> InitData.getInstance(Host.app()).getBindTokenId()
                && state.optJSONObject("push").has("1001")));
        PushHandlerLogic push = PushHandlerLogic.getInstance();
        // The two records keep the same ids in different orders: the token is BAE@channel@bae, the
        // push info is app@bae@channel.
        assertEquals("BAE@" + push.getChannelid() + "@" + push.getBaeid(),
                state.getJSONObject("tokens").getString(Tools.getDeviceID(Host.app())));
        assertEquals(push.getAppid() + "@" + push.getBaeid() + "@" + push.getChannelid(),
                state.getJSONObject("push").getString("1001"));
    }

    @Test
    public void bindWithoutLoginKeepsOnlyTheTokenOnceAndAFailedBindSendsNothing() throws Exception {
        JSONObject state = Host.server().data("state"), tokens = state.getJSONObject("tokens");
        PushHandlerLogic.getInstance().pushPhoneBind(Host.app());
        assertTrue(Host.waitFor(() -> tokens.length() == 1 && InitData.getInstance(Host.app()).getBindTokenId()));
        // Without a login only the token is sent, and no push info.
        assertEquals(0, state.getJSONObject("push").length());

        // bound already: a new bind result sends no token again
        tokens.remove(Tools.getDeviceID(Host.app()));
        PushHandlerLogic.getInstance().pushPhoneBind(Host.app());
        Host.pump();
        // Pump, let background work run, then pump again, so any token the second bind sent would
        // have reached the server before the check.
        Thread.sleep(500);
        Host.pump();
        assertEquals(0, tokens.length());

        // The flag is cleared so that only the bind result's error decides whether a token is
        // sent.
        InitData.getInstance(Host.app()).setBindTokenId(false);
        // A bind result that carries error_msg must send no token and leave the flag false.
        Host.app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(Host.app().getPackageName())
                .putExtra("method", "method_bind").putExtra("error_msg", 30607).putExtra("content", "{}".getBytes()));
        Host.pump();
        Thread.sleep(500);
        Host.pump();
        assertEquals(0, tokens.length());
        assertFalse(InitData.getInstance(Host.app()).getBindTokenId());
    }

    @Test
    public void pushMessagesOpenTheReminderPopUpOrTheOverlayWhoseButtonOpensItsScreen() throws Exception {
        Host.server();
        // Type 1 carries metal, price and a last field; 0 here yields the > comparison in the
        // pop-up.
        push("1@黄金T+D@285.00@0");
        RemindPopUpActivity pop = Host.next(RemindPopUpActivity.class);
        assertTrue(Host.text(pop).contains("黄金T+D 最新价 >提醒价格:285.00"));

        // Each case gives the message, the heading its overlay shows, and the screen its button
        // opens.
        Object[][] cases = {
                {"3@1@逢低做多黄金@2024-05-06 09:00", "掌金策略", ExclusivePolicyActivity.class},
                {"4@2@春节休市安排@2024-05-06 10:00", "掌金公告", AnnouncementActivity.class},
                {"5@3@美联储议息前瞻@2024-05-06 11:00@12", "掌金深度解析", WebViewActivity.class},
                {"6@4@白银短线偏空@2024-05-06 12:00", "掌金盘中指导", IntradyGuideActivity.class}};
        for (Object[] c : cases) {
            push((String) c[0]);
            View overlay = overlay();
            assertNotNull((String) c[0], overlay);
            String text = Host.text(overlay);
            // The message's third field is the title the overlay shows.
            assertTrue(text, text.contains((String) c[1]) && text.contains(((String) c[0]).split("@")[2]));
            overlay.findViewById(R.id.receiveDialogButton).performClick();
            Intent opened = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), opened.getComponent().getClassName());
            if (c[2] == WebViewActivity.class) {
                // Type 5's fifth field, 12, is the id put into the depth-analysis URL.
                assertEquals(Api.News.DEPTH_ANALYSIS_DETAIL.replace("@id", "12"), opened.getStringExtra("url"));
            }
            // The button also closes the overlay.
            assertNull(overlay());
        }
        // two overlays at once: after the later one is closed, the earlier one's button opens its own screen
        push("4@2@春节休市安排@2024-05-06 10:00");
        View first = overlay();
        push("6@4@白银短线偏空@2024-05-06 10:05");
        // overlay() returns the last match in the window manager's list, taken here to be the
        // later overlay.
        overlay().findViewById(R.id.receivedialogCloseImageView).performClick();
        Host.pump();
        first.findViewById(R.id.receiveDialogButton).performClick();
        assertEquals(AnnouncementActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

        push("今晚公布非农数据");
        View overlay = overlay();
        assertTrue(Host.text(overlay).contains("掌金消息\n"));
        assertTrue(Host.text(overlay).contains("今晚公布非农数据\n关闭"));
        overlay.findViewById(R.id.receiveDialogButton).performClick();
        // A plain-text message's button only closes the overlay and starts nothing.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertNull(overlay());
    }

    @Test
    public void theOverlayServiceRestartedWithoutAnIntentShowsNothingAndEnds() {
        FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
        service.onStartCommand(null, 0, 1); // what a sticky restart after the process was killed delivers
        assertNull(overlay());
        // With nothing to show, the service must stop itself rather than stay running.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withPushOffOnlyThePriceReminderShowsAndShortMessagesAreDropped() throws Exception {
        Host.server();
        // Three fields is one short for type 3 and four is one short for type 5, so neither
        // message produces an overlay.
        push("3@1@缺少时间");
        push("5@3@缺少编号@2024-05-06 11:00");
        assertNull(overlay());

        // With push reception off, types 3 to 6 and plain text must all be dropped.
        InitData.getInstance(Host.app()).setReceivePush(false);
        for (String m : new String[] {"3@1@策略@t", "4@2@公告@t", "5@3@解析@t@1", "6@4@指导@t", "消息"}) {
            push(m);
        }
        assertNull(overlay());
        // The price reminder still shows, and its last field 1 yields <.
        push("1@现货白银@22.00@1");
        assertTrue(Host.text(Host.next(RemindPopUpActivity.class)).contains("现货白银 最新价 <提醒价格:22.00"));
    }

    private static void push(String text) throws Exception {
        Host.app().sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .setPackage(Host.app().getPackageName()).putExtra("message_string", Des.getInstance().en(text)));
        Host.pump();
    }

    /** The message overlay FloatViewService put on the screen, or null. */
    private static View overlay() {
        WindowManager wm = (WindowManager) Host.app().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View found = null;
        // Every match overwrites found, so with two overlays the later one in the list is
        // returned.
        for (View v : views) {
            if (v.findViewById(R.id.receiveDialogButton) != null) {
                found = v;
            }
        }
        return found;
    }
}
