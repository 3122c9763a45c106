/*
 * Robolectric tests that start the app from LoadActivity, reach the quotes main screen and check
 * its group tabs, swipe pages, countdown refresh, index strip, background workers, optional and
 * group order editors, premium charts and the links that open other screens. Each test first sets
 * up the server data through Host.server() and any InitData settings, then calls main(), because
 * the start reads both. The helpers chain: next() picks the started intent and builds its
 * activity, while opens(), drag() and tap() act on views and then pump the main looper so posted
 * work runs before the asserts. The InitData singleton and the server data are the state that
 * tests and screens share.
 */
package com.bridaza.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.Host;
import com.bridaza.LoadActivity;
import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.activity.mall.MallActivity;
import com.bridaza.activity.more.*;
import com.bridaza.activity.news.*;
import com.bridaza.activity.quotes.*;
import com.bridaza.activity.services.*;
import com.bridaza.adapter.PremiumExpandableListAdapter;
import com.bridaza.adapter.QuotesListViewAdapter;
import com.bridaza.bean.QuotesBean;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.server.StandInServer;
import com.bridaza.service.quotes.QuotesGetGroupService;
import com.bridaza.service.quotes.QuotesGetMainService;
import com.bridaza.util.Net;
import com.bridaza.view.PremiumItemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import uk.co.jasonfry.android.tools.ui.SwipeView;

/** The quotes jobs, each from the quotes main screen the start opens. */
@RunWith(RobolectricTestRunner.class)
public class QuotesJobsTest {

    /** Opens the activity the app started, keeping its controller. */
    static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        // The one-element array lets the lambda hand the matched intent out, since a lambda may
        // only capture effectively final locals. Each poll takes the next started intent off the
        // queue, so intents for other screens are dropped until one for cls appears.
        Intent[] in = {null};
        assertTrue(cls.getSimpleName(), Host.waitFor(() -> (in[0] = shadowOf(Host.app()).getNextStartedActivity()) != null
                && in[0].getComponent().getClassName().equals(cls.getName())));
        // Building with the captured intent gives the activity its extras. Returning the
        // controller lets a test pause, stop, restart and resume it later.
        return Robolectric.buildActivity(cls, in[0]).setup();
    }

    /** The start: LoadActivity, init and the groups, then the quotes main screen. */
    static ActivityController<QuotesMainActivity> main() {
        // Only the start of QuotesMainActivity that LoadActivity triggers matters here, so this
        // controller is dropped.
        Robolectric.buildActivity(LoadActivity.class).setup();
        return next(QuotesMainActivity.class);
    }

    static ViewGroup tabs(Activity main) {
        return main.findViewById(R.id.quotesTypeLinearLayout);
    }

    static SwipeView swipe(Activity main) {
        return main.findViewById(R.id.quotesDataSwipeView);
    }

    /**
     * Page 0 is the optional page, and each group tab i maps to page i + 1. The tests click tab 0
     * and read page 1, and click tab 1 and read page 2.
     */
    static ListView list(Activity main, int page) {
        return swipe(main).getChildContainer().getChildAt(page).findViewById(R.id.quotesDataListView);
    }

    static boolean shows(View view, String text) {
        // Polling covers list and label text that arrives after the screen opens.
        return Host.waitFor(() -> Host.text(view).contains(text));
    }

    /** Taps the view; the screen it opens must be cls. */
    static Intent opens(View view, Class<?> cls) {
        // Drains intents started earlier so the one read after the tap belongs to this tap.
        // Otherwise an older intent would be compared with cls.
        while (shadowOf(Host.app()).getNextStartedActivity() != null) {
        }
        view.performClick();
        // Lets the click's posted work start the activity before the queue is read.
        Host.pump();
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Whether a finger can reach the whole view, once its panel is scrolled to it. */
    static boolean reachable(View view) {
        // The true argument asks ancestors to scroll at once rather than animate, so the check
        // below sees the final position.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        // Only the height is compared. A view cut off at the top or bottom of its panel counts as
        // unreachable even when part of it shows.
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    static void opensAll(Activity a, Object... idsAndScreens) {
        // The arguments alternate view id and screen class, so they must come in pairs. For
        // example (a, X.class, b, Y.class) taps a, then b.
        for (int i = 0; i < idsAndScreens.length; i += 2) {
            opens(a.findViewById((Integer) idsAndScreens[i]), (Class<?>) idsAndScreens[i + 1]);
        }
    }

    /** A finger drag across a view, starting with a long press when asked. */
    static void drag(View view, float x0, float y0, float x1, float y1, boolean longPress) {
        // Every event shares t as its down time. Event times follow at t+40, t+80 and t+100 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (longPress) {
            // Idling the main looper for a second lets the long-press callback fire before any
            // move. Drag lists and grids start dragging only after it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Two moves, at the halfway point and at the end. For x0 = 90 and x1 = 10 they land at x =
        // 50, then 10.
        for (int i = 1; i <= 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 2, y0 + (y1 - y0) * i / 2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        Host.pump();
    }

    static void dragRow(ListView list, int from, int to) {
        View a = list.getChildAt(from), b = list.getChildAt(to);
        // Drags from the centre of row from to the centre of row to, at half the row width. Both
        // are child indexes, so only rows laid out on screen can be used.
        drag(list, a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, a.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, true);
    }

    static void tap(ListView list, int position) {
        // Passes the position as both position and id.
        list.performItemClick(list.getChildAt(position), position, position);
        Host.pump();
    }

    /** A drag list's rows, without their drag marks. */
    static String rows(View list) {
        // Removes each drag mark together with the line break Host.text puts after it, leaving one
        // row name per line.
        return Host.text(list).replace("≡\n", "");
    }

    static int count(TextView clock) {
        // Returns -1 for any non-numeric clock text, such as 停盘, so waits that compare counts keep
        // waiting instead of failing to parse.
        return clock.getText().toString().matches("\\d+") ? Integer.parseInt(clock.getText().toString()) : -1;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void groupTabsLoadWithTheOptionalPageFirst() throws Exception {
        Host.server();
        // Seeded before the start so page 0 lists XAU, then AUTD, in that order.
        InitData.getInstance(Host.app()).setOptionalTIDs("XAU,AUTD");
        QuotesMainActivity main = main().get();

        // Three groups plus a trailing settings tab. The optional tab is a separate view, so it is
        // not among these children.
        assertEquals("上金所\n国际\n外汇\n设置\n", Host.text(tabs(main)));
        // One optional page plus one page per group.
        assertEquals(4, swipe(main).getPageCount());
        assertTrue(main.findViewById(R.id.optionalTextView).isSelected());
        assertTrue(shows(list(main, 0), "现货黄金\n1390.00\n1390.50\n"));
        String optional = Host.text(list(main, 0));
        assertTrue(optional.indexOf("现货黄金") < optional.indexOf("黄金T+D"));
    }

    @Test
    public void aPageListsItsQuotesAndRefreshesOnItsCountdown() throws Exception {
        StandInServer server = Host.server();
        // With a two-second clock, the countdown is expected to read only 1 or 2.
        InitData.getInstance(Host.app()).setRefreshClock(2);
        QuotesMainActivity main = main().get();
        tabs(main).getChildAt(0).performClick();

        assertTrue(shows(list(main, 1), "黄金T+D\n280.40\n280.50\n281.37\n279.09\n1.84\n0.66%\n"));
        TextView clock = main.findViewById(R.id.refreshClockTextView);
        assertTrue(Host.waitFor(() -> clock.getText().toString().matches("[12]")));
        // Changes the server data after the first load, so the new values can only show through a
        // refresh. The deltas fit a fixed base of 278.66: 280.50 − 278.66 = 1.84 (0.66%) and
        // 281.00 − 278.66 = 2.34 (0.84%).
        server.data("quotes").getJSONObject("metals").getJSONObject("AUTD").put("sell", "281.00").put("high", "281.50");
        assertTrue(shows(list(main, 1), "黄金T+D\n280.40\n281.00\n281.50\n279.09\n2.34\n0.84%\n"));
    }

    @Test
    public void switchingByTabOptionalTabAndSwipeShowsThatGroup() throws Exception {
        Host.server();
        QuotesMainActivity main = main().get();

        // Tab 1 is the second group, which is page 2.
        tabs(main).getChildAt(1).performClick();
        assertTrue(tabs(main).getChildAt(1).isSelected());
        assertTrue(shows(list(main, 2), "现货白银\n22.420\n22.450\n"));

        main.findViewById(R.id.optionalTextView).performClick();
        assertEquals(0, swipe(main).getCurrentPage());
        assertTrue(main.findViewById(R.id.optionalTextView).isSelected());

        SwipeView swipe = swipe(main);
        // A plain drag from 90% to 10% of the width, with no long press, swipes forward one page:
        // from the optional page 0 to page 1, whose tab is child 0.
        drag(swipe, swipe.getWidth() * 0.9f, swipe.getHeight() / 2f, swipe.getWidth() * 0.1f, swipe.getHeight() / 2f, false);
        assertEquals(1, swipe.getCurrentPage());
        assertTrue(tabs(main).getChildAt(0).isSelected());
        assertTrue(shows(list(main, 1), "白银T+D\n4803\n4805\n"));
    }

    @Test
    public void theIndexStripShowsTacticsPremiumAndRatiosAndItsTapsOpenTheirScreens() throws Exception {
        Host.server();
        QuotesMainActivity main = main().get();

        TextView tactics = main.findViewById(R.id.tacticsTextView);
        // Polled, since the tactics text is filled in after the screen opens.
        assertTrue(Host.waitFor(() -> tactics.getText().toString().equals("今日策略：黄金T+D 278附近做多，止损276，目标283。")));
        assertEquals("376.86", text(main, R.id.tdPremiumTextView));
        assertEquals("61.94", text(main, R.id.auAgTextView));
        assertEquals("0.95", text(main, R.id.auPtTextView));
        // The count extra tells the policy screen which list to show: 0 for tactics, 1 for depth
        // analysis and 2 for the daily express, as the hub test checks.
        assertEquals(0, opens(tactics, ExclusivePolicyActivity.class).getIntExtra("count", -1));
    }

    @Test
    public void indexDataBranches() throws Exception {
        StandInServer server = Host.server();
        // a halted group shows 停盘 instead of its countdown; no tactics shows 暂无
        server.data("quotes").getJSONObject("metals").getJSONObject("XAU").put("dealing", 0);
        server.data("news").put("tactics", new JSONArray());
        // Makes the start select the second group tab instead of the optional page.
        InitData.getInstance(Host.app()).setDefaultMetalsShow(2);
        QuotesMainActivity main = main().get();

        assertTrue(tabs(main).getChildAt(1).isSelected());
        assertTrue(Host.waitFor(() -> text(main, R.id.refreshClockTextView).equals("停盘")));
        assertEquals("今日策略：暂无", text(main, R.id.tacticsTextView));
        assertTrue(shows(list(main, 2), "现货黄金\n1390.00\n"));
    }

    @Test
    public void backOnTheQuotesTheCountdownStillTicksOnceASecond() throws Exception {
        Host.server();
        ActivityController<QuotesMainActivity> main = main();
        main.pause().stop();
        // Runs a full leave-and-return cycle before the countdown is measured.
        main.restart().resume();

        TextView clock = main.get().findViewById(R.id.refreshClockTextView);
        int[] from = {0};
        // Waits for a reading between 4 and 8 and keeps it as the starting point.
        assertTrue(Host.waitFor(() -> (from[0] = count(clock)) >= 4 && from[0] <= 8));
        long start = System.currentTimeMillis();
        assertTrue(Host.waitFor(() -> count(clock) <= from[0] - 3));
        // Three ticks must take at least 2.5 s of wall time. A countdown that ticked more than
        // once a second would fall by three sooner and fail here.
        assertTrue(System.currentTimeMillis() - start >= 2500);
    }

    /** The live workers of one kind. */
    static long workers(Class<?> cls) {
        // Counts every live thread in the JVM that is an instance of cls, not only threads this
        // test started.
        return Thread.getAllStackTraces().keySet().stream().filter(cls::isInstance).count();
    }

    @Test
    public void backOnTheQuotesOneWorkerOfEachKindPolls() throws Exception {
        Host.server();
        ActivityController<QuotesMainActivity> main = main();
        assertTrue(Host.waitFor(() -> workers(QuotesGetGroupService.MyThread.class) == 1 && workers(QuotesGetMainService.MyThread.class) == 1));
        main.pause().stop();
        main.restart().resume();
        Host.pump();
        // After the restart there must still be exactly one worker per service, not a second one
        // beside the first.
        assertTrue(Host.waitFor(() -> workers(QuotesGetGroupService.MyThread.class) == 1 && workers(QuotesGetMainService.MyThread.class) == 1));
    }

    @Test
    public void anUnboundQuotesServiceEndsItsWorker() throws Exception {
        Host.server();
        main();
        assertTrue(Host.waitFor(() -> workers(QuotesGetGroupService.MyThread.class) == 1 && workers(QuotesGetMainService.MyThread.class) == 1));
        // A fresh instance of each service, created and bound apart from the ones the main screen
        // uses.
        ServiceController<QuotesGetGroupService> group = Robolectric.buildService(QuotesGetGroupService.class).create().bind();
        ServiceController<QuotesGetMainService> index = Robolectric.buildService(QuotesGetMainService.class).create().bind();
        // Asserted without waiting, so each worker has to start during create or bind.
        assertEquals(2, workers(QuotesGetGroupService.MyThread.class));
        assertEquals(2, workers(QuotesGetMainService.MyThread.class));
        // Unbinding must end only these instances' workers and bring each count back to one.
        group.unbind();
        index.unbind();
        assertTrue(Host.waitFor(() -> workers(QuotesGetGroupService.MyThread.class) == 1 && workers(QuotesGetMainService.MyThread.class) == 1));
    }

    @Test
    public void theOptionalListAddsReordersAndDeletesMetalsAndPageZeroShowsThem() throws Exception {
        Host.server();
        InitData.getInstance(Host.app()).setRefreshClock(2);
        ActivityController<QuotesMainActivity> main = main();
        View add = main.get().findViewById(R.id.quotesOptionalEditView);
        // The add view turns visible only after loading, so it is polled before the tap.
        assertTrue(Host.waitFor(() -> add.getVisibility() == View.VISIBLE));

        add.performClick();
        // The main screen is paused before the next activity is built and stopped after it, in the
        // order a real screen switch follows.
        main.pause();
        ActivityController<QuotesOptionalAdjustListActivity> adjust = next(QuotesOptionalAdjustListActivity.class);
        main.stop();
        adjust.get().findViewById(R.id.addOptionalLinearLayout).performClick();
        adjust.pause();
        QuotesOptionalEditActivity edit = next(QuotesOptionalEditActivity.class).get();
        adjust.stop();
        // No optional TIDs were seeded, so the counter starts at 0.
        assertEquals("0", text(edit, R.id.optionalNumTextView));
        ListView types = edit.findViewById(R.id.metalsTypeListView), names = edit.findViewById(R.id.metalsNameListView);
        assertEquals("上金所\n国际\n", Host.text(types));
        // Picks the first two metals of the first type, then switches to the second type and picks
        // its first metal, three picks in all.
        tap(names, 0);
        tap(names, 1);
        tap(types, 1);
        tap(names, 0);
        assertEquals("3", text(edit, R.id.optionalNumTextView));

        // The adjust list resumes while the edit screen is left open, and it must reload the
        // picks.
        adjust.restart().resume();
        ListView rows = adjust.get().findViewById(R.id.dragAndDropListView);
        assertTrue(Host.waitFor(() -> rows(rows).equals("黄金T+D\n白银T+D\n现货黄金\n")));
        // Dragging the last row to the top saves the new order at once: XAU moves ahead of AUTD
        // and AGTD.
        dragRow(rows, 2, 0);
        assertEquals("XAU,AUTD,AGTD", InitData.getInstance(Host.app()).getOptionalTIDs());
        assertEquals("现货黄金\n黄金T+D\n白银T+D\n", rows(rows));
        // Tapping the delete mark on row 2 only marks that row, as the count in 删除 (1) shows. The
        // tap on the layout below then removes AGTD.
        rows.getChildAt(2).findViewById(R.id.sequenceDeleteImageView).performClick();
        assertEquals("删除 (1)", text(adjust.get(), R.id.sequenceDeleteTextView));
        adjust.get().findViewById(R.id.sequenceDeleteRelativeLayout).performClick();
        assertEquals("XAU,AUTD", InitData.getInstance(Host.app()).getOptionalTIDs());

        adjust.pause();
        main.restart().resume();
        // Resuming the main screen has to pick up the saved list: page 0 shows XAU and AUTD, and
        // no longer AGTD.
        assertTrue(shows(list(main.get(), 0), "现货黄金\n1390.00\n1390.50\n1400.25\n1389.24\n0.70\n0.05%\n黄金T+D\n"));
        assertFalse(Host.text(list(main.get(), 0)).contains("白银T+D"));
    }

    @Test
    public void theOptionalGridDragsAfterDeletes() throws Exception {
        Host.server();
        InitData data = InitData.getInstance(Host.app());
        data.setOptionalTIDs("AUTD,AGTD,XAU,XHAG");
        main();
        // Opens the grid editor directly, with an empty intent, after the start.
        QuotesOptionalAdjustActivity a = Host.open(QuotesOptionalAdjustActivity.class, new Intent());
        GridView grid = a.findViewById(R.id.quotesAdjustDragAndDropGridView);
        assertEquals(4, grid.getChildCount());
        dragCell(grid, 0, 1);
        assertEquals("AGTD,AUTD,XAU,XHAG", data.getOptionalTIDs());
        for (int i = 0; i < 2; i++) {
            // The first cell is closed twice, since each close shifts the rest left after the
            // pump: AGTD first, then AUTD.
            grid.getChildAt(0).findViewById(R.id.itemCloseImageView).performClick();
            Host.pump();
        }
        assertEquals("XAU,XHAG", data.getOptionalTIDs());
        dragCell(grid, 1, 0); // the grid's metrics follow its two cells now
        assertEquals("XHAG,XAU", data.getOptionalTIDs());
    }

    static void dragCell(GridView grid, int from, int to) {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        // Uses the left edge as well as the top, since grid cells sit side by side in columns.
        drag(grid, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f,
                b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, true);
    }

    @Test
    public void aLongOptionalGridDragsBeforeAndAfterItScrolls() throws Exception {
        StandInServer server = Host.server();
        JSONObject quotes = server.data("quotes"), metals = quotes.getJSONObject("metals");
        JSONArray items = new JSONArray();
        String tids = "AUTD,AGTD,AU9999,XAU,XHAG,XPT";
        // Adds 17 metals to the 6 seeded TIDs, for 23 cells.
        for (int i = 1; i <= 17; i++) { // 23 cells, more rows than the screen shows
            // Copies XPT through its JSON text, so renaming the copy leaves XPT itself unchanged.
            metals.put("M" + i, new JSONObject(metals.getJSONObject("XPT").toString()).put("name", "品种" + i));
            items.put(new JSONObject().put("tid", "M" + i).put("csel", "1").put("fval", "1"));
            tids += ",M" + i;
        }
        // Adds the new metals to the groups as one more group.
        quotes.getJSONArray("groups").put(new JSONObject().put("gid", "more").put("name", "更多").put("items", items));
        InitData data = InitData.getInstance(Host.app());
        data.setOptionalTIDs(tids);
        main();
        GridView grid = Host.open(QuotesOptionalAdjustActivity.class, new Intent()).findViewById(R.id.quotesAdjustDragAndDropGridView);
        // Swaps the first two cells while the grid still shows its top.
        dragCell(grid, 0, 1); // the last rows are not laid out yet
        assertTrue(data.getOptionalTIDs().startsWith("AGTD,AUTD,AU9999,"));
        // Scrolling to the last cell moves the first visible position past 0, which proves the
        // grid scrolled.
        grid.setSelection(grid.getCount() - 1);
        Host.pump();
        int first = grid.getFirstVisiblePosition();
        assertTrue(first > 0);
        // Adapter positions 19 and 20 become child indexes by subtracting the first visible
        // position. With 6 seeded TIDs before M1, they hold M14 and M15, which the end of the
        // saved order shows swapped.
        dragCell(grid, 19 - first, 20 - first);
        assertTrue(data.getOptionalTIDs().endsWith(",M13,M15,M14,M16,M17"));
    }

    @Test
    public void aLongPressLiftsTheCellWhereTheFingerWentDownAndACancelPutsItBack() throws Exception {
        Host.server();
        InitData.getInstance(Host.app()).setOptionalTIDs("AUTD,AGTD,XAU,XHAG");
        main();
        QuotesOptionalAdjustActivity a = Host.open(QuotesOptionalAdjustActivity.class, new Intent());
        GridView grid = a.findViewById(R.id.quotesAdjustDragAndDropGridView);
        View cell = grid.getChildAt(1);
        // The centre of cell 1, where the finger goes down.
        int x = cell.getLeft() + cell.getWidth() / 2, y = cell.getTop() + cell.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        grid.dispatchTouchEvent(down);
        down.recycle(); // as the framework does once it is dispatched; the finger's next event reuses it
        // A 3 px move, small enough that the long press below can still fire.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 3, y + 3, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lifted cell's mirror window must sit at the point where the finger went down.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) mirror(a).getLayoutParams();
        assertEquals(x + "," + y, at.x + "," + at.y);
        // A cancel must remove the mirror and leave the order exactly as seeded.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_CANCEL, x + 3, y + 3, 0));
        Host.pump();
        assertNull(mirror(a));
        assertEquals("黄金T+D\n白银T+D\n现货黄金\n现货白银\n", Host.text(grid));
    }

    /** The dragged cell's mirror window, or null. */
    static View mirror(Activity a) {
        View found = null;
        // Keeps the last ImageView among the views added to the activity's window manager. It
        // returns null when there is none.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            found = v instanceof ImageView ? v : found;
        }
        return found;
    }

    @Test
    public void aQuotesRowReboundToAnotherMetalShowsNoMarkOfTheOldOne() {
        QuotesListViewAdapter adapter = new QuotesListViewAdapter(Host.app(),
                new ArrayList<>(Arrays.asList(quote("现货黄金", "1390.50"))));
        ListView parent = new ListView(Host.app());
        // The row is created with no view to reuse, then rebound through the same row view below.
        View row = adapter.getView(0, null, parent), up = row.findViewById(R.id.metalUpImageView);
        adapter.getQuotesBeans().set(0, quote("现货黄金", "1391.00"));
        // Same name with a higher sell price (1390.50 to 1391.00) gives the up mark the animation
        // background.
        adapter.getView(0, row, parent);
        assertEquals(R.drawable.quotes_up_animation, shadowOf(up.getBackground()).getCreatedFromResId());
        adapter.getQuotesBeans().set(0, quote("白银T+D", "4805"));
        // A different metal bound into the same row must reset the mark to the plain arrow rather
        // than keep the old animation.
        adapter.getView(0, row, parent);
        assertEquals(R.drawable.arrow_top, shadowOf(up.getBackground()).getCreatedFromResId());
    }

    static QuotesBean quote(String name, String sell) {
        // Sets only name, sell and a positive upDown of 0.70. Every other field stays unset.
        QuotesBean quote = new QuotesBean();
        quote.setName(name);
        quote.setSell(sell);
        quote.setUpDown("0.70");
        return quote;
    }

    @Test
    public void groupsReorderAndHideAndTheTabsFollow() throws Exception {
        Host.server();
        ActivityController<QuotesMainActivity> main = main();
        ViewGroup tabs = tabs(main.get());

        // The last tab is settings, which opens the group order list.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        main.pause();
        ActivityController<QuotesSequenceAdjustListActivity> seq = next(QuotesSequenceAdjustListActivity.class);
        main.stop();
        ListView rows = seq.get().findViewById(R.id.dragAndDropListView);
        assertEquals("上金所\n国际\n外汇\n", rows(rows));
        // Moving 国际 above 上金所 reorders the rows at once.
        dragRow(rows, 1, 0);
        assertEquals("国际\n上金所\n外汇\n", rows(rows));
        // Hides 外汇, then 上金所, which leaves 国际 as the only shown group.
        rows.getChildAt(2).findViewById(R.id.sequenceSelectImageView).performClick();
        rows.getChildAt(1).findViewById(R.id.sequenceSelectImageView).performClick();
        // hiding the last shown group is refused with a warning
        rows.getChildAt(0).findViewById(R.id.sequenceSelectImageView).performClick();
        Host.pump();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("至少保留两个显示的品种分类"));
        assertTrue(rows.getChildAt(0).findViewById(R.id.sequenceSelectImageView).isSelected());
        // Showing 上金所 again saves the queue as gid@shown pairs, in row order.
        rows.getChildAt(1).findViewById(R.id.sequenceSelectImageView).performClick();
        assertEquals("intl@true,sge@true,fx@false", InitData.getInstance(Host.app()).getDefaultQuotesQueue());

        seq.pause();
        main.restart();
        // The result comes back as RESULT_CANCELED with no data. The tabs must still follow the
        // saved queue when the screen resumes.
        shadowOf(main.get()).receiveResult(new Intent(main.get(), QuotesSequenceAdjustListActivity.class), Activity.RESULT_CANCELED, null);
        main.resume();
        assertEquals("国际\n上金所\n设置\n", Host.text(tabs));
        tabs.getChildAt(0).performClick();
        // Tab 0 is now 国际, on page 1.
        assertTrue(shows(list(main.get(), 1), "现货黄金\n"));
    }

    @Test
    public void aSavedGroupOrderAppliesAtTheStart() throws Exception {
        Host.server();
        // The same gid@shown format, seeded with 上金所 hidden.
        InitData.getInstance(Host.app()).setDefaultQuotesQueue("intl@true,sge@false,fx@true");
        QuotesMainActivity main = main().get();

        assertEquals("国际\n外汇\n设置\n", Host.text(tabs(main)));
        // With two shown groups, settings is tab 2.
        tabs(main).getChildAt(2).performClick();
        ListView rows = next(QuotesSequenceAdjustListActivity.class).get().findViewById(R.id.dragAndDropListView);
        assertEquals("国际\n上金所\n外汇\n", rows(rows));
        for (int i = 0; i < 3; i++) {
            // Every group is listed, but only row 1, 上金所, is unselected.
            assertEquals(i != 1, rows.getChildAt(i).findViewById(R.id.sequenceSelectImageView).isSelected());
        }
    }

    @Test
    public void thePremiumScreenShowsTheThreeValuesAndAGroupsMiniChart() throws Exception {
        Host.server();
        QuotesMainActivity main = main().get();
        main.findViewById(R.id.premiumView).performClick();
        PremiumActivity premium = next(PremiumActivity.class).get();

        assertTrue(shows(premium.getWindow().getDecorView(), "TD银溢价\n376.86\n金银比\n61.94\n金铂比\n0.95\n"));
        ExpandableListView list = premium.findViewById(R.id.premiumExpandableListView);
        tap(list, 1);
        // Each series line is one chart point, so these counts are what each chart must show.
        int ratio = points("AUAGRATE"), td = points("TDAGPREM");
        assertTrue(Host.waitFor(() -> chartPoints(list, 1) == ratio));
        // then TD银溢价 above it: each open row shows its own line
        tap(list, 0);
        assertTrue(Host.waitFor(() -> chartPoints(list, 0) == td && chartPoints(list, 1) == ratio));
        // Three chart beans are held, although only two groups have been opened.
        assertEquals(3, ((PremiumExpandableListAdapter) list.getExpandableListAdapter()).getTimeChartBeans().size());
    }

    static int points(String tid) {
        // @tid is replaced before @t, because @t is the start of @tid and would otherwise break
        // the tid placeholder.
        return Net.getInstance().getStringFromUrl(Api.Quotes.TSDATA.replace("@tid", tid).replace("@t", "3"), null).split("\n").length;
    }

    /** The points of the mini chart under an open group, -1 when it shows none. */
    static int chartPoints(ExpandableListView list, int group) {
        // Turns group and child 0 into a flat list position, then subtracts the first visible
        // position to get the child index on screen.
        View child = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0))
                - list.getFirstVisiblePosition());
        // Returns -1 when the group is collapsed, or when the row at that index is not a chart.
        return child instanceof PremiumItemView ? ((PremiumItemView) child).getAreas().get(0).getSeries().get(0).getPointCount() : -1;
    }

    @Test
    public void theHubsNavigationOverlaysAndLinksOpenTheirScreens() throws Exception {
        Host.server();
        QuotesMainActivity main = main().get();
        ViewGroup nav = main.findViewById(R.id.navigationLinearLayout);
        View news = main.findViewById(R.id.quotesMainNewsView), service = main.findViewById(R.id.quotesMainServiceView);

        // Nav item 1 shows the news overlay above the quotes.
        nav.getChildAt(1).performClick();
        Host.pump();
        assertEquals(View.VISIBLE, news.getVisibility());
        assertTrue(reachable(main.findViewById(R.id.tacticsView)));
        assertEquals(1, opens(main.findViewById(R.id.depthAnalysisView), ExclusivePolicyActivity.class).getIntExtra("count", -1));
        assertEquals(2, opens(main.findViewById(R.id.dailyExpressView), ExclusivePolicyActivity.class).getIntExtra("count", -1));
        Class<?>[] newsScreens = {ExchangeAndInvestmentActivity.class, InstitutionalReviewActivity.class,
                PupilQuotesActivity.class, FinanceCalendarActivity.class};
        ViewGroup newsLinks = main.findViewById(R.id.quotesNewsLinearLayout);
        for (int i = 0; i < 4; i++) {
            assertTrue(reachable(newsLinks.getChildAt(i)));
            opens(newsLinks.getChildAt(i), newsScreens[i]);
        }

        // Nav item 2 switches to the service overlay, and the news overlay goes away.
        nav.getChildAt(2).performClick();
        Host.pump();
        for (int id : new int[] {R.id.serviceAccountApplyView, R.id.serviceQuotesRemindView, R.id.serviceVoiceClassView,
                R.id.serviceOfficalActivityView, R.id.serviceRightOneView, R.id.serviceRealTradingView,
                R.id.serviceIntradyGuideView}) {
            assertTrue(reachable(main.findViewById(id)));
        }
        assertEquals(View.GONE, news.getVisibility());
        assertEquals(View.VISIBLE, service.getVisibility());
        opensAll(main, R.id.serviceAccountApplyView, AccountApplicationActivity.class, R.id.serviceQuotesRemindView,
                QuotesRemindActivity.class, R.id.serviceRightOneView, MallActivity.class, R.id.serviceRealTradingView,
                RealTradingActivity.class, R.id.serviceIntradyGuideView, IntradyGuideActivity.class);
        for (int id : new int[] {R.id.serviceVoiceClassView, R.id.serviceOfficalActivityView}) {
            Intent intent = opens(main.findViewById(id), WebViewActivity.class);
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
            // The web screen loads the url from its intent, and that page's h3 carries the
            // screen's title.
            assertEquals(intent.getStringExtra("url"), url);
            assertTrue(Net.getInstance().getStringFromUrl(url, web).contains("<h3>" + text(web, R.id.titleTextView) + "</h3>"));
        }
        // Back first closes the service overlay and selects the quotes nav item again instead of
        // leaving the screen.
        main.onBackPressed();
        assertEquals(View.GONE, service.getVisibility());
        assertTrue(nav.getChildAt(0).isSelected());
        opens(nav.getChildAt(3), MoreMainActivity.class);

        // The simulation link opens the trading screen with tradeType 1.
        assertEquals(1, opens(main.findViewById(R.id.simulationTextView), RealTradingActivity.class).getIntExtra("tradeType", 0));
        opensAll(main, R.id.mailImageView, AnnouncementActivity.class, R.id.accountImageView, AccountMainActivity.class,
                R.id.openAccountTextView, AccountApplicationActivity.class, R.id.bussinessRuleTextView, TradeRulesActivity.class,
                R.id.realTradeTextView, RealTradingActivity.class);
    }

    @Test
    public void eachFunctionOfTheGridOpensItsScreen() throws Exception {
        // the screens of the init's functions, in its order (qt sc jghs lx jys jgpl dkhq cjrl jgtx khsq gfhd pzzd spjy)
        Class<?>[] screens = {WebViewActivity.class, MallActivity.class, PriceConversionActivity.class,
                ContactUsActivity.class, ExchangeAndInvestmentActivity.class, InstitutionalReviewActivity.class,
                PupilQuotesActivity.class, FinanceCalendarActivity.class, QuotesRemindActivity.class,
                AccountApplicationActivity.class, WebViewActivity.class, IntradyGuideActivity.class, RealTradingActivity.class};
        // two starts: the first eight functions, then the rest
        for (int start = 0; start < 16; start += 8) {
            // Each pass takes fresh server data and trims init's function list to eight entries.
            JSONObject init = Host.server().data("init");
            JSONArray type = init.getJSONArray("type"), shown = new JSONArray();
            for (int i = 0; i < 8; i++) {
                // The modulo wraps the list. In the second pass, entries 8 to 12 are followed by
                // entries 0, 1 and 2.
                shown.put(type.get((start + i) % screens.length));
            }
            init.put("type", shown);
            QuotesMainActivity main = main().get();
            for (int i = 0; i < 8; i++) {
                // The first four functions sit in area 1 and the next four in area 2. In the
                // second pass, i = 5 is child 1 of area 2, which is entry 0 and opens
                // WebViewActivity.
                ViewGroup area = main.findViewById(i < 4 ? R.id.functionArea1 : R.id.functionArea2);
                opens(area.getChildAt(i % 4), screens[(start + i) % screens.length]);
            }
        }
    }
}
