/*
 * Drives each job of the More menu end to end under Robolectric. Every test first calls
 * Host.server(), then opens a screen either directly or by clicking its row on MoreMainActivity.
 * It then checks what shows on screen, the intents and services started, the dialogs and toasts,
 * and the values stored in InitData, AccountLogic, MoreLogic or the server's own data. The helpers
 * more(), row(), dialogText() and interval() share the menu-opening, latest-dialog and
 * interval-dialog steps. historyChart() fetches the image a history row is expected to show.
 */
package com.bridaza.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.Host;
import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.activity.more.BrandGoldActivity;
import com.bridaza.activity.more.ContactUsActivity;
import com.bridaza.activity.more.EtfActivity;
import com.bridaza.activity.more.FeedbackActivity;
import com.bridaza.activity.more.MetalsHistoryActivity;
import com.bridaza.activity.more.MoreMainActivity;
import com.bridaza.activity.more.PriceConversionActivity;
import com.bridaza.activity.more.SystemSettingActivity;
import com.bridaza.activity.more.TDDeferredChargesActivity;
import com.bridaza.activity.quotes.QuotesMainActivity;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.MoreLogic;
import com.bridaza.server.StandInServer;
import com.bridaza.service.MonitorService;
import com.bridaza.service.more.GetEtfAgDataService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** The More jobs, each from the More menu through its screen, services, logic and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    static MoreMainActivity more() {
        // Each call opens a new MoreMainActivity through Host.open with an empty intent.
        return Host.open(MoreMainActivity.class, new Intent());
    }

    /** Taps a row of the More menu and opens the screen it starts. */
    static <T extends Activity> T row(int id, Class<T> cls) {
        // A new menu is opened for every tap, so the activity Host.next returns is the one this
        // click asked for.
        more().findViewById(id).performClick();
        return Host.next(cls);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields empty text when no dialog exists or the latest one was dismissed, so contains()
        // checks fail instead of throwing.
        return d != null && d.isShowing() ? Host.text(d.getWindow().getDecorView()) : "";
    }

    @Test
    public void moreMenuOpensItsScreensPagesUpdateAndQuit() throws Exception {
        Host.server();
        QuotesMainActivity quotes = Host.open(QuotesMainActivity.class, new Intent());
        ((ViewGroup) quotes.findViewById(R.id.navigationLinearLayout)).getChildAt(3).performClick();
        // The fourth child of the navigation bar is expected to start MoreMainActivity, which
        // Host.next then hands back.
        MoreMainActivity more = Host.next(MoreMainActivity.class);
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i], compared by
        // class name of the next started activity; index 6, the account information row, must
        // start AccountMainActivity.
        int[] ids = {R.id.feedbackLinearLayout, R.id.goldHistoryLinearLayout, R.id.brandGoldLinearLayout,
                R.id.etfLinearLayout, R.id.tdChargesLinearLayout, R.id.priceCalLinearLayout,
                R.id.accountInformationLinearLayout, R.id.systemSettingLinearLayout};
        Class<?>[] screens = {FeedbackActivity.class, MetalsHistoryActivity.class, BrandGoldActivity.class,
                EtfActivity.class, TDDeferredChargesActivity.class, PriceConversionActivity.class,
                AccountMainActivity.class, SystemSettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            more.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
        // pages, titles and urls are also parallel: each row opens WebViewActivity whose text
        // starts with titles[i] and whose WebView last loaded urls[i].
        int[] pages = {R.id.disclaimerLinearLayout, R.id.aboutUsLinearLayout, R.id.instructionsForUseLinearLayout};
        String[] titles = {"免责声明", "关于我们", "使用说明"};
        String[] urls = {Api.WebUrl.DISCLAIMER, Api.WebUrl.ABOUT_US, Api.WebUrl.INSTRUCTION};
        for (int i = 0; i < pages.length; i++) {
            more.findViewById(pages[i]).performClick();
            WebViewActivity page = Host.next(WebViewActivity.class);
            assertTrue(Host.text(page).startsWith(titles[i]));
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }

        more.findViewById(R.id.updateHistoryLinearLayout).performClick();
        // With the version as first stored, the update row reports the latest version; the dialog
        // is dismissed so the next dialogText() reads only the new one.
        assertTrue(dialogText().contains("您的软件为最新版本"));
        ShadowDialog.getLatestDialog().dismiss();
        // After the stored version is set to 2 the same row reports an outdated version, and its
        // sure button starts an ACTION_VIEW intent for InitData's download URL.
        InitData.getInstance(more).setVersion(2);
        more.findViewById(R.id.updateHistoryLinearLayout).performClick();
        assertTrue(dialogText().contains("不是最新版本"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogSureButton).performClick();
        Intent download = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(InitData.getInstance(more).getDownloadUrl(), download.getDataString());

        // Logging in first lets the quit button be checked for clearing the login, finishing the
        // menu and killing this process.
        Host.login();
        more.findViewById(R.id.quitButton).performClick();
        assertFalse(AccountLogic.getInstance().isHasLogin());
        assertTrue(more.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void brandGoldListsEachBrandsPrice() throws Exception {
        Host.server();
        BrandGoldActivity a = row(R.id.brandGoldLinearLayout, BrandGoldActivity.class);
        // Each brand row reads as four newline-separated values; the test waits for the first row,
        // and the second is then expected to be present as well.
        assertTrue(Host.waitFor(() -> Host.text(a).contains("菜百\n投资金条\n291\n9999")));
        assertTrue(Host.text(a).contains("周大福\n足金饰品\n402\n999"));
    }

    @Test
    public void contactUsDialsCopiesQQAndShowsThePage() throws Exception {
        Host.server();
        // Opened directly with an explicit intent, not through the menu.
        ContactUsActivity a = Host.open(ContactUsActivity.class, new Intent(Host.app(), ContactUsActivity.class));
        assertTrue(Host.waitFor(() -> Host.text(a).contains("客服电话：\n4008206666\n客服QQ：\n800098765")));
        // Only the prefix is fixed, because the key query value is not pinned here.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webViewWebView)).getLastLoadedUrl()
                .startsWith(Api.SITE + "/more/contact/page?key="));
        // The phone row dials the number shown, as ACTION_DIAL with a tel: URI.
        a.findViewById(R.id.contactPhoneLinearLayout).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008206666", dial.getDataString());
        // The QQ row copies the number to the clipboard and, with no QQ app in the Robolectric
        // environment, shows the install toast.
        a.findViewById(R.id.contactQQLinearLayout).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800098765", clip.getText().toString());
        assertEquals("您的手机未安装手机QQ，请安装后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void etfListsGoldAndSilverHoldingsWithTitles() throws Exception {
        Host.server();
        EtfActivity a = row(R.id.etfLinearLayout, EtfActivity.class);
        // The test waits for the gold total only; the silver total and both lists' rows are then
        // expected to be present as well.
        assertTrue(Host.waitFor(() -> Host.text(a).contains("黄金ETF当前持仓：1012.34吨")));
        String text = Host.text(a);
        assertTrue(text, text.contains("白银ETF当前持仓：10265.42吨"));
        // The 2013-06-14 row comes from the silver data and the 2013-06-12 row from the gold data,
        // which carries a negative change of -4.52.
        assertTrue(text, text.contains("2013-06-14\n10265.42\n30.11\n22.45\n16:30"));
        assertTrue(text, text.contains("2013-06-12\n1014.75\n-4.52\n1392.10\n16:30"));
        assertTrue(Host.readable(a.findViewById(R.id.etfAuListView))); // a fall, no change and a rise all read
    }

    @Test
    public void etfSilverServiceLoadsAndAnnouncesTheSilverHoldings() throws Exception {
        Host.server();
        // Runs GetEtfAgDataService alone, with no screen open, to check only its broadcast and the
        // beans it stores.
        Host.app().startService(new Intent(Host.app(), GetEtfAgDataService.class));
        // Success is a com.bridaza.EtfReceiver broadcast with flag 100; the first stored bean must
        // then hold 10265.42.
        assertTrue(Host.waitFor(() -> shadowOf(Host.app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.bridaza.EtfReceiver".equals(i.getAction()) && i.getIntExtra("flag", 0) == 100)));
        assertEquals("10265.42", MoreLogic.getInstance().getEtfAgBeans().get(0).getPositions());
    }

    @Test
    public void feedbackSendsAndListsWithAnswersLoggedInAndNot() throws Exception {
        StandInServer server = Host.server();
        // The menu click only records the intent, and FeedbackActivity is built from it through a
        // controller so that its lifecycle can be driven later.
        more().findViewById(R.id.feedbackLinearLayout).performClick();
        ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(Host.app()).getNextStartedActivity()).setup();
        FeedbackActivity a = c.get();
        View list = a.findViewById(R.id.feedbackListView);
        assertTrue(Host.waitFor(() -> Host.text(list).contains("欢迎提出宝贵意见。")));
        EditText input = a.findViewById(R.id.feedbackEditText);
        View send = a.findViewById(R.id.feedbackSubmitButton);
        // An empty input is refused by a toast.
        send.performClick();
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());

        input.setText("行情刷新很及时");
        send.performClick();
        assertTrue(Host.waitFor(() -> Host.text(list).contains("行情刷新很及时")));
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        // Logging in between the two sends makes the second entry carry the account's uid.
        Host.login();
        input.setText("希望增加铂金");
        c.pause().stop().restart().resume(); // leaving the app and coming back reloads the list, the input stays
        // Waits until the latest dialog, shown by the reload, has closed before sending again.
        assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("希望增加铂金", input.getText().toString());
        send.performClick();
        assertTrue(Host.waitFor(() -> Host.text(list).contains("希望增加铂金")));
        // Entry 0 is the one already on the list, so entry 1 is the logged-out send with uid 0 and
        // entry 2 is the logged-in send with uid 1001.
        JSONArray kept = server.data("more").getJSONArray("feedback");
        assertEquals("0", kept.getJSONObject(1).getString("uid"));
        assertEquals("1001", kept.getJSONObject(2).getString("uid"));
    }

    static Bitmap historyChart(String tid) {
        // Reads the chart for a tid straight from the server's image endpoint. Any failure is
        // rethrown unchecked so that it can be used inside Stream.map.
        try (InputStream in = new URL(Api.SITE + "/img/history?tid=" + tid).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Wraps the checked exception because a method reference in map cannot throw it.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void historyShowsEachChartImageOnce() throws Exception {
        Host.server();
        // ids, titles and tids are parallel: the gold row must show the XAU then AUTD charts, and
        // the third row three charts in the listed order.
        int[] ids = {R.id.goldHistoryLinearLayout, R.id.silverHistoryLinearLayout, R.id.auAgUsOilPercentLinearLayout};
        String[] titles = {"黄金", "白银", "原油"};
        String[][] tids = {{"XAU", "AUTD"}, {"XHAG", "AGTD"}, {"XAU", "XHAG", "XPT"}};
        for (int t = 0; t < 3; t++) {
            MetalsHistoryActivity a = row(ids[t], MetalsHistoryActivity.class);
            LinearLayout list = a.findViewById(R.id.historyChildLinearLayout);
            // each row ends up showing its own metal's chart as the stand-in draws it
            Bitmap[] charts = Stream.of(tids[t]).map(MoreJobsTest::historyChart).toArray(Bitmap[]::new);
            // The child count and every bitmap, compared by position, must match, so an extra,
            // missing or misordered image fails.
            assertTrue(titles[t], Host.waitFor(() -> list.getChildCount() == charts.length
                    && IntStream.range(0, charts.length).allMatch(i -> charts[i].sameAs(
                            ((BitmapDrawable) ((ImageView) list.getChildAt(i)).getDrawable()).getBitmap()))));
            // The screen's text must also name the metal for this row.
            assertTrue(Host.text(a), Host.text(a).contains(titles[t]));
        }
    }

    @Test
    public void priceConversionFillsTheOtherFieldsAndRows() throws Exception {
        Host.server();
        PriceConversionActivity a = row(R.id.priceCalLinearLayout, PriceConversionActivity.class);
        EditText usd = a.findViewById(R.id.usdInputEditText), gram = a.findViewById(R.id.rmbInputEditText),
                ounce = a.findViewById(R.id.rmbAsInputEditText);
        // Opening the converter fills the USD field with 22.450; the other fields are derived from
        // it at the rate 6.1350 shown below.
        assertTrue(Host.waitFor(() -> usd.getText().toString().equals("22.450")));
        View sell = a.findViewById(R.id.metalSellLinearLayout), buy = a.findViewById(R.id.metalBuyLinearLayout);
        assertTrue(Host.text(a).contains("1：6.1350"));
        // The ounce field is 22.45 × 6.1350 = 137.73, and the gram field is the per-gram value
        // 4.428.
        assertEquals("4.428 137.73", gram.getText() + " " + ounce.getText());
        // Each row holds five values; the last value of the sell row is the gram price × 1000, so
        // 4.428 gives 4428.
        assertEquals("4433\n4432\n137.77\n4434\n4428\n", Host.text(sell));
        assertEquals("4441\n4440\n137.92\n4442\n4436\n", Host.text(buy));
        gram.setText("5");
        // Entering 5 grams gives 155.52 per ounce, and 155.52 ÷ 6.1350 = 25.35 USD.
        assertEquals("25.35 155.52", usd.getText() + " " + ounce.getText());
        assertEquals("5005\n5004\n155.56\n5006\n5000\n", Host.text(sell));
        gram.setText("4.002"); // ×1000 in float gives 4001.9998, rounded to the nearest yuan
        // Only the integer values are pinned, and the third value is left loose.
        assertTrue(Host.text(sell), Host.text(sell).matches("4007\n4006\n[0-9.]+\n4008\n4002\n"));
        ounce.setText("150");
        // Entering 150 per ounce gives 150 ÷ 6.1350 = 24.45 USD.
        assertEquals("24.45 4.82", usd.getText() + " " + gram.getText());
        assertEquals("4833\n4832\n150.19\n4834\n4828\n", Host.text(buy));
        // Clearing USD empties both other fields and shows -- for every value in both rows.
        usd.setText("");
        assertEquals("", gram.getText() + "" + ounce.getText());
        assertEquals("--\n--\n--\n--\n--\n", Host.text(sell));
        assertEquals("--\n--\n--\n--\n--\n", Host.text(buy));
    }

    /** Sets an interval through its row's dialog. */
    static void interval(Activity a, int rowId, String seconds) {
        // Assumes the row opens a dialog holding setSecEditText, which becomes the latest dialog.
        a.findViewById(rowId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.setSecEditText)).setText(seconds);
        d.findViewById(R.id.dialogSureButton).performClick();
    }

    @Test
    public void systemSettingsReadAndSaveEachSettingAndQuotesFollow() throws Exception {
        Host.server();
        SystemSettingActivity a = row(R.id.systemSettingLinearLayout, SystemSettingActivity.class);
        InitData data = InitData.getInstance(a);
        // One click on each box flips it, so the asserted false true false means refresh clock and
        // push started checked and screen light started unchecked.
        int[] boxes = {R.id.refreshClockShowCheckBox, R.id.screenLightCheckBox, R.id.cbPushNotifiShow};
        for (int id : boxes) {
            a.findViewById(id).performClick();
        }
        assertEquals("false true false", data.getRefreshClockShow() + " " + data.getScreenLight() + " " + data.getReceivePush());
        // The refresh clock box is turned back on, so the countdown checked at the end is shown.
        a.findViewById(R.id.refreshClockShowCheckBox).performClick();
        interval(a, R.id.refreshClockSetLinearLayout, "40");
        interval(a, R.id.widgetSetSecLinearLayout, "90");
        assertEquals(40, data.getRefreshClock());
        assertEquals(90, data.getWidgetRefreshClock());
        assertTrue(Host.text(a).contains("当前刷新间隔40秒\n"));
        assertTrue(Host.text(a).contains("当前刷新间隔90秒\n"));
        CheckBox widgets = a.findViewById(R.id.widgetsRefreshCheckBox);
        // Turning widget refresh off and then on again must start MonitorService, read as the next
        // started service.
        widgets.performClick();
        assertFalse(data.getAutoWidgetRefresh());
        widgets.performClick();
        assertTrue(data.getAutoWidgetRefresh());
        assertEquals(MonitorService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());

        // the quotes screen counts down from the interval set here
        QuotesMainActivity quotes = Host.open(QuotesMainActivity.class, new Intent());
        TextView clock = quotes.findViewById(R.id.refreshClockTextView);
        // The countdown starts from the saved 40 and may tick a few seconds before the check, so
        // 35 to 40 is accepted.
        assertTrue(Host.waitFor(() -> clock.getText().toString().matches("3[5-9]|40")));
    }

    @Test
    public void tdDeferredChargesListsEachDay() throws Exception {
        Host.server();
        TDDeferredChargesActivity a = row(R.id.tdChargesLinearLayout, TDDeferredChargesActivity.class);
        // Waits for the first date to appear, then checks the header and the whole 2013-06-14 row
        // of gold and silver values.
        assertTrue(Host.waitFor(() -> Host.text(a).contains("2013-06-12")));
        assertTrue(Host.text(a), Host.text(a).contains("黄金支付方向\n黄金是否超期\n白银支付方向\n白银是否超期"));
        assertTrue(Host.text(a), Host.text(a).contains("2013-06-14\n空付多\n超期\n多付空\n超期"));
    }
}
