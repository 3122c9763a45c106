/*
 * Runs the credits mall against StandInServer: the product list with its ads, product details,
 * ordering with a contact, the orders got and their cancelling, the credits menu and the login
 * prompt. login() seeds credits and orders on the server before Host.login(), so the app starts
 * from that state; mall() opens the product list once its three rows show. The other helpers read
 * rows, the next started screen, the latest toast and the app's own copy of the credits. Tests
 * compare the server's JSON with what the app shows.
 */
package com.bridaza.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bridaza.Host;
import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.activity.mall.MallActivity;
import com.bridaza.activity.mall.MallCreditsActivity;
import com.bridaza.activity.mall.MallGotActivity;
import com.bridaza.activity.mall.MallProductActivity;
import com.bridaza.activity.mall.MallSubmitInfoActivity;
import com.bridaza.activity.more.FeedbackActivity;
import com.bridaza.activity.services.AccountApplicationActivity;
import com.bridaza.activity.services.RealTradingActivity;
import com.bridaza.logic.AccountLogic;
import com.bridaza.server.StandInServer;
import com.bridaza.util.Des;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    /** Logs the seeded account in as the login panel does, after the given account changes. */
    static StandInServer login(int credits, int... orderStatuses) throws Exception {
        StandInServer s = Host.server();
        s.account("1001").put("credits", credits);
        JSONArray orders = s.data("mall").getJSONArray("orders");
        for (int status : orderStatuses) {
            orders.put(new JSONObject().put("OrderId", orders.length() + 1).put("uid", "1001").put("ProductId", 1)
                    .put("ProductName", "金条书签").put("Cost", "500").put("ImageUrl", "").put("Status", status)
                    .put("CreateTime", "2013-06-0" + (orders.length() + 1) + " 10:00").put("ContactId", 0));
        }
        Host.login();
        return s;
    }

    static MallActivity mall() {
        MallActivity mall = Host.open(MallActivity.class, new Intent());
        // The tests index rows 0 to 2 of this list, so it is returned only once all three are
        // shown.
        assertTrue(Host.waitFor(() -> ((ListView) mall.findViewById(R.id.mallProductListView)).getChildCount() == 3));
        return mall;
    }

    static View row(Activity a, int i) {
        // Index i counts shown child views, which matches list position only while the list is not
        // scrolled.
        return ((ListView) a.findViewById(R.id.mallProductListView)).getChildAt(i);
    }

    static Intent started(Activity a) {
        // Pumps first so a start posted by the click has happened; getNextStartedActivity takes
        // the intent off the queue, so each call sees the next one, or null when none is left.
        Host.pump();
        return shadowOf(a).getNextStartedActivity();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int credits() {
        // The app's own copy of the credits, which can trail the server's value, so tests poll it
        // with waitFor.
        return AccountLogic.getInstance().getAccountInfoBean().getCredits();
    }

    /** Taps the tip dialog's sure button after checking its question. */
    static void confirm(String question) {
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(Host.text(tip.getWindow().getDecorView()).contains(question));
        tip.findViewById(R.id.dialogSureButton).performClick();
    }

    @Test
    public void productListShowsProgressAndAds() throws Exception {
        login(800);
        MallActivity mall = mall();
        assertTrue(Host.waitFor(() -> mall.findViewById(R.id.mallAdView).getVisibility() == View.VISIBLE));
        String text = Host.show(mall, "mall-list");
        // 100% for products within the 800 credits, and 800 / 2000 = 40% for the 2000-credit one.
        assertTrue(text, text.contains("金条书签\n需要积分：500\n100%\n兑换\n贵金属投资指南\n需要积分：200\n100%"));
        assertTrue(text, text.contains("银质纪念币\n需要积分：2000\n40%"));
        // the get button of a product out of reach does nothing, an affordable one opens the order screen
        row(mall, 2).findViewById(R.id.mallProductGetImageView).performClick();
        // Row 2 costs 2000, more than 800, so nothing starts; row 1 costs 200 and opens
        // MallSubmitInfoActivity with product id 2.
        assertNull(started(mall));
        row(mall, 1).findViewById(R.id.mallProductGetImageView).performClick();
        Intent order = started(mall);
        assertEquals(MallSubmitInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(2, order.getIntExtra("id", 0));
        // two ad pages with their page control; swipe to the second and tap it
        SwipeView ads = mall.findViewById(R.id.mallAdSwipeView);
        assertEquals(2, ads.getPageCount());
        assertTrue(((ViewGroup) mall.findViewById(R.id.mallAdPageControlLayout)).getChildAt(0) instanceof PageControl);
        ads.scrollToPage(1);
        // The current page's view in the swipe view is clicked, opening the ad page for id 2 in
        // WebViewActivity.
        ads.getChildContainer().getChildAt(ads.getCurrentPage()).performClick();
        Intent ad = started(mall);
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("商城活动详情", ad.getStringExtra("title"));
        assertTrue(ad.getStringExtra("url"), ad.getStringExtra("url").endsWith("/mall/ads/page?id=2"));
    }

    @Test
    public void productDetailOffersGetOnlyWhenCreditsSuffice() throws Exception {
        login(800);
        MallActivity mall = mall();
        ListView list = mall.findViewById(R.id.mallProductListView);
        list.performItemClick(row(mall, 0), 0, 0);
        MallProductActivity detail = Host.next(MallProductActivity.class);
        String text = Host.show(detail, "mall-detail");
        assertTrue(text, text.contains("金条书签\n需要积分：500\n我的积分：800\n立即领取"));
        String url = shadowOf((WebView) detail.findViewById(R.id.mallProductWebView)).getLastLoadedUrl();
        // The product page URL carries the product id, the user id and a safety value.
        assertTrue(url, url.contains("/mall/products/page?pid=1&uid=1001&safety="));
        detail.findViewById(R.id.mallProductImmediateGetButton).performClick();
        assertEquals(1, Host.next(MallSubmitInfoActivity.class).getIntent().getIntExtra("id", 0));

        // This product costs 2000, more than the 800 credits, so the get button is hidden.
        list.performItemClick(row(mall, 2), 2, 2);
        detail = Host.next(MallProductActivity.class);
        assertTrue(Host.text(detail).contains("银质纪念币\n需要积分：2000\n我的积分：800"));
        assertEquals(View.GONE, detail.findViewById(R.id.mallProductImmediateGetButton).getVisibility());
    }

    /**
     * The contact block the confirm view must show for the values fill() gets in the tests below.
     */
    static final String CONTACT = "收货人\n李四\n地址\n北京市 朝阳区1号 A&B座\n邮编\n100000\n电话\n13900000000";

    /**
     * Values match by position to name, address, postal code and phone; fewer than four raise
     * ArrayIndexOutOfBoundsException.
     */
    static void fill(Activity a, String... values) {
        int[] ids = {R.id.productGetUserEditText, R.id.productGetAddressEditText, R.id.productGetCodeEditText,
                R.id.productGetPhoneEditText};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    @Test
    public void submitContactConfirmAndOrder() throws Exception {
        StandInServer s = login(800);
        MallActivity mall = mall();
        row(mall, 0).findViewById(R.id.mallProductGetImageView).performClick();
        MallSubmitInfoActivity submit = Host.next(MallSubmitInfoActivity.class);
        // Waits for the loading dialog to close, so the click below meets the form itself.
        assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        submit.findViewById(R.id.mallProductSubmitInfoButton).performClick();
        // An empty form is refused and the confirm view stays hidden.
        assertEquals("请将信息填写完整", toast());
        assertEquals(View.GONE, submit.findViewById(R.id.mallSubmitInfoCheckView).getVisibility());

        fill(submit, "李四", "北京市 朝阳区1号 A&B座", "100000", "13900000000");
        submit.findViewById(R.id.mallProductSubmitInfoButton).performClick();
        assertEquals(View.GONE, submit.findViewById(R.id.mallInputContactInfoView).getVisibility());
        assertTrue(Host.text(submit).contains(CONTACT));
        submit.findViewById(R.id.mallProductSubmitInfoSureButton).performClick();
        assertTrue(Host.waitFor(submit::isFinishing));
        assertEquals("操作成功", toast());
        // 800 − 500 = 300 on the server, and the app's copy follows.
        assertEquals(300, s.account("1001").getInt("credits"));
        assertTrue(Host.waitFor(() -> credits() == 300));
        JSONObject order = s.data("mall").getJSONArray("orders").getJSONObject(0);
        assertEquals("金条书签", order.getString("ProductName"));

        // the saved contact fills the form next time; an edit outlasts a screen off and on and is what is sent
        ActivityController<MallSubmitInfoActivity> c = Robolectric.buildActivity(MallSubmitInfoActivity.class,
                new Intent().putExtra("id", 2)).setup();
        // Product 2 this time: the form is filled from the contact saved by the first order. The
        // address edited before the stop and restart must be what the sure button sends, stored as
        // contact 0.
        MallSubmitInfoActivity again = c.get();
        assertTrue(Host.waitFor(() -> Host.text(again).contains(CONTACT)));
        ((EditText) again.findViewById(R.id.productGetAddressEditText)).setText("上海市 徐汇区2号");
        again.findViewById(R.id.mallProductSubmitInfoButton).performClick();
        c.pause().stop().restart().resume();
        assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        again.findViewById(R.id.mallProductSubmitInfoSureButton).performClick();
        assertTrue(Host.waitFor(again::isFinishing));
        assertEquals("上海市 徐汇区2号", s.data("mall").getJSONArray("contacts").getJSONObject(0).getString("Address"));
    }

    @Test
    public void gotListShowsEachStatus() throws Exception {
        // Statuses 100 to 106 give orders with ids and days 1 to 7.
        login(800, 100, 101, 102, 103, 104, 105, 106);
        MallActivity mall = mall();
        mall.findViewById(R.id.mallProductGotButton).performClick();
        MallGotActivity got = Host.next(MallGotActivity.class);
        ListView list = got.findViewById(R.id.mallProductListView);
        assertTrue(Host.waitFor(() -> list.getCount() == 7));
        Host.show(got, "mall-got");
        String[] texts = {"已取消", "审核不通过", "已确认收货", "已发货配送中", "已审核，待发货", "待审核", "未支付"};
        // The list shows the newest first, so position i holds day 7 − i and status 106 − i;
        // cancel is offered only at positions 4 to 6, statuses 102, 101 and 100.
        for (int i = 0; i < 7; i++) {
            // getView with no convertView builds each row, so positions off screen are checked
            // too.
            View r = list.getAdapter().getView(i, null, list);
            assertTrue(Host.text(r), Host.text(r).contains("金条书签\n消费积分：500\n订单日期：2013-06-0" + (7 - i)
                    + " 10:00\n状态：" + texts[i]));
            assertEquals(i >= 4, r.findViewById(R.id.mallProductCancelGetButton).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void cancelFromListAndFromDetail() throws Exception {
        // Two 500-credit orders: day 1 with status 101 and day 2 with status 102, listed newest
        // first.
        StandInServer s = login(300, 101, 102);
        MallGotActivity got = Host.open(MallGotActivity.class, new Intent());
        ListView list = got.findViewById(R.id.mallProductListView);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2));
        // Child 1 is the older order; cancelling it returns its 500 credits, 300 + 500 = 800.
        list.getChildAt(1).findViewById(R.id.mallProductCancelGetButton).performClick();
        confirm("是否取消订单？");
        assertTrue(Host.waitFor(() -> Host.text(list).contains("状态：已取消")));
        assertEquals("操作成功", toast());
        assertEquals(800, s.account("1001").getInt("credits"));
        assertTrue(Host.waitFor(() -> credits() == 800));

        // Child 0 is the other order; cancelled from its detail, its server status becomes 106 and
        // credits reach 800 + 500 = 1300.
        list.performItemClick(list.getChildAt(0), 0, 0);
        MallProductActivity detail = Host.next(MallProductActivity.class);
        Host.show(detail, "mall-order");
        assertTrue(Host.text(detail).contains("金条书签\n需要积分：500\n我的积分：800\n取消领取"));
        detail.findViewById(R.id.mallProductImmediateGetButton).performClick();
        confirm("是否取消订单？");
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.mallProductImmediateGetButton).getVisibility() == View.GONE));
        assertEquals(106, s.data("mall").getJSONArray("orders").getJSONObject(1).getInt("Status"));
        assertTrue(Host.waitFor(() -> credits() == 1300));
    }

    @Test
    public void creditsMenuEntries() throws Exception {
        login(800);
        AccountMainActivity account = Host.open(AccountMainActivity.class, new Intent());
        account.findViewById(R.id.accountCreditsLinearLayout).performClick();
        MallCreditsActivity menu = Host.next(MallCreditsActivity.class);
        ViewGroup entries = menu.findViewById(R.id.mallCreditLinearLayout);
        // Entries map by position to the screen each opens; null marks entry 3, which starts a
        // chooser share intent instead.
        Class<?>[] opens = {AccountMainActivity.class, AccountApplicationActivity.class, RealTradingActivity.class, null,
                FeedbackActivity.class, FeedbackActivity.class};
        for (int i = 0; i < 6; i++) {
            entries.getChildAt(i).performClick();
            Intent next = started(menu);
            if (opens[i] != null) {
                assertEquals(opens[i].getName(), next.getComponent().getClassName());
                continue;
            }
            assertEquals(Intent.ACTION_CHOOSER, next.getAction());
            String text = next.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            // "?key=" is five characters, so the key starts right after it; decoded with Des it
            // must be the user id 1001, an underscore and two digit groups.
            String key = text.substring(text.indexOf("?key=") + 5);
            assertTrue(text, Des.getInstance().de(key).matches("1001_\\d{8}-\\d{6}"));
        }
    }

    @Test
    public void mallAsksForLoginFirst() throws Exception {
        Host.server();
        // Opened without a login, the mall starts AccountMainActivity and its product list stays
        // empty.
        ActivityController<MallActivity> c = Robolectric.buildActivity(MallActivity.class).setup();
        ListView list = c.get().findViewById(R.id.mallProductListView);
        AccountMainActivity account = Host.next(AccountMainActivity.class);
        assertEquals(0, list.getCount());
        ((EditText) account.findViewById(R.id.loginNameEditText)).setText("13800000000");
        ((EditText) account.findViewById(R.id.loginPwdEditText)).setText("123456");
        account.findViewById(R.id.loginButton).performClick();
        assertTrue(Host.waitFor(() -> AccountLogic.getInstance().isHasLogin()));
        // The list fills only when the mall comes back to the front after the login.
        c.pause().stop().restart().resume();
        assertTrue(Host.waitFor(() -> list.getCount() == 3));
    }

    @Test
    public void orderRefusalsKeepTheFormAndCredits() throws Exception {
        // 5000 credits cover the 2000-credit product, so the form opens; the sold-out reply then
        // leaves the form open and the credits and orders untouched.
        StandInServer s = login(5000);
        MallActivity mall = mall();
        row(mall, 2).findViewById(R.id.mallProductGetImageView).performClick();
        MallSubmitInfoActivity submit = Host.next(MallSubmitInfoActivity.class);
        fill(submit, "李四", "北京市 朝阳区1号 A&B座", "100000", "13900000000");
        submit.findViewById(R.id.mallProductSubmitInfoButton).performClick();
        submit.findViewById(R.id.mallProductSubmitInfoSureButton).performClick();
        assertTrue(Host.waitFor(() -> "商品已兑完".equals(toast())));
        assertFalse(submit.isFinishing());
        assertEquals(5000, s.account("1001").getInt("credits"));
        assertEquals(0, s.data("mall").getJSONArray("orders").length());
        try {
            // With the server stopped the same order gives the network failure toast and the
            // screen stays open.
            StandInServer.stop();
            submit.findViewById(R.id.mallProductSubmitInfoSureButton).performClick();
            assertTrue(Host.waitFor(() -> "网络连接失败，请检查网络".equals(toast())));
            assertFalse(submit.isFinishing());
        } finally {
            Host.server();
        }
    }

    @Test
    public void cancelRefusedOnceShipped() throws Exception {
        StandInServer s = login(300, 101);
        MallGotActivity got = Host.open(MallGotActivity.class, new Intent());
        ListView list = got.findViewById(R.id.mallProductListView);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1));
        // The order is marked shipped on the server after the list loaded, so the app still offers
        // cancel and learns of the shipment only from the refusal.
        s.data("mall").getJSONArray("orders").getJSONObject(0).put("Status", 103);
        list.getChildAt(0).findViewById(R.id.mallProductCancelGetButton).performClick();
        confirm("是否取消订单？");
        // After the refusal the row is redrawn with the shipped status and no cancel button, and
        // the credits stay at 300.
        assertTrue(Host.waitFor(() -> Host.text(list).contains("状态：已发货配送中")));
        assertEquals("该订单已发货，不能取消", toast());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.mallProductCancelGetButton).getVisibility());
        assertEquals(300, s.account("1001").getInt("credits"));
    }
}
