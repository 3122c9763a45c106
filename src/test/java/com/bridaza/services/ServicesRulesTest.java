/*
 * Checks the refusals and failures of the services screens against the StandInServer, reusing
 * sure() and toast() from ServicesJobsTest. Each test changes the account on the server (level,
 * safetyCode, phoneIsValid, cash, bonus) or stops the server. It then asserts the dialog or toast
 * shown and that server data stayed unchanged. The test that stops the server sets it up again in
 * a finally.
 */
package com.bridaza.services;

import static com.bridaza.services.ServicesJobsTest.sure;
import static com.bridaza.services.ServicesJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.bridaza.Host;
import com.bridaza.R;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.activity.services.IntradyGuideActivity;
import com.bridaza.activity.services.IntradyGuideDetailActivity;
import com.bridaza.activity.services.QuotesLocalRingSetUpActivity;
import com.bridaza.activity.services.QuotesRemindDetailActivity;
import com.bridaza.activity.services.RemindPopUpActivity;
import com.bridaza.activity.services.TradeRulesActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.RemindLogic;
import com.bridaza.logic.ServicesLogic;
import com.bridaza.server.StandInServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** Refusals and error paths of the services jobs. */
@RunWith(RobolectricTestRunner.class)
public class ServicesRulesTest {

    @Test
    public void intradayGuideNeedsALevelAbove100AndAValidLogin() throws Exception {
        StandInServer server = Host.server();
        // A level of exactly 100 is refused: the not-VIP dialog appears, sure sends the user to
        // AccountMainActivity, and closing finishes the list without loading any guides.
        server.account("1001").put("level", 100);
        Host.login();
        IntradyGuideActivity list = Host.open(IntradyGuideActivity.class, new Intent());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(Host.text(tip.getWindow().getDecorView()).contains(list.getString(R.string.not_vip)));
        sure();
        assertEquals(AccountMainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        tip.findViewById(R.id.dialogCloseImageView).performClick();
        assertTrue(list.isFinishing());
        assertEquals(0, ServicesLogic.getInstance().getIntradyGuideBeans().size());

        // After the level is raised to 200 and the user logs in again, the detail for guide 2
        // loads its two replies.
        server.account("1001").put("level", 200);
        Host.login();
        IntradyGuideDetailActivity detail = Host.open(IntradyGuideDetailActivity.class, new Intent().putExtra("id", 2));
        assertTrue(Host.waitFor(() -> ServicesLogic.getInstance().getIntradyGuideDetailBeans().size() == 2));
        // Changing the safetyCode on the server after login makes the next reply fail; the toast
        // asks for a retry and the server still has two replies.
        server.account("1001").put("safetyCode", "changed");
        ((EditText) detail.findViewById(R.id.replyCommentEditText)).setText("还能追吗？");
        detail.findViewById(R.id.intradyGuideReplyButton).performClick();
        assertTrue(Host.waitFor(() -> "回复失败，请重试".equals(toast())));
        assertEquals(2, server.data("services").getJSONArray("replies").length());
    }

    @Test
    public void smsRemindersNeedABoundPhoneAndEnoughCash() throws Exception {
        StandInServer server = Host.server();
        // With the phone not bound and 10.00 cash, adding a point first asks to bind the phone,
        // and sure leads to AccountMainActivity.
        server.account("1001").put("phoneIsValid", 0).put("cash", "10.00");
        Host.login();
        RemindLogic.getInstance().setQuotesType(2);
        Intent intent = new Intent().putExtra("id", "AUTD").putExtra("name", "黄金T+D");
        QuotesRemindDetailActivity first = Host.open(QuotesRemindDetailActivity.class, intent);
        EditText range = first.findViewById(R.id.rangeEditText);
        // Waiting for the range to fill makes sure the reminder data has loaded before the add
        // button is tried.
        assertTrue(Host.waitFor(() -> range.getText().length() > 0));
        first.findViewById(R.id.pointAddButton).performClick();
        assertTrue(Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未绑定手机"));
        sure();
        assertEquals(AccountMainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        server.account("1001").put("phoneIsValid", 1);
        // With the phone bound, a new detail screen shows balance 10.00, and turning on the float
        // reminder is refused with the cash_twenty_info toast.
        QuotesRemindDetailActivity act = Host.open(QuotesRemindDetailActivity.class, intent);
        EditText price = act.findViewById(R.id.basePriceEditText);
        assertTrue(Host.waitFor(() -> Host.text(act).contains("余额：\n10.00") && price.getText().length() > 0));
        act.findViewById(R.id.quotesRemindSwitchImageView).performClick();
        assertEquals(act.getString(R.string.cash_twenty_info), toast());

        // Cash and bonus drop to 0.00 only on the server after the screen showed 10.00, so this
        // refusal comes after sure: the cash_info toast shows, the dialog stays open and no
        // reminder is stored.
        server.account("1001").put("cash", "0.00").put("bonus", "0.00");
        act.findViewById(R.id.pointAddButton).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.pointValueEditText)).setText("270");
        sure();
        assertTrue(Host.waitFor(() -> act.getString(R.string.cash_info).equals(toast())));
        assertTrue(add.isShowing());
        assertEquals(new JSONArray().toString(), server.data("state").getJSONArray("reminders").toString());
    }

    @Test
    public void aSilentRingPopUpStillWakesTheScreen() throws Exception {
        Host.server();
        // A fall ring of "静音" with isup false still takes the wake lock, so the screen wakes even
        // with no sound.
        InitData.getInstance(Host.app()).setFallRing("静音");
        RemindPopUpActivity act = Host.open(RemindPopUpActivity.class,
                new Intent().putExtra("info", "白银T+D 最新价 < 提醒价格:4700").putExtra("isup", false));
        assertTrue(Host.text(act).contains("白银T+D 最新价 < 提醒价格:4700"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void withTheServerDownRulesAndTimeWindowSayTheyFailed() throws Exception {
        Host.server();
        Host.login();
        RemindLogic.getInstance().setQuotesType(1);
        QuotesLocalRingSetUpActivity ring = Host.open(QuotesLocalRingSetUpActivity.class, new Intent());
        // Waits until the time window has loaded before stopping the server, so only the save
        // fails.
        assertTrue(Host.waitFor(() -> Host.text(ring).contains("22:00")));
        StandInServer.stop();
        try {
            ring.findViewById(R.id.startTimeRelativeLayout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // sure on the time dialog with the server down gives the failure toast and leaves the
            // dialog open for a retry.
            sure();
            assertTrue(Host.waitFor(() -> "设置失败，请重试".equals(toast())));
            assertTrue(dialog.isShowing());

            // The trade rules screen, opened with no server, shows get_data_error instead of its
            // list.
            TradeRulesActivity rules = Host.open(TradeRulesActivity.class, new Intent());
            assertTrue(Host.waitFor(() -> rules.getString(R.string.get_data_error).equals(toast())));
        } finally {
            // The finally sets the server up again whether or not an assertion failed, so the
            // tests after this one have it.
            Host.server();
        }
    }
}
