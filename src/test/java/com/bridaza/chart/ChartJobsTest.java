/*
 * Exercises the quote chart screen against StandInServer. It covers opening the chart from the
 * quotes list, candles for each period, the intraday line, indicator switching by dialog and by
 * taps, the reminder and trading links, and sparse or missing data. Screens come from chart(),
 * which passes the metal id and name as extras. series() and the two title helpers read the
 * chart's state back, and pick() chooses an item from the list dialog that a period or indicator
 * button opens. Tests that depend on repeated fetches shorten the refresh interval first with
 * quickRefresh() or InitData.CLOCK.
 */
package com.bridaza.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.Host;
import com.bridaza.LoadActivity;
import com.bridaza.R;
import com.bridaza.activity.quotes.QuotesChartActivity;
import com.bridaza.activity.quotes.QuotesMainActivity;
import com.bridaza.activity.services.QuotesRemindDetailActivity;
import com.bridaza.activity.services.RealTradingActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesChartLogic;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.logic.RemindLogic;
import com.bridaza.server.StandInServer;
import com.bridaza.service.quotes.QuotesGetTimeDataService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.stockchart.StockChartView;
import org.stockchart.core.Area;
import org.stockchart.core.Axis;
import org.stockchart.core.AxisRange;
import org.stockchart.points.StockPoint;
import org.stockchart.series.SeriesBase;

@RunWith(RobolectricTestRunner.class)
public class ChartJobsTest {

    @Test
    public void rowOpensTheChartWithItsLivePricePanel() throws Exception {
        Host.server();
        Robolectric.buildActivity(LoadActivity.class).setup();
        QuotesMainActivity main = Host.next(QuotesMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.quotesTypeLinearLayout)).getChildAt(0).performClick();
        View page = QuotesMainLogic.getInstance().getShowDataGroup().getQuotesDataViewBean(1).getDataView();
        ListView list = page.findViewById(R.id.quotesDataListView);
        assertTrue(Host.waitFor(() -> Host.text(list).contains("白银T+D")));
        list.performItemClick(list.getChildAt(1), 1, 1);
        QuotesChartActivity chart = Host.next(QuotesChartActivity.class);
        assertTrue(Host.waitFor(() -> Host.text(chart).contains("4805")));
        String text = Host.show(chart, "chart-agtd");
        // now, up/down/percent against last close, open, last close, high, low
        assertTrue(text, text.startsWith("白银T+D-日线\n"));
        // The second line is the change against last close: 4805 − 4791 = 14, and 14 / 4791 ≈
        // 0.29%.
        assertTrue(text, text.contains("4805\n14/0.29%\n今开\n4783\n昨收\n4791\n最高\n4877\n最低\n4779\n"));
    }

    @Test
    public void kLineShowsTheCandlesOfTheChosenPeriod() throws Exception {
        Host.server();
        QuotesChartActivity chart = open("AGTD", "白银T+D");
        SeriesBase<?> k = series(chart, R.id.stockChartView);
        // Waiting for a parenthesis in the title as well as the count makes sure the SMA values
        // are filled in, not only the bare names.
        assertTrue(Host.waitFor(() -> k.getPointCount() == 44 && kTitle(chart).contains("(")));
        assertEquals("2013-06-14", k.getLastPoint().getID());
        assertEquals(4805, ((StockPoint) k.getLastPoint()).getClose(), 0);
        // SMA of the closes: 5, 10 and 20 days
        assertEquals("SMA5(4862.6) SMA10(4880.5) SMA20(4897.35)", kTitle(chart));

        // Item 7 of the period dialog is the weekly one, as the title checks; its last candle
        // carries the same close as the last daily one.
        pick(chart, R.id.periodLinearLayout, 7);
        assertTrue(Host.waitFor(() -> k.getPointCount() == 9));
        assertEquals("2013-06-10", k.getLastPoint().getID());
        assertEquals(4805, ((StockPoint) k.getLastPoint()).getClose(), 0);
        assertTrue(Host.text(chart).startsWith("白银T+D-周线\n"));

        // Item 0 gives 1-minute bars.
        pick(chart, R.id.periodLinearLayout, 0);
        assertTrue(Host.waitFor(() -> k.getPointCount() == 72));
        assertEquals("06-14 15:15", k.getLastPoint().getID());
        // the newest 50 candles show
        AxisRange range = ((StockChartView) chart.findViewById(R.id.stockChartView)).getGlobalAxisRange(Axis.Side.BOTTOM);
        // With 72 candles the bottom axis window runs from 22 to 72, so 72 − 22 = 50 candles are
        // in view.
        assertArrayEquals(new double[] {22, 72}, range.getWindow(72), 0);
        assertTrue(Host.text(chart).startsWith("白银T+D-1分钟\n"));
        Host.show(chart, "chart-k-1min");
    }

    @Test
    public void intradayShowsTheChosenDaysAndKeepsUpdatingAfterAReturn() throws Exception {
        Host.server();
        quickRefresh();
        // Restored to 30 in the finally block whatever the outcome.
        InitData.CLOCK = 2; // the intraday one too
        try {
            ActivityController<QuotesChartActivity> c = chart("XAU", "现货黄金");
            QuotesChartActivity chart = c.get();
            SeriesBase<?> line = series(chart, R.id.timeChartView);
            // 分时 and then 3日 while the K-line worker still sleeps out the second it has just begun
            assertTrue(Host.waitFor(() -> QuotesChartLogic.getInstance().getClock() != 1));
            assertTrue(Host.waitFor(() -> QuotesChartLogic.getInstance().getClock() == 1));
            // One day of intraday data is 18 points; picking item 2 below gives three days, 3 × 18
            // = 54 points, starting two days earlier.
            chart.findViewById(R.id.chartTimeTabTextView).performClick();
            assertTrue(Host.waitFor(() -> line.isVisible() && line.getPointCount() == 18));
            assertEquals("06-14 09:00", line.getPointAt(0).getID());
            assertTrue(Host.text(chart).startsWith("现货黄金-1日分时\n"));

            pick(chart, R.id.periodLinearLayout, 2);
            assertTrue(Host.waitFor(() -> line.getPointCount() == 54));
            assertEquals("06-12 09:00", line.getPointAt(0).getID());
            assertTrue(Host.show(chart, "chart-time-3d").startsWith("现货黄金-3日分时\n"));

            // the screen off and on: the intraday line is fetched again, with its own points only
            Object first = line.getPointAt(0);
            // Waiting until no QuotesGetTimeDataService.MyThread is alive makes the points checked
            // after resume come from a new fetch, not the old one finishing.
            c.pause().stop();
            assertTrue(Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t instanceof QuotesGetTimeDataService.MyThread)));
            c.restart().resume();
            // A new first point object while the count stays 54 shows the refetched points replace
            // the old ones instead of being added to them.
            assertTrue(Host.waitFor(() -> line.getPointAt(0) != first));
            assertEquals(54, line.getPointCount());
            // The K-line title is hidden while the intraday line shows.
            assertEquals(View.GONE, chart.findViewById(R.id.kChartTitleTextView).getVisibility());
        } finally {
            InitData.CLOCK = 30;
        }
    }

    @Test
    public void indicatorsSwitchByDialogAndByTaps() throws Exception {
        Host.server();
        quickRefresh();
        ActivityController<QuotesChartActivity> c = chart("AGTD", "白银T+D");
        QuotesChartActivity chart = c.get();
        // 1-minute bars: 72, enough for every period of the indicators
        pick(chart, R.id.periodLinearLayout, 0);
        assertTrue(Host.waitFor(() -> series(chart, R.id.stockChartView).getPointCount() == 72));
        // Indicator items: 0 MACD, 1 BOLL, 2 KD, 3 RSI, 4 SMA, 5 EMA, 6 ENV. MACD, KD and RSI
        // title the lower area, the others the K-line title.
        assertTrue(lowerTitle(chart).startsWith("MACD(12,26,9) DIF(黄"));
        pick(chart, R.id.indicatorLinearLayout, 1);
        assertTrue(kTitle(chart).startsWith("BOLL (MB4832.55) (UP"));
        pick(chart, R.id.indicatorLinearLayout, 5);
        assertTrue(kTitle(chart).startsWith("EMA12("));
        pick(chart, R.id.indicatorLinearLayout, 6);
        assertEquals("ENV轨道线UP(4953.36) LOW(4711.74)", kTitle(chart));
        pick(chart, R.id.indicatorLinearLayout, 4);
        assertTrue(kTitle(chart).startsWith("SMA5(4821.6)"));
        pick(chart, R.id.indicatorLinearLayout, 2);
        assertTrue(lowerTitle(chart).startsWith("KD(9) K(红"));
        pick(chart, R.id.indicatorLinearLayout, 3);
        // The RSI values are matched by pattern, so only the title's format is fixed.
        assertTrue(lowerTitle(chart).matches("RSI\\(6\\(白 [\\d.]+\\),12\\(黄 [\\d.]+\\),24\\(绿 [\\d.]+\\)\\)"));
        pick(chart, R.id.indicatorLinearLayout, 0);
        assertTrue(lowerTitle(chart).startsWith("MACD(12,26,9) DIF(黄"));

        // taps: the candle area goes SMA -> EMA -> BOLL, the indicator area MACD -> KDJ -> RSI
        Host.show(chart, "chart-indicators");
        View view = chart.findViewById(R.id.stockChartView);
        // y = 20 lands near the top, in the candle area, and height − 20 near the bottom, in the
        // indicator area; each tap moves that area to its next indicator.
        tap(view, 20);
        assertTrue(kTitle(chart).startsWith("EMA12("));
        tap(view, 20);
        assertTrue(kTitle(chart).startsWith("BOLL (MB"));
        tap(view, view.getHeight() - 20);
        assertTrue(lowerTitle(chart).startsWith("KD(9) K("));
        tap(view, view.getHeight() - 20);
        assertTrue(lowerTitle(chart).startsWith("RSI(6(白 "));

        // the screen off and on: the next candles keep BOLL and RSI, lines and titles alike
        String upper = kTitle(chart), lower = lowerTitle(chart);
        Object first = series(chart, R.id.stockChartView).getPointAt(0);
        c.pause().stop();
        c.restart().resume();
        // A changed first point shows new candles arrived after resume; both titles must still be
        // the ones chosen by tap.
        assertTrue(Host.waitFor(() -> series(chart, R.id.stockChartView).getPointAt(0) != first));
        assertEquals(upper, kTitle(chart));
        assertEquals(lower, lowerTitle(chart));
    }

    @Test
    public void theChartHoldsEachIndicatorOnce() throws Exception {
        Host.server();
        QuotesChartActivity chart = open("AGTD", "白银T+D");
        assertTrue(Host.waitFor(() -> series(chart, R.id.stockChartView).getPointCount() == 44 && kTitle(chart).contains("(")));
        // Item 4 is SMA, already shown, so picking it again must not add a second copy.
        pick(chart, R.id.indicatorLinearLayout, 4);
        // the three SMA lines and MACD
        assertEquals(4, ((StockChartView) chart.findViewById(R.id.stockChartView)).getIndicators().size());
    }

    @Test
    public void theFirstCandlesShowSmaAndItsTitleEvenWithEmaPickedBefore() throws Exception {
        Host.server();
        QuotesChartActivity chart = open("AGTD", "白银T+D");
        // EMA is chosen before the first candles arrive, yet those candles still come with SMA.
        pick(chart, R.id.indicatorLinearLayout, 5);
        assertTrue(Host.waitFor(() -> series(chart, R.id.stockChartView).getPointCount() == 44));
        assertEquals("SMA5(4862.6) SMA10(4880.5) SMA20(4897.35)", kTitle(chart));
    }

    @Test
    public void afterAFailedFetchTheNextCandlesRebuildTheOverlay() throws Exception {
        Host.server();
        QuotesChartActivity chart = open("AGTD", "白银T+D");
        SeriesBase<?> k = series(chart, R.id.stockChartView);
        pick(chart, R.id.periodLinearLayout, 0);
        assertTrue(Host.waitFor(() -> k.getPointCount() == 72));
        pick(chart, R.id.indicatorLinearLayout, 5);
        // With the server stopped the weekly fetch leaves zero points; after start the retry loads
        // the 9 weekly candles and rebuilds the overlay as SMA.
        StandInServer.stop();
        pick(chart, R.id.periodLinearLayout, 7);
        assertTrue(Host.waitFor(() -> k.getPointCount() == 0));
        StandInServer.start();
        pick(chart, R.id.periodLinearLayout, 7);
        assertTrue(Host.waitFor(() -> k.getPointCount() == 9));
        // not the 1-minute EMA values of before
        assertEquals("SMA5 SMA10 SMA20", kTitle(chart));
    }

    @Test
    public void chartLinksOpenRemindersForTheMetalAndRealTrading() throws Exception {
        Host.server();
        QuotesChartActivity chart = open("XHAG", "现货白银");
        chart.findViewById(R.id.pushRemindTextView).performClick();
        Activity push = Host.next(QuotesRemindDetailActivity.class);
        // Quote type 1 goes with the push reminder and 2 with the SMS one, both for the chart's
        // metal id.
        assertEquals(1, RemindLogic.getInstance().getQuotesType());
        assertEquals("XHAG", RemindLogic.getInstance().getQuotesId());
        assertTrue(Host.text(push).contains("现货白银免费提醒"));
        chart.findViewById(R.id.smsRemindTextView).performClick();
        Activity sms = Host.next(QuotesRemindDetailActivity.class);
        assertEquals(2, RemindLogic.getInstance().getQuotesType());
        assertTrue(Host.text(sms).contains("现货白银短信提醒"));
        chart.findViewById(R.id.realTradeTextView).performClick();
        Activity trade = Host.next(RealTradingActivity.class);
        assertTrue(Host.text(trade).startsWith(trade.getString(R.string.real_trade)));
    }

    @Test
    public void fewCandlesAndMissingDataDoNotBreakTheChart() throws Exception {
        // a metal without history: no candles and the prompt, once
        Host.server();
        QuotesChartActivity none = open("AU9999", "黄金9999");
        // The wait needs both the panel price and a toast, so the toast count checked below is
        // read after the reply was handled.
        assertTrue(Host.waitFor(() -> Host.text(none).contains("281.20") && ShadowToast.shownToastCount() > 0));
        assertEquals("sorry!暂无数据显示.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount()); // the reply is handled once
        assertEquals(0, series(none, R.id.stockChartView).getPointCount());

        Host.server();
        // an unknown metal: "--" in the panel
        QuotesChartActivity unknown = open("NOPE", "?");
        // With an unknown id every value of the panel reads "--".
        assertTrue(Host.waitFor(() -> Host.text(unknown).contains("--\n--\n今开\n--\n昨收\n--\n最高\n--\n最低\n--\n")));

        // weekly bars: 9, fewer than the RSI periods 12 and 24
        Host.server();
        QuotesChartActivity chart = open("AGTD", "白银T+D");
        SeriesBase<?> k = series(chart, R.id.stockChartView);
        pick(chart, R.id.periodLinearLayout, 7);
        assertTrue(Host.waitFor(() -> k.getPointCount() == 9));
        pick(chart, R.id.indicatorLinearLayout, 3);
        // RSI 6 keeps an empty value slot in 9 candles while 12 and 24 show none; the EMA names
        // likewise appear without values.
        assertEquals("RSI(6(白 ),12(黄),24(绿))", lowerTitle(chart));
        pick(chart, R.id.indicatorLinearLayout, 5);
        assertEquals("EMA12 EMA26 EMA50", kTitle(chart));
    }

    private static QuotesChartActivity open(String tid, String name) {
        return chart(tid, name).get();
    }

    /**
     * setup() takes the screen through create, start and resume; tests that later pause and
     * restart it keep this controller.
     */
    private static ActivityController<QuotesChartActivity> chart(String tid, String name) {
        Intent intent = new Intent(Host.app(), QuotesChartActivity.class);
        intent.putExtra("metalID", tid).putExtra("metalName", name);
        return Robolectric.buildActivity(QuotesChartActivity.class, intent).setup();
    }

    /** The K-line chart refreshes every 2 seconds instead of 30. */
    private static void quickRefresh() {
        // commit() writes synchronously, so the interval is stored before the chart is opened.
        Host.app().getSharedPreferences("InitData", 0).edit().putInt("defaultChartRefreshClock", 2).commit();
    }

    /** The first series of the chart's first area: candles or the intraday line. */
    private static SeriesBase<?> series(Activity a, int chartId) {
        // Tests keep the returned object and poll its point count, since later fetches refill this
        // same series.
        return ((StockChartView) a.findViewById(chartId)).getAreas().get(0).getSeries().get(0);
    }

    private static void pick(Activity a, int id, int item) {
        a.findViewById(id).performClick();
        // The period and indicator buttons open a list AlertDialog whose item is chosen by
        // position; pump() runs the queued work so the choice has taken effect before the caller
        // reads titles.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Host.pump();
    }

    private static String kTitle(Activity a) {
        return ((TextView) a.findViewById(R.id.kChartTitleTextView)).getText().toString();
    }

    /** The title drawn in the indicator area (MACD, KDJ, RSI). */
    private static String lowerTitle(Activity a) throws Exception {
        Area area = ((StockChartView) a.findViewById(R.id.stockChartView)).getAreas().get(1);
        // The lower title is kept in Area's private mTitle field, read here by reflection.
        Field title = Area.class.getDeclaredField("mTitle");
        title.setAccessible(true);
        return (String) title.get(area);
    }

    private static void tap(View view, float y) {
        long t = SystemClock.uptimeMillis();
        // A down at x = 60 and an up 50 ms later at the same point make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 60, y, 0));
    }
}
