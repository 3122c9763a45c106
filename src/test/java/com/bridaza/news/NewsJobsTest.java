/*
 * Drives each news screen under Robolectric against the server that Host.server() returns,
 * starting from the screen a user opens it from. Each test checks what the lists show, what each
 * tap starts, and how loading, paging, pull-to-refresh and failures behave. Each test calls
 * Host.server() first, then waits on loaded content with Host.waitFor until a condition holds, and
 * uses Host.pump before checks that need queued work to have run. The helpers at the end find a
 * shown row by its text and build a list's last (footer) item. They also turn taps, calendar cell
 * touches and a 300 px pull into raw MotionEvents dispatched straight to the view.
 */
package com.bridaza.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.Host;
import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.news.AnnouncementActivity;
import com.bridaza.activity.news.ExchangeAndInvestmentActivity;
import com.bridaza.activity.news.ExclusivePolicyActivity;
import com.bridaza.activity.news.FinanceCalendarActivity;
import com.bridaza.activity.news.InstitutionalReviewActivity;
import com.bridaza.activity.news.PupilQuotesActivity;
import com.bridaza.activity.news.PupilQuotesDetailActivity;
import com.bridaza.activity.quotes.QuotesMainActivity;
import com.bridaza.activity.services.AccountApplicationActivity;
import com.bridaza.server.StandInServer;
import com.bridaza.util.Net;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.jasonfry.android.tools.ui.SwipeView;

/** The news jobs, each from the screen a user reaches it by, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Test
    public void announcementsListAndUnreadBadge() throws Exception {
        Host.server();
        ActivityController<QuotesMainActivity> c = Robolectric.buildActivity(QuotesMainActivity.class).setup();
        TextView badge = c.get().findViewById(R.id.announcementCountTextView);
        // The badge must become visible and read 3 before the list is opened, so the later
        // INVISIBLE check proves that opening the list changed it.
        assertTrue(Host.waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("3")));

        // The test expects that opening the announcement list from the mail icon clears the unread
        // count that the badge shows.
        c.get().findViewById(R.id.mailImageView).performClick();
        AnnouncementActivity list = Host.next(AnnouncementActivity.class);
        assertTrue(Host.waitFor(() -> Host.text(list).contains("端午节休市安排")));
        assertTrue(Host.text(list).contains("6月10日至12日休市，13日起正常交易。"));

        // Stopping and restarting, rather than recreating, keeps the same activity and the same
        // badge view, so the captured reference stays valid across onRestart and onResume.
        c.pause().stop();
        Host.pump();
        c.restart().resume();
        assertTrue(Host.waitFor(() -> badge.getVisibility() == View.INVISIBLE));
    }

    @Test
    public void financeCalendarDaysAndMonth() throws Exception {
        Host.server();
        FinanceCalendarActivity a = Host.open(FinanceCalendarActivity.class, new Intent());
        ListView list = a.findViewById(R.id.financeDataListView);
        // Waiting for the data row means both sections have arrived, so the prefix check below
        // sees the whole of today's list.
        assertTrue(Host.waitFor(() -> Host.text(list).contains("美国5月核心CPI月率")));
        String today = Host.text(list);
        // Today's list opens with the event section and then the data section, and has no holiday
        // section, which the next line checks.
        assertTrue(today, today.startsWith("财经事件\n22:00\n影响：美元\n美联储主席国会听证\n财经数据\n"));
        assertFalse(today.contains("各国假期"));
        // The currency line carries two colour spans in order: the first in finance_date, the
        // second in finance_effect.
        TextView effect = row(list, "美联储主席国会听证").findViewById(R.id.financeCurrencyTextView);
        ForegroundColorSpan[] spans = ((Spanned) effect.getText()).getSpans(0, effect.length(), ForegroundColorSpan.class);
        assertEquals(a.getColor(R.color.finance_date), spans[0].getForegroundColor());
        assertEquals(a.getColor(R.color.finance_effect), spans[1].getForegroundColor());
        View high = row(list, "美国5月核心CPI月率");
        // (?s) lets .* cross line breaks, so only the row's last three lines are pinned: previous,
        // forecast and result, each on a single line, with a trailing newline.
        assertTrue(Host.text(high), Host.text(high).matches("(?s).*\n前值:[^\n]*\n预测:[^\n]*\n结果:[^\n]*\n"));
        // The high-importance row shows its result value in finance_data_red.
        assertEquals(a.getColor(R.color.finance_data_red), ((TextView) high.findViewById(R.id.financeRealTextView)).getCurrentTextColor());

        // day is tomorrow, used both for the header after nextDay and for picking the same day in
        // the month calendar at the end.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        a.findViewById(R.id.nextDayRelativeLayout).performClick();
        assertTrue(Host.waitFor(() -> Host.text(list).contains("香港端午节假期")));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 E", Locale.CHINA).format(day.getTime()),
                ((TextView) a.findViewById(R.id.financeDateTextView)).getText().toString());
        // Tomorrow's list starts with the holiday section, then the data section, whose first row
        // gives time, importance and title on separate lines.
        assertTrue(Host.text(list).startsWith("各国假期\n全天\n影响：港元\n香港端午节假期\n财经数据\n09:30\n低\n中国5月CPI年率"));

        // Two steps back from tomorrow land on yesterday, whose list must end up empty.
        a.findViewById(R.id.lastDayRelativeLayout).performClick();
        a.findViewById(R.id.lastDayRelativeLayout).performClick();
        assertTrue(Host.waitFor(() -> Host.text(list).isEmpty()));

        // the month calendar: open it, page months, a day of another month pages too, pick a day
        TextView month = a.findViewById(R.id.calendarThisMonthTextView);
        // Tapping the date header opens the month calendar; the pump lays it out so its width and
        // height are non-zero, which touchDay needs to place cells.
        a.findViewById(R.id.financeDateTextView).performClick();
        View cal = a.findViewById(R.id.calendarView);
        Host.pump();
        assertTrue(cal.isShown() && cal.getWidth() > 0);
        Calendar shown = Calendar.getInstance();
        // The header must follow each page; label gives, for example, 2013-6 for June 2013.
        assertEquals(label(shown), month.getText().toString());
        a.findViewById(R.id.calendarNextMonthTextView).performClick();
        shown.add(Calendar.MONTH, 1);
        assertEquals(label(shown), month.getText().toString());
        a.findViewById(R.id.calendarLastMonthTextView).performClick();
        shown.add(Calendar.MONTH, -1);
        Host.show(a, "news-calendar");
        // Cell 41 is bottom right (row 5, column 6). The latest a month can end is cell 36 (1st on
        // Saturday, 31 days), so this cell always belongs to the next month, and touching it pages
        // there instead of picking a day.
        touchDay(cal, 41);
        Host.pump();
        shown.add(Calendar.MONTH, 1);
        assertEquals(label(shown), month.getText().toString());
        // Back to the current month. shown moves to its 1st so that DAY_OF_WEEK gives the column
        // where that month starts; if tomorrow is in the next month, the calendar pages forward
        // once more.
        a.findViewById(R.id.calendarLastMonthTextView).performClick();
        shown.add(Calendar.MONTH, -1);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        if (day.get(Calendar.MONTH) != shown.get(Calendar.MONTH)) {
            a.findViewById(R.id.calendarNextMonthTextView).performClick();
            shown.add(Calendar.MONTH, 1);
        }
        // Cell index = column of the 1st (Sunday is 0) + tomorrow's day − 1. For example, a 1st on
        // Wednesday (DAY_OF_WEEK 4 gives 3) and tomorrow the 15th give 17, which is row 2, column
        // 3.
        touchDay(cal, shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1);
        // Picking a day hides the calendar at once and loads that day, so list and header must
        // match what nextDay produced earlier.
        assertEquals(View.GONE, a.findViewById(R.id.calendarRelativeLayout).getVisibility());
        assertTrue(Host.waitFor(() -> Host.text(list).contains("香港端午节假期")));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 E", Locale.CHINA).format(day.getTime()),
                ((TextView) a.findViewById(R.id.financeDateTextView)).getText().toString());
    }

    @Test
    public void financeDayLoadedWhileAwayClosesTheDialog() throws Exception {
        Host.server();
        ActivityController<FinanceCalendarActivity> c = Robolectric.buildActivity(FinanceCalendarActivity.class).setup();
        ListView list = c.get().findViewById(R.id.financeDataListView);
        assertTrue(Host.waitFor(() -> Host.text(list).contains("美国5月核心CPI月率")));
        c.get().findViewById(R.id.nextDayRelativeLayout).performClick();
        c.pause().stop(); // the next day's reply comes while the screen is away
        // The test expects two broadcasts with this action, today's load and tomorrow's, before
        // the screen comes back.
        assertTrue(Host.waitFor(() -> shadowOf(Host.app()).getBroadcastIntents().stream()
                .filter(i -> "com.bridaza.NewsFinanceCalendarReceiver".equals(i.getAction())).count() == 2));
        c.restart().resume();
        Host.pump();
        // The loading dialog must not still be showing after resume even though its reply came
        // while stopped, and the list must already hold tomorrow.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.text(list).contains("香港端午节假期"));
    }

    @Test
    public void exchangesAndInvestmentAgencies() throws Exception {
        Host.server();
        ExchangeAndInvestmentActivity a = Host.open(ExchangeAndInvestmentActivity.class, new Intent());
        ListView exchanges = a.findViewById(R.id.exchangeListView);
        assertTrue(Host.waitFor(() -> Host.text(exchanges).contains("天津贵金属交易所")));
        View sge = row(exchanges, "上海黄金交易所"), tj = row(exchanges, "天津贵金属交易所");
        // Only the first exchange row carries the V mark, and the exchange row hides the
        // open-account link.
        assertEquals(View.VISIBLE, sge.findViewById(R.id.agencyVImageView).getVisibility());
        assertEquals(View.GONE, tj.findViewById(R.id.agencyVImageView).getVisibility());
        assertEquals(View.GONE, sge.findViewById(R.id.agencyOpenAccountTextView).getVisibility());
        // The logo arrives after the list text, so it is waited for separately.
        assertTrue(Host.waitFor(() -> ((ImageView) sge.findViewById(R.id.agencyImageView)).getDrawable() != null));

        sge.findViewById(R.id.agencyDetailTextView).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after it.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("交易所详情", detail.getStringExtra("title"));
        // The detail URL is fetched with the app's own Net to check that it serves that exchange's
        // page.
        assertTrue(Net.getInstance().getStringFromUrl(detail.getStringExtra("url"), a).contains("上海黄金交易所成立于2002年。"));

        // Switching to the investment tab loads its own list and hides the exchange list.
        a.findViewById(R.id.investmentTextView).performClick();
        ListView investment = a.findViewById(R.id.investmentListView);
        assertTrue(Host.waitFor(() -> Host.text(investment).contains("恒通贵金属")));
        assertEquals(View.GONE, exchanges.getVisibility());
        View ht = row(investment, "恒通贵金属");
        assertEquals(View.GONE, ht.findViewById(R.id.agencyVImageView).getVisibility());
        // Investment rows offer account opening, which starts AccountApplicationActivity rather
        // than the web detail.
        ht.findViewById(R.id.agencyOpenAccountTextView).performClick();
        assertEquals(AccountApplicationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ht.findViewById(R.id.agencyDetailTextView).performClick();
        detail = shadowOf(a).getNextStartedActivity();
        assertEquals("投资机构详情", detail.getStringExtra("title"));
        assertTrue(Net.getInstance().getStringFromUrl(detail.getStringExtra("url"), a).contains("提供开户与交易服务。"));
    }

    @Test
    public void exclusivePolicyTabsPagingAndRefresh() throws Exception {
        Host.server();
        ExclusivePolicyActivity a = Host.open(ExclusivePolicyActivity.class, new Intent().putExtra("count", 0));
        ListView tactics = a.findViewById(R.id.tacticsListView);
        // 7 adapter items, the last of which footer() treats as the load-more footer.
        assertTrue(Host.waitFor(() -> tactics.getAdapter().getCount() == 7));
        assertTrue(Host.waitFor(() -> Host.text(tactics).contains("黄金T+D 278附近做多，止损276，目标283。")));
        View footer = footer(tactics);
        // One tap loads one more item (7 to 8) and the footer text returns to its idle prompt; the
        // second tap gets nothing new and shows the no-more toast.
        footer.performClick();
        assertTrue(Host.waitFor(() -> tactics.getAdapter().getCount() == 8 && Host.text(footer).contains("点击加载更多")));
        footer.performClick();
        assertTrue(Host.waitFor(() -> "没有更多信息了".equals(ShadowToast.getTextOfLatestToast())));
        // Refreshing drops the paged item, back to the first page's 7.
        pull(tactics);
        assertTrue(Host.waitFor(() -> tactics.getAdapter().getCount() == 7));

        a.findViewById(R.id.depthAnalysisTextView).performClick();
        ListView depth = a.findViewById(R.id.depthAnalysisListView);
        SwipeView swipe = a.findViewById(R.id.depthAnalysisSwipeView);
        // The SwipeView's child container holds one view per top story, so its child count is the
        // number of tops.
        ViewGroup tops = swipe.getChildContainer();
        TextView title = a.findViewById(R.id.depthAnalysisTitleTextView);
        assertTrue(Host.waitFor(() -> depth.getAdapter().getCount() == 6));
        assertTrue(Host.waitFor(() -> Host.text(depth).contains("下半年金价展望\n多空因素梳理\n2013-06-14 10:00")));
        assertEquals(2, tops.getChildCount());
        assertEquals("下半年金价展望", title.getText().toString());
        // The title above the tops follows the SwipeView's current page.
        swipe.scrollToPage(1);
        assertEquals("白银的工业需求", title.getText().toString());
        Host.show(a, "news-depth");
        tops.getChildAt(1).performClick();
        // The second top opens the detail of item id 4.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("/news/depth/page?id=4"));
        pull(depth);
        // After the refresh, the header (first child of the list's first child) collapses to
        // height 0. The next checks make sure neither tops nor rows were added twice.
        assertTrue(Host.waitFor(() -> ((ViewGroup) depth.getChildAt(0)).getChildAt(0).getLayoutParams().height == 0));
        assertEquals(2, tops.getChildCount());
        assertEquals(6, depth.getAdapter().getCount());
        // The position and id passed are fixed at 2; row() supplies the view that was clicked.
        depth.performItemClick(row(depth, "白银的工业需求"), 2, 2);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("深度解析详情", detail.getStringExtra("title"));
        assertTrue(Net.getInstance().getStringFromUrl(detail.getStringExtra("url"), a).contains("光伏装机量回升。"));

        // Switching to daily express loads its list and hides the tactics list.
        a.findViewById(R.id.dailyExpressTextView).performClick();
        ListView daily = a.findViewById(R.id.dailyExpressListView);
        assertTrue(Host.waitFor(() -> Host.text(daily).contains("隔夜金价小幅上涨，美元指数回落。")));
        assertEquals(View.GONE, tactics.getVisibility());
        daily.performItemClick(row(daily, "美联储议息会议临近，市场观望。"), 2, 2);
        detail = shadowOf(a).getNextStartedActivity();
        assertEquals("每日快讯详情", detail.getStringExtra("title"));
        assertTrue(Net.getInstance().getStringFromUrl(detail.getStringExtra("url"), a).contains("美联储议息会议临近，市场观望。"));

        a.findViewById(R.id.tacticsTextView).performClick();
        // Returning to the tactics tab shows its first page again: 7 items, including the later
        // row.
        assertTrue(Host.waitFor(() -> tactics.getAdapter().getCount() == 7 && Host.text(tactics).contains("现货黄金1400下方做空。")));
    }

    @Test
    public void institutionalReviewPagingRefreshAndDetail() throws Exception {
        Host.server();
        InstitutionalReviewActivity a = Host.open(InstitutionalReviewActivity.class, new Intent());
        ListView list = a.findViewById(R.id.titleListListView);
        // 7 items at first; one page here adds two, giving 9.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 7));
        assertTrue(Host.text(a).contains("机构评论\n"));
        assertTrue(Host.waitFor(() -> Host.text(list).contains("高盛：年底金价目标下调至1300")));
        footer(list).performClick();
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 9));
        footer(list).performClick();
        assertTrue(Host.waitFor(() -> "没有更多信息了".equals(ShadowToast.getTextOfLatestToast())));
        // A page that brings nothing only shows the toast and leaves the count at 9.
        assertEquals(9, list.getAdapter().getCount());
        pull(list);
        // Refresh goes back to the first page's 7.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 7));
        list.performItemClick(row(list, "瑞银：白银短期承压"), 2, 2);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("机构评论详情", detail.getStringExtra("title"));
        assertTrue(Net.getInstance().getStringFromUrl(detail.getStringExtra("url"), a).contains("工业需求疲弱令白银承压。"));
    }

    @Test
    public void pupilQuotesChartListsAndDetail() throws Exception {
        Host.server();
        ActivityController<PupilQuotesActivity> c = Robolectric.buildActivity(PupilQuotesActivity.class).setup();
        // The first drawing must finish before recreate so the check afterwards covers a redraw,
        // not a first draw.
        assertTrue(Host.waitFor(() -> ((ViewGroup) c.get().findViewById(R.id.airLinearLayout)).getChildCount() == 2));
        c.recreate(); // a rotation: the pie is drawn again, each slice once
        PupilQuotesActivity a = c.get();
        ViewGroup multi = a.findViewById(R.id.multiLinearLayout), air = a.findViewById(R.id.airLinearLayout);
        // After recreate the air group must still hold 2 rows, not twice as many.
        assertTrue(Host.waitFor(() -> air.getChildCount() == 2));
        assertEquals("2013-06-14", ((TextView) a.findViewById(R.id.pupilDateTextView)).getText().toString());
        // Each group lists its institutions one per line, in server order.
        assertEquals("高盛\n汇丰\n", Host.text(multi));
        assertEquals("瑞银\n花旗\n", Host.text(air));
        assertEquals("巴克莱\n", Host.text(a.findViewById(R.id.fairLinearLayout)));
        Host.show(a, "news-pupil");

        // slices 多 2, 空 2, 持平 1 from 180°: a touch just below the centre's right lies in 空
        View chart = ((ViewGroup) a.findViewById(R.id.peiChartLinearLayout)).getChildAt(0);
        // The pump lays the chart out so getWidth and getHeight give the real centre for the tap.
        Host.pump();
        tap(chart, chart.getWidth() / 2f + 20, chart.getHeight() / 2f + 5);
        PupilQuotesDetailActivity d = Host.next(PupilQuotesDetailActivity.class);
        TextView text = d.findViewById(R.id.pupilDetailTextView);
        assertTrue(Host.waitFor(() -> text.getText().toString().equals("看空：美元走强。")));

        // Opening from air's second row shows that institution's text, and the detail list comes
        // up with group 1 expanded.
        air.getChildAt(1).performClick();
        d = Host.next(PupilQuotesDetailActivity.class);
        TextView text2 = d.findViewById(R.id.pupilDetailTextView);
        assertTrue(Host.waitFor(() -> text2.getText().toString().equals("看空：ETF流出。")));
        ExpandableListView groups = d.findViewById(R.id.pupilExpandableListView);
        assertTrue(groups.isGroupExpanded(1));
        Host.pump();
        // Group 0 is expanded and pumped so its children are laid out before row() searches the
        // shown rows.
        groups.expandGroup(0);
        Host.pump();
        View gs = row(groups, "高盛");
        // Clicking a child swaps the detail text and colours that child's title in pupil_red.
        groups.performItemClick(gs, groups.getPositionForView(gs), 0);
        assertTrue(Host.waitFor(() -> text2.getText().toString().equals("看多：实物需求支撑金价。")));
        assertEquals(d.getColor(R.color.pupil_red), ((TextView) row(groups, "高盛").findViewById(R.id.childTitleTextView)).getCurrentTextColor());
    }

    @Test
    public void emptyListsShowTheirTip() throws Exception {
        // data("news") is edited before any screen loads, so both lists receive empty arrays and
        // must show their tip instead of rows.
        Host.server().data("news").put("announcements", new JSONArray()).put("reviews", new JSONArray());
        AnnouncementActivity list = Host.open(AnnouncementActivity.class, new Intent());
        assertTrue(Host.waitFor(() -> list.findViewById(R.id.tipTextView).isShown()));

        InstitutionalReviewActivity r = Host.open(InstitutionalReviewActivity.class, new Intent());
        assertTrue(Host.waitFor(() -> r.findViewById(R.id.tipTextView).isShown()));
    }

    @Test
    public void failedLoadsKeepTheListAndSaySo() throws Exception {
        Host.server();
        ExclusivePolicyActivity a = Host.open(ExclusivePolicyActivity.class, new Intent().putExtra("count", 0));
        ListView tactics = a.findViewById(R.id.tacticsListView);
        assertTrue(Host.waitFor(() -> tactics.getAdapter().getCount() == 7));
        // With the server stopped, both paging and refreshing fail after the first page has
        // loaded.
        StandInServer.stop();
        try {
            footer(tactics).performClick();
            assertTrue(Host.waitFor(() -> "获取数据失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
            // Resetting makes the second wait need a new toast from the pull, not the one left by
            // the footer tap.
            ShadowToast.reset();
            pull(tactics);
            assertTrue(Host.waitFor(() -> "获取数据失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
            // A failed refresh keeps the 7 items and their text rather than clearing the list.
            assertEquals(7, tactics.getAdapter().getCount());
            assertTrue(Host.waitFor(() -> Host.text(tactics).contains("黄金T+D 278附近做多，止损276，目标283。")));
        } finally {
            Host.server();
        }
    }

    // ---- helpers ----

    private static String label(Calendar c) {
        // Calendar months start at 0, hence the +1; there is no zero padding, so June 2013 gives
        // 2013-6.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
    }

    /** The shown row holding the text. */
    private static View row(ListView list, String text) {
        // Only laid-out children are searched, so a row scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.text(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists everything shown, to make a missing row easy to see.
        throw new AssertionError("no row " + text + " in\n" + Host.text(list));
    }

    private static View footer(ListView list) {
        // Asks the adapter for a fresh view at the last position, which these lists use as the
        // footer; null means no view is recycled.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Touches the calendar's cell number index (0-41, six rows of seven under the week day names). */
    private static void touchDay(View cal, int index) {
        // For a 700×650 calendar: header 50, w 100, h 100, so cell 41 is tapped at (650, 600). All
        // three values use integer division.
        int header = cal.getHeight() / 13, w = cal.getWidth() / 7, h = (cal.getHeight() - header) / 6;
        tap(cal, (index % 7) * w + w / 2f, header + (index / 7) * h + h / 2f);
    }

    private static void tap(View v, float x, float y) {
        // Both events share the same downTime so they form one gesture, and the up comes 50 ms
        // later so it reads as a tap; the pump then runs the click the view posts.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.pump();
    }

    /** Pulls the list down from its top by 300 px and lets go. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // The pull starts 5 px below the top and moves through y 45, 110, 175, 240, 305, then lets
        // go at 305, a 300 px pull with event times rising along the way.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 45; y <= 305; y += 65) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 305, 0));
    }
}
