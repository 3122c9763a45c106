/*
 * Drives each account feature through the screens a user would tap, then checks the toasts, the
 * visible text and the account records that StandInServer holds. Every test begins with
 * Host.server(), which resets the server's data and ends the previous app process, so each test
 * starts with fresh singletons. The static helpers type into and click views by id on an activity,
 * a dialog or a view. click pumps the main looper, while toast, shows and waitFor poll for up to
 * ten seconds because replies arrive on other threads. Account "1001" is the seeded user with
 * phone 13800000000 and password 123456.
 */
package com.bridaza.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bridaza.Host;
import com.bridaza.R;
import com.bridaza.activity.account.AccountConsumeHistoryActivity;
import com.bridaza.activity.account.AccountFindPasswordActivity;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.activity.account.AccountModifyPasswordActivity;
import com.bridaza.activity.account.AccountRechargeActivity;
import com.bridaza.activity.account.AccountRechargeHistoryActivity;
import com.bridaza.activity.account.AccountRegisterActivity;
import com.bridaza.activity.account.AccountUpdateServiceActivity;
import com.bridaza.activity.more.ContactUsActivity;
import com.bridaza.server.StandInServer;
import com.dallanex.creditcard.android.DallanexActivity;
import com.dallanex.creditcard.android.HttpHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, each from the screen a user reaches it by, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static AccountMainActivity openMain() {
        return Host.open(AccountMainActivity.class, new Intent(Host.app(), AccountMainActivity.class));
    }

    /**
     * Accepts a View, an Activity or a Dialog; anything else fails the Dialog cast with a
     * ClassCastException.
     */
    static View root(Object screen) {
        return screen instanceof View ? (View) screen : screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : ((Dialog) screen).getWindow().getDecorView();
    }

    /**
     * Only sets the text; nothing is pumped until the next click.
     */
    static void type(Object screen, int id, String text) {
        ((EditText) root(screen).findViewById(id)).setText(text);
    }

    /**
     * The pump runs what the click posted and any service it started, but it does not wait for
     * network replies, so callers poll for those.
     */
    static void click(Object screen, int id) {
        root(screen).findViewById(id).performClick();
        Host.pump();
    }

    /**
     * Reads only the latest toast, so if an earlier step already left the same text there, it
     * returns at once.
     */
    static boolean toast(String text) {
        return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Checks only this view's own visibility, not that of its parents, and does not wait.
     */
    static boolean shown(Object screen, int id) {
        return root(screen).findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Polls because the screen text comes from replies; Host.text skips views that are not
     * visible.
     */
    static boolean shows(Object screen, String text) {
        return Host.waitFor(() -> Host.text(root(screen)).contains(text));
    }

    /** Logs in on the account screen's login panel as the seeded account. */
    static AccountMainActivity login() {
        AccountMainActivity main = openMain();
        type(main, R.id.loginNameEditText, "13800000000");
        type(main, R.id.loginPwdEditText, "123456");
        click(main, R.id.loginButton);
        // The info panel becoming visible is the sign that the login has finished.
        assertTrue(Host.waitFor(() -> shown(main, R.id.accountInfoView)));
        return main;
    }

    @Test
    public void loginShowsTheAccountAndAutoLoginLogsInAgain() throws Exception {
        Host.server();
        AccountMainActivity main = openMain();
        click(main, R.id.loginButton);
        // Read without waiting, so the empty-field check must happen before any request is sent.
        assertEquals("账号/密码不能为空", ShadowToast.getTextOfLatestToast());
        type(main, R.id.loginNameEditText, "13800000000");
        type(main, R.id.loginPwdEditText, "654321");
        click(main, R.id.loginButton);
        assertTrue(toast("用户名或密码错误"));
        // A failed login must leave the login panel up.
        assertTrue(shown(main, R.id.accountLoginView));

        // Turns on remembering the password before the successful login, and the new-process visit
        // below relies on this.
        click(main, R.id.rememberPasswordImageView);
        type(main, R.id.loginPwdEditText, "123456");
        click(main, R.id.loginButton);
        assertTrue(toast("登录成功"));
        String text = Host.show(main, "account-info");
        for (String s : new String[] {"88001001", "金友", "张三", "13800000000", "25.00", "5.00", "0.00", "800", "金卡会员",
                "未入金", "可享受银卡会员所有服务及：", "盘中指导、独家策略。", "开立实盘账户即可升级为钻石会员。"}) {
            assertTrue(s, text.contains(s));
        }
        assertEquals(70, ((ProgressBar) main.findViewById(R.id.accountProgressBar)).getProgress());

        // Host.server() ends the app's services and singletons, so only what the app kept outside
        // them can log the new screen in.
        Host.server(); // the next visit, in a new process
        AccountMainActivity again = openMain();
        assertTrue(Host.waitFor(() -> shown(again, R.id.accountInfoView)));
        assertTrue(Host.text(again).contains("金友"));
    }

    @Test
    public void logoutShowsTheLoginPanelAndStays() throws Exception {
        Host.server();
        // Remembering is switched on first, so the test shows that logout stops the auto-login
        // even then.
        click(openMain(), R.id.rememberPasswordImageView);
        AccountMainActivity main = login();
        click(main, R.id.accountLogOutButton);
        assertTrue(shown(main, R.id.accountLoginView));
        AccountMainActivity again = openMain(); // the next visit
        // Gives an auto-login request time to be sent; the pump then delivers any reply before the
        // check.
        Thread.sleep(1000); // time for an auto-login, which must not happen
        Host.pump();
        assertTrue(shown(main, R.id.accountLoginView) && shown(again, R.id.accountLoginView));
    }

    @Test
    public void registerByPhoneWithTheSmsCodeAndByQQ() throws Exception {
        StandInServer server = Host.server();
        click(openMain(), R.id.registerLinearLayout);
        AccountRegisterActivity reg = Host.next(AccountRegisterActivity.class);
        type(reg, R.id.registerPhoneEditText, "13900000001");
        click(reg, R.id.sendVerificationButton);
        assertTrue(toast("验证码发送成功"));
        // smsCode reads the code the server issued for that phone, as a user would read it from
        // the message.
        type(reg, R.id.enterVerificationEditText, server.smsCode("13900000001"));
        type(reg, R.id.registerUserNameEditText, "新人");
        type(reg, R.id.registerPasswordEditText, "pw1234");
        type(reg, R.id.registerConfirmPasswordEditText, "pw1234");
        click(reg, R.id.registerButton);
        assertTrue(toast("注册成功"));
        assertTrue(reg.isFinishing());
        assertEquals("新人", server.account("13900000001").getString("nickName"));

        // Opened directly with an empty Intent rather than through the main screen.
        AccountRegisterActivity qq = Host.open(AccountRegisterActivity.class, new Intent());
        click(qq, R.id.qqButton);
        type(qq, R.id.registerQQEditText, "987654");
        type(qq, R.id.registerUserNameEditText, "企鹅");
        type(qq, R.id.registerPasswordEditText, "pw1234");
        type(qq, R.id.registerConfirmPasswordEditText, "pw1234");
        click(qq, R.id.registerButton);
        assertTrue(toast("注册成功,请登录您的邮箱激活后登录"));
        // The first recorded mail must go to the qq.com address of the QQ number that was typed.
        assertTrue(server.data("state").getJSONArray("mails").getJSONObject(0).getString("to").equals("987654@qq.com"));
    }

    @Test
    public void findPasswordByQQThenByPhone() throws Exception {
        StandInServer server = Host.server();
        // Gives account 1001 a QQ number so that the QQ lookup below finds it.
        server.account("1001").put("qq", "123456");
        AccountMainActivity main = openMain();
        click(main, R.id.forgetPasswordTextView);
        AccountFindPasswordActivity find = Host.next(AccountFindPasswordActivity.class);
        click(find, R.id.qqButton);
        type(find, R.id.qqFindEditText, "123456");
        click(find, R.id.qqFindPasswordButton);
        assertTrue(toast("邮件发送成功，请登录QQ邮箱修改密码"));
        assertEquals("123456@qq.com", server.data("state").getJSONArray("mails").getJSONObject(0).getString("to"));

        click(main, R.id.forgetPasswordTextView); // opened again, it shows the phone panel
        AccountFindPasswordActivity phone = Host.next(AccountFindPasswordActivity.class);
        type(phone, R.id.phoneEditText, "13800000000");
        click(phone, R.id.phoneGetVerificationButton);
        assertTrue(toast("获取成功"));
        type(phone, R.id.phoneVerificationEditText, server.smsCode("13800000000"));
        type(phone, R.id.phoneNewPasswordEditText, "abc999");
        type(phone, R.id.phoneConfirmPasswordEditText, "abc999");
        click(phone, R.id.phoneSureButton);
        assertTrue(toast("密码修改成功，您可返回登录"));
        assertTrue(phone.isFinishing());
        // Phone 13800000000 belongs to account 1001, so the reset by phone must have changed that
        // account's stored password.
        assertEquals("abc999", server.account("1001").getString("password"));
    }

    @Test
    public void changePassword() throws Exception {
        StandInServer server = Host.server();
        click(login(), R.id.accountChangePasswordRelativeLayout);
        AccountModifyPasswordActivity change = Host.next(AccountModifyPasswordActivity.class);
        type(change, R.id.oldPasswordEditText, "000000");
        type(change, R.id.newPasswordEditText, "q7&Lp42x");
        type(change, R.id.confirmPasswordEditText, "q7&Lp42x");
        click(change, R.id.changePasswordButton);
        // A wrong old password must be refused before the right one is tried.
        assertTrue(toast("密码不正确，请重试"));
        type(change, R.id.oldPasswordEditText, "123456");
        click(change, R.id.changePasswordButton);
        assertTrue(toast("密码修改成功"));
        assertTrue(change.isFinishing());
        assertEquals("q7&Lp42x", server.account("1001").getString("password"));
    }

    @Test
    public void changeNicknameNameAndBindPhoneAndQQ() throws Exception {
        StandInServer server = Host.server();
        AccountMainActivity main = login();
        click(main, R.id.accountNickNameModifyButton);
        // getLatestDialog returns the most recent dialog, which is the one this click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.modifyInfoEditText, "金友2");
        click(dialog, R.id.dialogSureButton);
        assertTrue(toast("修改成功"));
        click(main, R.id.accountNameModifyButton);
        Dialog name = ShadowDialog.getLatestDialog();
        type(name, R.id.modifyInfoEditText, "李四");
        click(name, R.id.dialogSureButton);
        // No toast is checked for the name change; the test takes the dialog closing as success.
        assertTrue(Host.waitFor(() -> !name.isShowing()));

        click(main, R.id.accountPhoneBindImageView);
        Dialog phone = ShadowDialog.getLatestDialog();
        type(phone, R.id.modifyPhoneEditText, "13900000002");
        click(phone, R.id.sendVerificationButton);
        assertTrue(toast("验证码发送成功"));
        type(phone, R.id.verificationEditText, server.smsCode("13900000002"));
        click(phone, R.id.dialogSureButton);
        assertTrue(Host.waitFor(() -> !phone.isShowing()));

        click(main, R.id.accountQQBindButton);
        // Typing into the phone dialog after the QQ click means the test expects the app to show
        // that same dialog again, with the same field, for the QQ number.
        type(phone, R.id.modifyPhoneEditText, "20001");
        click(phone, R.id.dialogSureButton);
        assertTrue(toast("邮件发送成功，请登录QQ邮箱验证"));
        String text = Host.show(main, "account-modified");
        for (String s : new String[] {"金友2", "李四", "13900000002", "20001"}) {
            assertTrue(s, text.contains(s));
        }
        assertEquals("李四", server.account("1001").getString("name"));
        assertEquals("13900000002", server.account("1001").getString("phone"));
        assertEquals("20001", server.account("1001").getString("qq"));
    }

    @Test
    public void refreshTheAccountAndOpenTheLevelList() throws Exception {
        StandInServer server = Host.server();
        AccountMainActivity main = login();
        // Changed on the server after login, so only the refresh can bring the new cash and level
        // to the screen.
        server.account("1001").put("cash", "99.00").put("level", 100);
        click(main, R.id.refreshImageView);
        assertTrue(shows(main, "99.00"));
        assertTrue(shows(main, "银卡会员"));

        click(main, R.id.accountUpdateServiceLinearLayout);
        AccountUpdateServiceActivity levels = Host.next(AccountUpdateServiceActivity.class);
        Host.show(levels, "account-levels");
        ViewGroup rows = levels.findViewById(R.id.updateServiceLinearLayout);
        // One row per level. For level 100, row 1 must carry the tick and an upgrade link, row 0
        // must lack the link, and row 3 must lack the update view.
        assertEquals(4, rows.getChildCount());
        assertTrue(shown(rows.getChildAt(1), R.id.accountLevelSelectedImageView));
        assertTrue(shown(rows.getChildAt(1), R.id.accountUpdateServiceLinearLayout));
        assertFalse(shown(rows.getChildAt(0), R.id.accountUpdateServiceLinearLayout));
        assertFalse(shown(rows.getChildAt(3), R.id.accountUpdateView));
        // The upgrade link of row 2 must lead to the contact screen.
        rows.getChildAt(2).findViewById(R.id.accountUpdateServiceLinearLayout).performClick();
        Host.next(ContactUsActivity.class);
    }

    @Test
    public void rechargeFailsUnpaidAndSyncsTheBalanceWhenPaid() throws Exception {
        StandInServer server = Host.server();
        click(login(), R.id.accountRechargeButton);
        AccountRechargeActivity recharge = Host.next(AccountRechargeActivity.class);
        ListView list = recharge.findViewById(R.id.accountRechargeListView);
        // The packages come from the server, so the test waits for one before it reads the price.
        assertTrue(shows(recharge, "充值50元"));
        assertTrue(Host.text(recharge).contains("50.00元"));
        try {
            pay(recharge, list, false);
            assertTrue(toast("支付失败，请重试"));
            // HttpHelper's paid flag is static, so the finally block turns it off again for later
            // tests.
            HttpHelper.setPaid(true);
            server.data("accounts").put("payConfirm", true); // the gateway's answer to the stand-in
            pay(recharge, list, true);
            assertTrue(toast("账号金额同步成功"));
            // The seeded cash of 25.00 plus the 50 yuan package gives 75.00.
            assertEquals("75.00", server.account("1001").getString("cash"));
        } finally {
            HttpHelper.setPaid(false);
        }
    }

    @Test
    public void rechargeAndConsumeHistories() throws Exception {
        StandInServer server = Host.server();
        AccountMainActivity main = login();
        click(main, R.id.accountRechargeHistoryRelativeLayout);
        AccountRechargeHistoryActivity recharges = Host.next(AccountRechargeHistoryActivity.class);
        assertTrue(shows(recharges, "20130601093000001"));
        assertTrue(Host.text(recharges).contains("50.00元"));
        click(main, R.id.accountCosumerHistoryRelativeLayout);
        AccountConsumeHistoryActivity consumes = Host.next(AccountConsumeHistoryActivity.class);
        assertTrue(shows(consumes, "短信提醒：黄金T+D 最新价>280.00"));
        assertTrue(Host.text(consumes).contains("0.20元"));
        assertFalse(shown(consumes, R.id.tipTextView));

        // With no orders on the server, a freshly opened history must show the tip view instead of
        // rows.
        server.data("accounts").put("rechargeOrders", new JSONArray());
        click(main, R.id.accountRechargeHistoryRelativeLayout);
        AccountRechargeHistoryActivity none = Host.next(AccountRechargeHistoryActivity.class);
        assertTrue(Host.waitFor(() -> shown(none, R.id.tipTextView)));
        server.data("accounts").put("consumes", new JSONArray()); // as for a user with none
        click(main, R.id.accountCosumerHistoryRelativeLayout);
        AccountConsumeHistoryActivity noConsumes = Host.next(AccountConsumeHistoryActivity.class);
        assertTrue(Host.waitFor(() -> shown(noConsumes, R.id.tipTextView)));
        // The list must stay empty when there are no consumes.
        assertEquals(0, ((ListView) noConsumes.findViewById(R.id.consumeHistoryListView)).getCount());
    }

    @Test
    public void aScreenThatNeedsLoginSendsToTheLoginPanelAndWorksAfterLogin() throws Exception {
        Host.server();
        // Opened while logged out, this screen must start the account screen instead of showing
        // its data.
        ActivityController<AccountConsumeHistoryActivity> history = Robolectric.buildActivity(
                AccountConsumeHistoryActivity.class, new Intent(Host.app(), AccountConsumeHistoryActivity.class)).setup();
        AccountMainActivity main = Host.next(AccountMainActivity.class);
        assertTrue(shown(main, R.id.accountLoginView));
        // Paused and stopped, as it would be while covered by the account screen.
        history.pause().stop();
        type(main, R.id.loginNameEditText, "13800000000");
        type(main, R.id.loginPwdEditText, "123456");
        click(main, R.id.loginButton);
        assertTrue(toast("登录成功"));
        // Leaves the account screen so that the history screen can come back.
        click(main, R.id.accountBackView);
        // Restarting after login must make the screen load the records it could not load before.
        history.restart().resume();
        assertTrue(shows(history.get(), "短信提醒：黄金T+D 最新价>280.00"));
    }

    /** Taps the 50 yuan package, runs the payment screen the app starts and hands its result back. */
    private static void pay(AccountRechargeActivity recharge, ListView list, boolean paid) {
        // Drains the activities started earlier so that the peek below sees only the one this tap
        // starts.
        ShadowActivity shadow = shadowOf(recharge);
        while (shadow.getNextStartedActivityForResult() != null) {
            // the screens started before
        }
        // Position 1 with id 1 is the 50 yuan package row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(Host.waitFor(() -> shadow.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult started = shadow.peekNextStartedActivityForResult();
        // The payment screen is built from the intent the app started, as Android would launch it.
        DallanexActivity pay = Robolectric.buildActivity(DallanexActivity.class, started.intent).setup().get();
        Host.pump();
        if (!paid) { // the payment backend refuses the unpaid trade
            // Confirms the refusal dialog, after which the payment screen must be finishing.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.pump();
        }
        assertTrue(pay.isFinishing());
        // Hands the payment screen's result code and data to the recharge screen, as happens
        // through onActivityResult when that screen closes.
        shadow.receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Host.pump();
    }
}
