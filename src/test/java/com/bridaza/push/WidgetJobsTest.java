/*
 * Drives the single-price home-screen widget through ShadowAppWidgetManager: placing widgets,
 * booting, choosing a metal, tapping to refresh, and deleting. InitData holds the shared record of
 * placed widgets as "id,TID,name@" entries, plus each widget's last values, the refresh interval
 * and the auto-refresh flag. Tests set these before sending a broadcast, starting a service or
 * opening a screen, then read the drawn widget back as text with widget(). Prices come from the
 * server's quotes data; metal() edits it in place, and the asserts that follow rely on later
 * refreshes serving the new values.
 */
package com.bridaza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bridaza.Host;
import com.bridaza.R;
import com.bridaza.data.InitData;
import com.bridaza.server.StandInServer;
import com.bridaza.service.DaemonSetManualService;
import com.bridaza.widget.SinglePriceWidgetActivity;
import com.bridaza.widget.SinglePriceWidgetProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Home-screen widget: boot, adding one, refreshing it and removing it; the launcher is ShadowAppWidgetManager. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    @Test
    public void bootStartsTheDaemonsAndTheMonitorRefreshesOnItsInterval() throws Exception {
        StandInServer server = Host.server();
        // widgets() places the widget first, so the ids written into InitData belong to real
        // widgets.
        int id = widgets(1)[0];
        InitData data = InitData.getInstance(Host.app());
        data.setWidgetIds(id + ",XAU,现货黄金@");
        // An interval of 30 matches the 30 seconds the main looper is idled below.
        data.setWidgetRefreshClock(30);

        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(Host.waitFor(() -> widget(id).startsWith("现货黄金\n1390.50\n涨0.70(0.05%)\n")));

        // The reference price is 1389.80 (1390.50 − 0.70). At 1385.00 the change is −4.80, and
        // −4.80 / 1389.80 ≈ −0.35%, the line the refresh must draw.
        metal(server, "XAU").put("sell", "1385.00");
        // The short sleep lets background work settle before the main looper is advanced by one
        // interval.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(Host.waitFor(() -> widget(id).startsWith("现货黄金\n1385.00\n跌4.80(-0.35%)\n")));
    }

    @Test
    public void withAutoRefreshOffBootAndRestartOnlyRestoreTheLastValues() throws Exception {
        Host.server();
        int id = widgets(1)[0];
        InitData data = InitData.getInstance(Host.app());
        data.setWidgetIds(id + ",XAU,现货黄金@");
        // Stored values are price, change, time and a sign, separated by commas.
        data.setWidgetData(id, "1388.00,涨1.00(0.07%),2024-05-06 10:00:00,+");
        data.setAuotWidgetRefresh(false);
        String last = "现货黄金\n1388.00\n涨1.00(0.07%)\n2024-05-06 10:00:00\n";

        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // With auto refresh off, boot only redraws these stored values.
        assertTrue(Host.waitFor(() -> widget(id).equals(last)));
        Host.app().sendBroadcast(new Intent("com.bridaza.restart.service"));
        Host.pump();
        Thread.sleep(300);
        // Two minutes of idle time after the restart broadcast must bring no refresh, so the
        // widget still shows the stored values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Host.pump();
        Thread.sleep(300);
        Host.pump();
        assertEquals(last, widget(id));
    }

    @Test
    public void choosingAMetalAddsTheWidgetDrawsItAndStartsItsRefresh() throws Exception {
        Host.server();
        int id = widgets(1)[0];
        SinglePriceWidgetActivity screen = Host.open(SinglePriceWidgetActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        ListView types = screen.findViewById(R.id.metalsTypeListView);
        ListView names = screen.findViewById(R.id.metalsNameListView);
        assertTrue(Host.waitFor(() -> Host.text(types).contains("上金所\n国际") && Host.text(names).contains("黄金T+D")));
        // Type 1 switches the names list to the international metals.
        click(types, 1);
        assertTrue(Host.waitFor(() -> Host.text(names).contains("现货黄金\n现货白银\n现货铂金")));

        click(names, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(screen.isFinishing());
        assertEquals(id + ",XAU,现货黄金@", InitData.getInstance(Host.app()).getWidgetIds());
        // The widget is drawn at once with N/A and filled in when the first price arrives.
        assertEquals("现货黄金\nN/A\nN/A\n", widget(id));
        assertEquals("点击桌面插件标题可开启应用\n点击数据区域可手动刷新数据", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitFor(() -> widget(id).startsWith("现货黄金\n1390.50\n涨0.70(0.05%)\n")));
    }

    @Test
    public void tappingAWidgetRefreshesItAndAHaltedMetalShowsHalt() throws Exception {
        StandInServer server = Host.server();
        int[] ids = widgets(2);
        InitData.getInstance(Host.app()).setWidgetIds(ids[0] + ",AUTD,黄金T+D@" + ids[1] + ",XAU,现货黄金@");
        Host.app().startService(new Intent(Host.app(), DaemonSetManualService.class));
        // Started by hand, the daemon draws each widget with N/A and the manual-refresh line until
        // the first tap.
        assertTrue(Host.waitFor(() -> widget(ids[0]).equals("黄金T+D\nN/A\nN/A\n手动刷新开启\n")));

        // One tap on the first widget refreshes both widgets.
        tap(ids[0]);
        assertTrue(Host.waitFor(() -> widget(ids[0]).startsWith("黄金T+D\n280.50\n涨1.84(0.66%)\n20")
                && widget(ids[1]).startsWith("现货黄金\n1390.50\n")));

        // dealing set to 0 on AUTD is what the halt line checked below reacts to.
        metal(server, "AUTD").put("dealing", 0).put("sell", "281.00");
        metal(server, "XAU").put("sell", "1391.00");
        Thread.sleep(300);
        tap(ids[1]);
        assertTrue(Host.waitFor(() -> widget(ids[1]).startsWith("现货黄金\n1391.00\n")));
        // The halted metal keeps its last price and change and shows the halt line instead of a
        // time.
        assertEquals("黄金T+D\n280.50\n涨1.84(0.66%)\n当前停盘\n", widget(ids[0]));
    }

    @Test
    public void aRefreshThatGetsNoPriceLeavesTheLauncherTheQuoteAndTheTaps() throws Exception {
        Host.server();
        int id = widgets(1)[0];
        InitData.getInstance(Host.app()).setWidgetIds(id + ",XAU,现货黄金@");
        Host.app().startService(new Intent(Host.app(), DaemonSetManualService.class));
        assertTrue(Host.waitFor(() -> widget(id).endsWith("手动刷新开启\n")));
        tap(id);
        assertTrue(Host.waitFor(() -> widget(id).startsWith("现货黄金\n1390.50\n")));

        StandInServer.stop();
        // Clearing the list means only broadcasts sent by this tap are counted.
        shadowOf(Host.app()).clearBroadcastIntents();
        tap(id);
        assertTrue(Host.waitFor(() -> shadowOf(Host.app()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getAction().equals("com.bridaza.widget.update.doing"))));
        Host.pump();
        // the launcher draws the widget anew from its last full update, e.g. on rotation
        shadowOf(AppWidgetManager.getInstance(Host.app())).reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertTrue(widget(id), widget(id).startsWith("现货黄金\n1390.50\n"));
        View content = shadowOf(AppWidgetManager.getInstance(Host.app())).getViewFor(id).findViewById(R.id.WidgetSinglePriceContent);
        // The content area must keep its click listener after the failed refresh, so the widget
        // can still be tapped.
        assertTrue(content.hasOnClickListeners());
    }

    @Test
    public void removingAWidgetDropsOnlyItsRecordAndACancelledOneLeavesAllAlone() throws Exception {
        Host.server();
        InitData data = InitData.getInstance(Host.app());
        data.setWidgetIds("12,AUTD,黄金T+D@2,AUTD,黄金T+D@9,AU9999,黄金9999@"); // 2's entry also ends 12's

        // Only the exact entry for 2 goes, even though the text of 12's entry ends with it.
        remove(2);
        assertEquals("12,AUTD,黄金T+D@9,AU9999,黄金9999@", data.getWidgetIds());
        // An id with no entry, as when set-up is cancelled, leaves the record unchanged.
        remove(5);
        assertEquals("12,AUTD,黄金T+D@9,AU9999,黄金9999@", data.getWidgetIds());
        remove(9);
        remove(12);
        // Once every widget is removed, the record is the empty string.
        assertEquals("", data.getWidgetIds());
    }

    /** Widgets the launcher placed (onUpdate has run). */
    private static int[] widgets(int count) {
        // createWidgets places the widgets and runs the provider's onUpdate; the pump lets that
        // work run.
        int[] ids = shadowOf(AppWidgetManager.getInstance(Host.app()))
                .createWidgets(SinglePriceWidgetProvider.class, R.layout.widget_single_price, count);
        Host.pump();
        return ids;
    }

    private static String widget(int id) {
        // The widget's current view is read back as the text of its TextViews.
        return Host.text(shadowOf(AppWidgetManager.getInstance(Host.app())).getViewFor(id));
    }

    private static void tap(int id) {
        shadowOf(AppWidgetManager.getInstance(Host.app())).getViewFor(id).findViewById(R.id.WidgetSinglePriceContent).performClick();
        Host.pump();
    }

    /** What the system sends the provider when the launcher deletes a widget (or its set-up was cancelled). */
    private static void remove(int id) {
        // setClass sends the broadcast straight to the provider.
        Host.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(Host.app(), SinglePriceWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        Host.pump();
    }

    private static void click(ListView list, int position) {
        // The pump lets the list fill before a view is built for the position being clicked.
        Host.pump();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static JSONObject metal(StandInServer server, String tid) throws Exception {
        // The returned object is the server's own entry for that tid, so edits to it change later
        // replies.
        return server.data("quotes").getJSONObject("metals").getJSONObject(tid);
    }
}
