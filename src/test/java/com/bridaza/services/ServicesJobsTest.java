/*
 * Runs each services screen end to end against the StandInServer: a test seeds the server's
 * "state" or "services" data, opens the screen the way a user reaches it, and clicks through its
 * views and dialogs. It then checks the screen text, the toasts and what the server stored. Three
 * shared helpers carry the steps: remind() puts a reminder for account 1001 straight into server
 * state, toast() reads the latest toast, and sure() clicks the confirm button of the newest dialog
 * and pumps. ServicesRulesTest reuses the last two.
 */
package com.bridaza.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.internal.telephony.ISms;
import com.bridaza.Host;
import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.services.AccountApplicationActivity;
import com.bridaza.activity.services.IntradyGuideActivity;
import com.bridaza.activity.services.IntradyGuideDetailActivity;
import com.bridaza.activity.services.QuotesLocalRingSetUpActivity;
import com.bridaza.activity.services.QuotesRemindActivity;
import com.bridaza.activity.services.QuotesRemindDetailActivity;
import com.bridaza.activity.services.RealTradingActivity;
import com.bridaza.activity.services.RemindPopUpActivity;
import com.bridaza.activity.services.TradeRulesActivity;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.logic.LoadLogic;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.logic.RemindLogic;
import com.bridaza.server.StandInServer;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

/** The services jobs (news.md J16-J24), each from the screen a user reaches it by. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {

    /** A reminder the stand-in keeps for account 1001: kind 1 push / 2 SMS, type 1 float / 2 point. */
    static void remind(StandInServer s, int id, int kind, String tid, int type, String price, String range, int alert)
            throws Exception {
        // kind is stored as a string while type and alertType stay numbers, and every reminder
        // goes in with open set to 1; in the list checks below, alertType 0 shows as "最新价>" and 1
        // as "最新价<".
        s.data("state").getJSONArray("reminders").put(new JSONObject().put("id", id).put("uid", "1001").put("kind", "" + kind)
                .put("tid", tid).put("type", type).put("price", price).put("range", range).put("alertType", alert).put("open", 1));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void sure() {
        // It clicks whatever dialog is newest, so a test must have just opened the one it means;
        // the pump lets the click's work finish before toasts or server data are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogSureButton).performClick();
        Host.pump();
    }

    @Test
    public void accountApplicationSendsTheSmsToTheCarriersNumber() throws Exception {
        Host.server();
        LoadLogic.getInstance().init(Host.app());
        Host.login();
        // a device that sends SMS: the telephony SMS service is there, the SIM is China Mobile's
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[] {ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? new Binder()
                : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
        // The proxy registered above answers asBinder with a new Binder and any other method with
        // 0, false or null by its return type; the destination number checked below follows from
        // this subscriber id.
        shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
        ActivityController<AccountApplicationActivity> c = Robolectric.buildActivity(AccountApplicationActivity.class).setup();
        c.pause().stop().restart().resume(); // the screen off and on
        AccountApplicationActivity act = c.get();
        // The apply page is a web page loaded with the logged-in uid, checked after the pause,
        // stop, restart and resume so the URL holds once the screen comes back.
        assertTrue(shadowOf((WebView) act.findViewById(R.id.webViewWebView)).getLastLoadedUrl().contains("/web/apply?uid=1001"));

        act.findViewById(R.id.accountApplyButton).performClick();
        sure();
        // The sure button of the confirm dialog is what sends the SMS; the shadow keeps its
        // address, text and the sent and delivery PendingIntents.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10657000001", sms.getDestinationAddress());
        assertEquals("[开户申请]我要开户", sms.getText());
        int toasts = ShadowToast.shownToastCount();
        // Sending the sent intent with RESULT_OK and then the delivery intent acts out the two
        // system callbacks, and each must give its own toast.
        sms.getSentIntent().send(Activity.RESULT_OK);
        Host.pump();
        assertEquals("短信发送成功", toast());
        sms.getDeliveryIntent().send();
        Host.pump();
        assertEquals("预约成功", toast());
        // Counting rules out a repeated toast, or one toast standing for both callbacks.
        assertEquals(toasts + 2, ShadowToast.shownToastCount()); // one of each
    }

    @Test
    public void intradayGuideListDetailAndReply() throws Exception {
        StandInServer server = Host.server();
        // The nickname holds a space and an ampersand, to check it arrives unchanged as the reply
        // author.
        server.account("1001").put("nickName", "金友 A&B");
        Host.login();
        IntradyGuideActivity list = Host.open(IntradyGuideActivity.class, new Intent());
        ListView guides = list.findViewById(R.id.titleListListView);
        // Each list row joins the author with the reply count, here two replies already on the
        // server.
        assertTrue(Host.waitFor(() -> Host.text(guides).contains("王老师（2回复）") && Host.text(guides).contains("白银开盘走弱")));

        shadowOf(guides).performItemClick(0);
        IntradyGuideDetailActivity detail = Host.next(IntradyGuideDetailActivity.class);
        ListView replies = detail.findViewById(R.id.titleListListView);
        assertTrue(Host.waitFor(() -> Host.text(replies).contains("第一目标283。")));
        assertTrue(Host.text(detail).contains("黄金T+D回踩279可轻仓做多"));

        // The first click, with the box still empty, is refused with the reply hint toast and
        // sends nothing.
        detail.findViewById(R.id.intradyGuideReplyButton).performClick();
        assertEquals(detail.getString(R.string.reply_hint), toast());
        EditText reply = detail.findViewById(R.id.replyCommentEditText);
        reply.setText("止损要设吗？");
        detail.findViewById(R.id.intradyGuideReplyButton).performClick();
        assertTrue(Host.waitFor(() -> Host.text(replies).contains("止损要设吗？")));
        // After a sent reply the box is cleared and the server holds three replies, the new one
        // last with the nickname as its author.
        assertEquals("", reply.getText().toString());
        assertEquals(3, server.data("services").getJSONArray("replies").length());
        assertEquals("金友 A&B", server.data("services").getJSONArray("replies").getJSONObject(2).getString("author"));
    }

    @Test
    public void quoteRemindersListPushAndSmsDeleteAPointAndPickAMetal() throws Exception {
        StandInServer server = Host.server();
        Host.login();
        // The quote types are loaded first; the reminder lists show metal names rather than the
        // tids stored with each reminder.
        QuotesMainLogic.getInstance().getQuotesType(Host.app());
        // Two push reminders for AUTD, one float and one point, and one SMS point reminder for
        // AGTD; only the push list shows until the SMS button is pressed.
        remind(server, 1, 1, "AUTD", 1, "280", "0.5", 0);
        remind(server, 2, 1, "AUTD", 2, "285", "", 0);
        remind(server, 3, 2, "AGTD", 2, "4700", "", 1);
        QuotesRemindActivity act = Host.open(QuotesRemindActivity.class, new Intent());
        ExpandableListView push = act.findViewById(R.id.quotesRemindPushExpandableListView);
        ExpandableListView sms = act.findViewById(R.id.quotesRemindSmsExpandableListView);
        // The float row prints the base price "280" as 280.00 with the range as given, and the
        // point row shows ">" from alertType 0.
        assertTrue(Host.waitFor(() -> Host.text(push).equals("黄金T+D\n浮动提醒\n基准价：280.00，浮动值：0.5\n点位提醒\n最新价>285\n")));

        act.findViewById(R.id.smsButton).performClick();
        assertTrue(Host.waitFor(() -> Host.text(sms).equals("白银T+D\n点位提醒\n最新价<4700\n")));
        // Position 1 is the first child row (position 0 is the group header); the click opens a
        // delete confirmation naming the reminder and its alert way.
        sms.performItemClick(sms.getChildAt(1), 1, 0);
        assertTrue(Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("白银T+D，最新价<4700\n提醒方式：短信提醒"));
        sure();
        // With its only reminder gone the SMS list is empty and the prompt view shows, while the
        // server keeps the two push reminders.
        assertTrue(Host.waitFor(() -> "删除成功".equals(toast()) && act.findViewById(R.id.promptTextView).isShown()));
        assertEquals(2, server.data("state").getJSONArray("reminders").length());

        // The add button opens a dialog listing metal names; picking item 1 opens the detail
        // screen, whose title ends in the SMS label because the SMS list is the one open.
        act.findViewById(R.id.addRemindTypeButton).performClick();
        ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.metalsNameListView);
        // The pump lets the name list fill before the item click.
        Host.pump();
        shadowOf(names).performItemClick(1);
        QuotesRemindDetailActivity detail = Host.next(QuotesRemindDetailActivity.class);
        assertEquals("白银T+D短信提醒", Host.text(detail.findViewById(R.id.quotesRemindDetailTitleTextView)).trim());
    }

    @Test
    public void reminderDetailFloatOnChangeOffAndPoints() throws Exception {
        StandInServer server = Host.server();
        Host.login();
        QuotesMainLogic.getInstance().getQuotesType(Host.app());
        // Quote type 2 matches the kind 2 found in the stored reminder at the end of this test.
        RemindLogic.getInstance().setQuotesType(2);
        QuotesRemindDetailActivity act = Host.open(QuotesRemindDetailActivity.class,
                new Intent().putExtra("id", "AUTD").putExtra("name", "黄金T+D"));
        EditText price = act.findViewById(R.id.basePriceEditText), range = act.findViewById(R.id.rangeEditText);
        TextView band = act.findViewById(R.id.remindValueTextView);
        View on = act.findViewById(R.id.quotesRemindSwitchImageView);
        // The screen starts filled from the server with base price 280.50 and range 0.5, and lists
        // the account's balance, frozen and bonus sums.
        assertTrue(Host.waitFor(() -> price.getText().toString().equals("280.50") && range.getText().toString().equals("0.5")));
        assertTrue(Host.text(act.findViewById(R.id.remindAccountLinearLayout)).contains("余额：\n25.00\n冻结：\n0.00\n赠送：\n5.00"));

        // Switching on is checked in order: an empty field is refused, then a range of 300 above
        // the base price 280.50, and only 1.5 passes.
        range.setText("");
        on.performClick();
        assertEquals("基准价或浮动值不能为空", toast());
        range.setText("300");
        on.performClick();
        assertEquals("浮动值不能大于基准价", toast());
        range.setText("1.5");
        on.performClick();
        // The band is the base plus and minus the range: 280.50 + 1.5 = 282.00 and 280.50 − 1.5 =
        // 279.00.
        assertTrue(Host.waitFor(() -> band.getText().toString().equals("报价>=282.00 或 报价<= 279.00")));
        assertTrue(on.isSelected());
        range.setText("2");
        // Clicking the settings row applies the new range, so with 2 the band becomes 282.50 and
        // 278.50.
        act.findViewById(R.id.remindSettingLinearLayout).performClick();
        assertTrue(Host.waitFor(() -> band.getText().toString().equals("报价>=282.50 或 报价<= 278.50")));

        act.findViewById(R.id.pointAddButton).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // lessImageView picks the "below" direction, seen later as "最新价<270"; sure with an empty
        // value is refused and the same dialog stays for the next try.
        add.findViewById(R.id.lessImageView).performClick();
        sure();
        assertEquals("输入不能为空", toast());
        ((EditText) add.findViewById(R.id.pointValueEditText)).setText("270");
        sure();
        ListView points = act.findViewById(R.id.remindPointListView);
        assertTrue(Host.waitFor(() -> "添加成功".equals(toast()) && Host.text(points).equals("点位提醒\n最新价<270\n")));
        // The add dialog closes only once the point is added.
        assertTrue(!add.isShowing());
        // Clicking the point row asks to delete it; sure confirms and the list empties.
        shadowOf(points).performItemClick(0);
        sure();
        assertTrue(Host.waitFor(() -> "删除成功".equals(toast()) && Host.text(points).equals("")));

        // A second click on the switch turns the float reminder off and clears the band.
        on.performClick();
        assertTrue(Host.waitFor(() -> !on.isSelected() && band.getText().length() == 0));
        // Switching off keeps the reminder on the server with open 0, price 280.50 and range 2;
        // the string reads tid, kind, type, open, price, range.
        JSONObject f = server.data("state").getJSONArray("reminders").getJSONObject(0);
        assertEquals("AUTD 2 1 0 280.50 2", f.get("tid") + " " + f.get("kind") + " " + f.get("type") + " " + f.get("open") + " "
                + f.get("price") + " " + f.get("range"));
    }

    @Test
    public void localRingsAndTimeWindow() throws Exception {
        StandInServer server = Host.server();
        Host.login();
        // Type 1 is part of the key the time window is stored under, "1001@1".
        RemindLogic.getInstance().setQuotesType(1);
        QuotesLocalRingSetUpActivity act = Host.open(QuotesLocalRingSetUpActivity.class, new Intent());
        TextView start = act.findViewById(R.id.localStartTimeEditText), end = act.findViewById(R.id.localEndTimeEditText);
        // The server gives the defaults 8:00 and 22:00, which also fill both pickers when the
        // dialog opens.
        assertTrue(Host.waitFor(() -> Host.text(act).contains("提醒开始时间\n8:00\n提醒结束时间\n22:00")));

        act.findViewById(R.id.endTimeRelativeLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker from = dialog.findViewById(R.id.startTimePicker), to = dialog.findViewById(R.id.endTimePicker);
        assertEquals(8, (int) from.getCurrentHour());
        assertEquals(22, (int) to.getCurrentHour());
        // A start hour of 23, after the 22 end, is refused and the dialog stays; 9:30 is then
        // accepted.
        from.setCurrentHour(23);
        sure();
        assertEquals("起始时间不能大于结束时间", toast());
        from.setCurrentHour(9);
        from.setCurrentMinute(30);
        sure();
        assertTrue(Host.waitFor(() -> "设置成功".equals(toast()) && start.getText().toString().equals("9:30") && !dialog.isShowing()));
        // The server keeps minutes unpadded, so the untouched end is stored as "22:0" while the
        // screen shows 22:00.
        assertEquals("{\"begin\":\"9:30\",\"end\":\"22:0\"}", server.data("state").getJSONObject("timeRanges").get("1001@1").toString());

        // A RESULT_OK with no picked URI means silence, so the label, the toast and the stored
        // fall ring all read "静音".
        act.findViewById(R.id.localFallRingRelativeLayout).performClick();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("静音", Host.text(act.findViewById(R.id.localFallRingTextView)).trim());
        assertEquals("提醒铃声设置为：静音", toast());
        assertEquals("静音", InitData.getInstance(act).getFallRing());
        // Giving the shadow media player a duration for the default alarm URI lets the picked
        // sound be prepared; only the toast's prefix is checked, and the stored rise ring is that
        // URI as a string.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(act, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        act.findViewById(R.id.localRiseRingRelativeLayout).performClick();
        pick = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Settings.System.DEFAULT_ALARM_ALERT_URI));
        assertTrue(toast().startsWith("提醒铃声设置为："));
        assertEquals(Settings.System.DEFAULT_ALARM_ALERT_URI.toString(), InitData.getInstance(act).getRiseRing());
    }

    @Test
    public void reminderPopUpVibratesWakesAndCloses() throws Exception {
        Host.server();
        // The notification sound gets media info and the ringer is set to vibrate before opening,
        // so the pop-up both vibrates and holds a wake lock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.app(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        ((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        RemindPopUpActivity act = Host.open(RemindPopUpActivity.class,
                new Intent().putExtra("info", "黄金T+D 最新价 > 提醒价格:285").putExtra("isup", true));
        // The title carries the time as two-digit hours, minutes and seconds, and the regex
        // accepts any time.
        assertTrue(Host.text(act).matches("(?s).*本地报价提醒（\\d\\d:\\d\\d:\\d\\d）\n黄金T\\+D 最新价 > 提醒价格:285\n.*"));
        ShadowVibrator vibrator = shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        // The vibration pattern starts with 800.
        assertEquals(800, vibrator.getPattern()[0]);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        act.findViewById(R.id.sureButton).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void realTradingOpensAnInstalledAppElseOffersTheDownload() throws Exception {
        Host.server();
        Host.login();
        ShadowPackageManager pm = shadowOf(Host.app().getPackageManager());
        // A launchable activity is registered for the trade package, so the real-trading row finds
        // an installed app and starts its component directly.
        ComponentName trade = new ComponentName("com.hengtong.trade", "com.hengtong.trade.Main");
        pm.addActivityIfNotPresent(trade);
        pm.addIntentFilterForActivity(trade, new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        RealTradingActivity real = Host.open(RealTradingActivity.class, new Intent());
        ListView list = real.findViewById(R.id.titleListListView);
        assertTrue(Host.waitFor(() -> Host.text(list).contains("恒通交易\n贵金属实盘交易客户端")));
        shadowOf(list).performItemClick(0);
        assertEquals(trade, shadowOf(real).getNextStartedActivity().getComponent());

        // tradeType 1 lists the simulated client, which is not installed, so the click first asks
        // and sure starts a view intent for its download.
        RealTradingActivity sim = Host.open(RealTradingActivity.class, new Intent().putExtra("tradeType", 1));
        ListView simList = sim.findViewById(R.id.titleListListView);
        assertTrue(Host.waitFor(() -> Host.text(simList).contains("模拟交易\n虚拟资金练习交易")));
        assertTrue(Host.text(sim).startsWith(sim.getString(R.string.simulation_trade)));
        shadowOf(simList).performItemClick(0);
        sure();
        Intent view = shadowOf(sim).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Api.SITE + "/download/simulate.apk", view.getDataString());
    }

    @Test
    public void tradeRulesListAndARulesPage() throws Exception {
        Host.server();
        TradeRulesActivity act = Host.open(TradeRulesActivity.class, new Intent());
        ListView list = act.findViewById(R.id.titleListListView);
        assertTrue(Host.waitFor(() -> Host.text(list).equals("交易时间\n保证金比例\n延期补偿费\n")));
        assertTrue(Host.readable(list));
        // Item 1 is the second rule, and the web page loads the rule detail URL with id 2 for that
        // position.
        shadowOf(list).performItemClick(1);
        WebViewActivity page = Host.next(WebViewActivity.class);
        assertEquals(Api.Services.TRADE_RULE_DETAIL + "2", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(Host.text(page).startsWith(act.getString(R.string.bussiness_rule)));
    }
}
