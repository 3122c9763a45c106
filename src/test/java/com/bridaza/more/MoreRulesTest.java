/*
 * Covers what the More screens do when input is refused or data is missing. Each test calls
 * Host.server() and often removes or nulls an entry in the server's "more" data to force a
 * failure. It then checks toasts, fields left unchanged, the results stored in MoreLogic and
 * InitData, and the server's data, to confirm nothing was added.
 */
package com.bridaza.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.Host;
import com.bridaza.R;
import com.bridaza.activity.more.ContactUsActivity;
import com.bridaza.activity.more.FeedbackActivity;
import com.bridaza.activity.more.MetalsHistoryActivity;
import com.bridaza.activity.more.PriceConversionActivity;
import com.bridaza.activity.more.SystemSettingActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.MoreLogic;
import com.bridaza.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Refusals and error paths of the More jobs. */
@RunWith(RobolectricTestRunner.class)
public class MoreRulesTest {

    @Test
    public void contactWithoutAnswerPromptsAndWithoutPhoneFallsBack() throws Exception {
        StandInServer server = Host.server();
        // The removed contact object is kept so it can be put back, with its phone nulled, for the
        // second half.
        JSONObject contact = (JSONObject) server.data("more").remove("contact");
        ContactUsActivity a = Host.open(ContactUsActivity.class, new Intent(Host.app(), ContactUsActivity.class));
        assertTrue(Host.waitFor(() -> "未获得信息，请重试".equals(ShadowToast.getTextOfLatestToast())));
        // With no contact data loaded, both rows only toast and start no activity.
        a.findViewById(R.id.contactPhoneLinearLayout).performClick();
        assertEquals("未获得电话，请重试", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.contactQQLinearLayout).performClick();
        assertEquals("未获得银河客服QQ，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        // With the phone nulled, the screen falls back to showing 4001234567 and loads no page in
        // its WebView.
        server.data("more").put("contact", contact.put("phone", JSONObject.NULL));
        ContactUsActivity b = Host.open(ContactUsActivity.class, new Intent(Host.app(), ContactUsActivity.class));
        TextView phone = b.findViewById(R.id.contactPhoneTextView);
        assertTrue(Host.waitFor(() -> phone.getText().toString().equals("4001234567")));
        assertNull(shadowOf((WebView) b.findViewById(R.id.webViewWebView)).getLastLoadedUrl());
    }

    @Test
    public void feedbackRefusedByTheServerKeepsTheInputAndAddsNothing() throws Exception {
        StandInServer server = Host.server();
        FeedbackActivity a = Host.open(FeedbackActivity.class, new Intent(Host.app(), FeedbackActivity.class));
        EditText input = a.findViewById(R.id.feedbackEditText);
        assertTrue(Host.waitFor(() -> Host.text(a.findViewById(R.id.feedbackListView)).contains("欢迎")));
        // Blank-only input passes the client's empty check, but the server answers with stat 400.
        input.setText("   ");
        a.findViewById(R.id.feedbackSubmitButton).performClick();
        assertTrue(Host.waitFor(() -> MoreLogic.getInstance().getFeedbackAddResult().getStat() == 400));
        // Host.pump lets the refused result reach the screen before the kept input and the single
        // stored entry are checked.
        Host.pump();
        assertEquals("   ", input.getText().toString());
        assertEquals(1, server.data("more").getJSONArray("feedback").length());
    }

    @Test
    public void historyShownAgainKeepsOneImageEachAndFailureShowsNone() throws Exception {
        StandInServer server = Host.server();
        // type 0 opens the gold history, which shows two chart rows.
        Intent gold = new Intent(Host.app(), MetalsHistoryActivity.class).putExtra("type", 0);
        ActivityController<MetalsHistoryActivity> c = Robolectric.buildActivity(MetalsHistoryActivity.class, gold).setup();
        LinearLayout list = c.get().findViewById(R.id.historyChildLinearLayout);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2));
        // Stopping and starting again must leave the row count at 2 rather than adding a second
        // set.
        c.stop().start();
        Host.pump();
        assertEquals(2, list.getChildCount());

        // Without the silver entry, the image URL result has stat -1 and the screen adds no rows.
        server.data("more").getJSONObject("history").remove("silver");
        Intent silver = new Intent(Host.app(), MetalsHistoryActivity.class).putExtra("type", 1);
        MetalsHistoryActivity a = Host.open(MetalsHistoryActivity.class, silver);
        assertTrue(Host.waitFor(() -> MoreLogic.getInstance().getImageUrlResult().getStat() == -1));
        Host.pump();
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.historyChildLinearLayout)).getChildCount());
    }

    @Test
    public void priceConversionIgnoresUnreadableInputAndAMissingRate() throws Exception {
        Host.server();
        PriceConversionActivity a = Host.open(PriceConversionActivity.class, new Intent());
        EditText usd = a.findViewById(R.id.usdInputEditText), gram = a.findViewById(R.id.rmbInputEditText);
        assertTrue(Host.waitFor(() -> usd.getText().length() > 0));
        // A lone "." is ignored without error, while ".5" converts to 0.099 in the gram field
        // using the loaded rate.
        usd.setText(".");
        usd.setText(".5");
        assertEquals("0.099", gram.getText().toString());
        gram.setText(".");
        Host.server();
        // With the server stopped, the rate shows only "1：" and conversions give -- in the sell
        // row; the finally block starts the server again for later tests.
        StandInServer.stop();
        try {
            PriceConversionActivity b = Host.open(PriceConversionActivity.class, new Intent());
            TextView rate = b.findViewById(R.id.usdRmbRateTextView);
            assertTrue(Host.waitFor(() -> rate.getText().toString().equals("1：")));
            ((EditText) b.findViewById(R.id.usdInputEditText)).setText("22");
            ((EditText) b.findViewById(R.id.rmbInputEditText)).setText("5");
            assertEquals("--\n--\n--\n--\n--\n", Host.text(b.findViewById(R.id.metalSellLinearLayout)));
        } finally {
            Host.server();
        }
    }

    @Test
    public void intervalBelowFiveSecondsOrEmptyIsRefused() throws Exception {
        Host.server();
        SystemSettingActivity a = Host.open(SystemSettingActivity.class, new Intent());
        // The sub button lowers the value by one but not below 5, so two taps from 6 give 5.
        a.findViewById(R.id.refreshClockSetLinearLayout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText sec = d.findViewById(R.id.setSecEditText);
        sec.setText("6");
        d.findViewById(R.id.secSubButton).performClick();
        d.findViewById(R.id.secSubButton).performClick();
        assertEquals("5", sec.getText().toString());
        // A typed 4 is refused on confirm with the minimum-interval toast.
        sec.setText("4");
        d.findViewById(R.id.dialogSureButton).performClick();
        assertEquals("最小刷新间隔为5秒", ShadowToast.getTextOfLatestToast());
        // With empty text, add and sub leave it empty and confirm asks for a time. The dialog
        // stays open and the stored interval stays 10.
        sec.setText("");
        d.findViewById(R.id.secAddButton).performClick();
        d.findViewById(R.id.secSubButton).performClick();
        assertEquals("", sec.getText().toString());
        d.findViewById(R.id.dialogSureButton).performClick();
        assertEquals("请输入刷新时间", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals(10, InitData.getInstance(a).getRefreshClock());
    }
}
