/*
 * Drives the account screens against StandInServer and checks that each bad input, refused request
 * or unreachable server ends in the expected toast or dialog. Each test opens its screens through
 * Host and types into fields with the helpers shared from AccountJobsTest. It clicks buttons with
 * those helpers too, then reads the latest toast or dialog. Tests that stop the server call
 * Host.server() again in a finally block, whether or not their assertions pass.
 */
package com.bridaza.account;

import static com.bridaza.account.AccountJobsTest.click;
import static com.bridaza.account.AccountJobsTest.login;
import static com.bridaza.account.AccountJobsTest.toast;
import static com.bridaza.account.AccountJobsTest.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.bridaza.Host;
import com.bridaza.R;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.activity.account.AccountModifyPasswordActivity;
import com.bridaza.activity.account.AccountRechargeActivity;
import com.bridaza.activity.account.AccountRechargeHistoryActivity;
import com.bridaza.activity.account.AccountRegisterActivity;
import com.bridaza.activity.account.AccountUpdateServiceActivity;
import com.bridaza.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Refusals and error statuses the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void registerRefusals() throws Exception {
        StandInServer server = Host.server();
        AccountRegisterActivity reg = Host.open(AccountRegisterActivity.class, new Intent());
        // Each pair is a phone number and the toast its code request must raise: too short, a
        // letter in it, a number the server does not know, and last one that succeeds. The phone
        // number is the assertion message, so a failure names its case.
        String[][] sends = {{"1390000", "手机号码长度为11位"}, {"1390000000a", "请输入正确的手机号码"},
                {"12000000000", "不存在该号码"}, {"13800000000", "验证码发送成功"}};
        for (String[] send : sends) {
            type(reg, R.id.registerPhoneEditText, send[0]);
            click(reg, R.id.sendVerificationButton);
            assertTrue(send[0], toast(send[1]));
        }
        // The last pair's code request succeeded, so a second request straight after it gets the
        // 60-second wait dialog rather than a toast.
        click(reg, R.id.sendVerificationButton);
        assertTrue(Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请60秒后重试！"));

        // The register checks are met one at a time: an empty nickname first, then a confirm
        // password that differs, then a wrong code, each later step fixing the field the previous
        // click was refused for.
        type(reg, R.id.enterVerificationEditText, "x");
        type(reg, R.id.registerPasswordEditText, "pw1234");
        type(reg, R.id.registerConfirmPasswordEditText, "pw1234");
        click(reg, R.id.registerButton);
        assertTrue(toast("昵称不能为空"));
        type(reg, R.id.registerUserNameEditText, "新人");
        type(reg, R.id.registerConfirmPasswordEditText, "pw1235");
        click(reg, R.id.registerButton);
        assertTrue(toast("密码两次输入不同，请重新输入"));
        type(reg, R.id.registerConfirmPasswordEditText, "pw1234");
        click(reg, R.id.registerButton);
        assertTrue(toast("验证码不正确"));
        // With the real code the form passes every local check, and the refusal comes from the
        // server because this number already belongs to the seeded account.
        type(reg, R.id.enterVerificationEditText, server.smsCode("13800000000"));
        click(reg, R.id.registerButton);
        assertTrue(toast("该手机号已注册"));

        // Giving account 1001 this qq value on the server makes the qq form below collide with it.
        server.account("1001").put("qq", "123456");
        click(reg, R.id.qqButton);
        type(reg, R.id.registerQQEditText, "123456");
        click(reg, R.id.registerButton);
        assertTrue(toast("该 QQ已经注册!"));
    }

    @Test
    public void levelListWithTheServerDownSaysItFailedAndStops() throws Exception {
        Host.server();
        StandInServer.stop();
        try {
            Host.open(AccountUpdateServiceActivity.class, new Intent());
            assertTrue(toast("获取失败，请重试"));
            // No service is started and the loading dialog is closed, so the screen stops after
            // the failed list request.
            assertNull(shadowOf(Host.app()).peekNextStartedService());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Host.server();
        }
    }

    @Test
    public void codeAndPasswordRequestsWithTheServerDownSayTheyFailed() throws Exception {
        Host.server();
        StandInServer.stop();
        try {
            // Built with Robolectric rather than Host.open so the test holds the controller and
            // can destroy the screen below.
            ActivityController<AccountRegisterActivity> reg = Robolectric.buildActivity(AccountRegisterActivity.class).setup();
            type(reg.get(), R.id.registerPhoneEditText, "13800000000");
            click(reg.get(), R.id.sendVerificationButton);
            assertTrue(toast("发送失败，请重试"));
            reg.destroy(); // else its receiver answers the phone bind's code request too

            Host.server();
            // login() needs the server up, so it is started for the login and stopped again before
            // the bind and password requests.
            AccountMainActivity main = login();
            StandInServer.stop();
            click(main, R.id.accountPhoneBindImageView);
            Dialog dialog = ShadowDialog.getLatestDialog();
            type(dialog, R.id.modifyPhoneEditText, "13900000002");
            click(dialog, R.id.sendVerificationButton);
            assertTrue(toast("发送失败，请重试"));
            dialog.dismiss();
            click(main, R.id.accountChangePasswordRelativeLayout);
            AccountModifyPasswordActivity change = Host.next(AccountModifyPasswordActivity.class);
            type(change, R.id.oldPasswordEditText, "123456");
            type(change, R.id.newPasswordEditText, "abc999");
            type(change, R.id.confirmPasswordEditText, "abc999");
            click(change, R.id.changePasswordButton);
            assertTrue(toast("密码修改失败，请重试"));
        } finally {
            Host.server();
        }
    }

    @Test
    public void accountPanelRefusals() throws Exception {
        StandInServer server = Host.server();
        AccountMainActivity main = login();
        click(main, R.id.accountNickNameModifyButton);
        Dialog nick = ShadowDialog.getLatestDialog();
        type(nick, R.id.modifyInfoEditText, "");
        click(nick, R.id.dialogSureButton);
        assertTrue(toast("不能为空"));
        nick.dismiss();

        click(main, R.id.accountPhoneBindImageView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.modifyPhoneEditText, "13900000002");
        type(dialog, R.id.verificationEditText, "000000");
        click(dialog, R.id.dialogSureButton);
        assertTrue(toast("验证码不正确"));
        dialog.dismiss();
        click(main, R.id.accountQQBindButton);
        type(dialog, R.id.modifyPhoneEditText, "12");
        click(dialog, R.id.dialogSureButton);
        assertTrue(toast("QQ号码不正确"));
        dialog.dismiss();

        // the session ends (e.g. a login elsewhere): each call that acts on the account fails
        server.account("1001").put("safetyCode", "other");
        click(main, R.id.refreshImageView);
        assertTrue(toast("刷新失败，请重试"));
        Host.open(AccountRechargeHistoryActivity.class, new Intent());
        assertTrue(toast("获取失败，请重试"));
        AccountRechargeActivity recharge = Host.open(AccountRechargeActivity.class, new Intent());
        ListView list = recharge.findViewById(R.id.accountRechargeListView);
        // The recharge list still fills, so only the order request made by tapping its first row
        // is the one refused.
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(toast("订单生成失败，请重试或者向管理员反馈!"));
    }
}
