/*
 * Shows financial calendar entries for one chosen day and lets the user change that day. The
 * previous/next buttons and a tapped calendar cell each update mCurrentday and the date label.
 * They then call getFinanceData, which stores the date in NewsLogic, shows a progress dialog and
 * starts GetFinanceDataService. FinanceCalendarReceiver closes the dialog on a flag 100 broadcast
 * and, on stat 200, has NewsLogic refresh the list bound in initView. Tapping the date label shows
 * or hides the month calendar panel.
 */
package com.bridaza.activity.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.NewsLogic;
import com.bridaza.service.news.GetFinanceDataService;
import com.bridaza.util.Cal;
import com.bridaza.view.calendar.CalendarView;
import com.bridaza.view.calendar.Cell;

public class FinanceCalendarActivity extends BaseActivity implements
		View.OnClickListener, CalendarView.OnCellTouchListener {

	/**
	 * Created while the activity is constructed on the main thread, so it posts to the main
	 * looper; onTouch uses it to update the year-month label after a month flip.
	 */
	private Handler mHandler = new Handler();

	private ListView mFinanceDataListView;
	private TextView mNextWeekTextView, mLastWeekTextView, mThisWeekTextView,
			mFinanceDateTextView;
	private RelativeLayout mNextDayRelativeLayout, mLastDayRelativeLayout,
			mCalendarRelativeLayout;
	private CalendarView mCalendarView;
	/**
	 * Bounds of the most recently tapped day cell, used to place the mDecoraClick highlight.
	 */
	private Rect mRectBounds;

	/** 日历 **/
	private Cal mCal;
	/** 当前选中的日期 **/
	private String mCurrentday;

	/** 后台拉取数据 **/
	private Intent mGetFinanceDataService;

	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.NewsFinanceCalendarReceiver");
	private FinanceCalendarReceiver mCalendarReceiver = new FinanceCalendarReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so a result that arrives while the
		// screen is stopped still closes the progress dialog and refreshes the list.
		registerReceiverNotExported(mCalendarReceiver, mIntentFilter);
		initView();
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// With nothing cached, data is fetched for mCurrentday, which initView set to today.
		// Otherwise the date NewsLogic kept from the last fetch is restored so the label matches
		// the cached rows, and the list is redrawn without a new request.
		if (NewsLogic.getInstance().getFinanceDataBeans().size() == 0) {
			getFinanceData();
		} else {
			mCurrentday = NewsLogic.getInstance().getFinanceDate();
			mFinanceDateTextView.setText(mCal.getWeek(
					"yyyy年MM月dd日 E", mCurrentday));
			NewsLogic.getInstance().refreshFinanceData(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mCalendarReceiver);
	}

	private void initView() {
		setContentView(R.layout.finance_calendar_view);

		mFinanceDataListView = (ListView) findViewById(R.id.financeDataListView);

		mLastWeekTextView = (TextView) findViewById(R.id.calendarLastMonthTextView);
		mNextWeekTextView = (TextView) findViewById(R.id.calendarNextMonthTextView);
		mThisWeekTextView = (TextView) findViewById(R.id.calendarThisMonthTextView);

		mNextDayRelativeLayout = (RelativeLayout) findViewById(R.id.nextDayRelativeLayout);
		mLastDayRelativeLayout = (RelativeLayout) findViewById(R.id.lastDayRelativeLayout);

		mFinanceDateTextView = (TextView) findViewById(R.id.financeDateTextView);

		mCalendarRelativeLayout = (RelativeLayout) findViewById(R.id.calendarRelativeLayout);
		mCalendarView = (CalendarView) findViewById(R.id.calendarView);

		mCal = Cal.getInstance();
		// The label shows getMonth() plus one, so a getMonth() of 0 is displayed as month 1; the
		// same expression is repeated wherever the calendar page changes.
		mThisWeekTextView.setText(new StringBuilder().append(
				mCalendarView.getYear()).append("-").append(
				mCalendarView.getMonth() + 1).toString());
		mFinanceDateTextView.setText(mCal.getDate_ex("yyyy年MM月dd日 E"));
		// mCurrentday is the date passed as input to nextDay, lastDay and getWeek.
		mCurrentday = mCal.getDate_ex("yyyy-MM-dd");

		mGetFinanceDataService = new Intent(this,
				GetFinanceDataService.class);

		NewsLogic.getInstance().createFinanceDataListView(mFinanceDataListView);
	}

	private void setListener() {
		mLastWeekTextView.setOnClickListener(this);
		mNextWeekTextView.setOnClickListener(this);

		mNextDayRelativeLayout.setOnClickListener(this);
		mLastDayRelativeLayout.setOnClickListener(this);

		mCalendarView.setOnCellTouchListener(this);

		mFinanceDateTextView.setOnClickListener(this);
	}

	private void getFinanceData() {
		// The date is saved before the service starts; onStart reads it back with getFinanceDate
		// when cached data is reused.
		NewsLogic.getInstance().setFinanceDate(mCurrentday);
		showProgressDialog("正在读取数据...");
		startService(mGetFinanceDataService);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextDayRelativeLayout:
			// Both the new key and the new label are derived from the old mCurrentday, so it is
			// overwritten only after both calls.
			String nextDate = mCal.nextDay("yyyy-MM-dd", mCurrentday);
			mFinanceDateTextView
					.setText(mCal.nextDay("yyyy年MM月dd日 E", mCurrentday));
			mCurrentday = nextDate;
			getFinanceData();
			break;
		case R.id.lastDayRelativeLayout:
			String lastDate = mCal.lastDay("yyyy-MM-dd", mCurrentday);
			mFinanceDateTextView
					.setText(mCal.lastDay("yyyy年MM月dd日 E", mCurrentday));
			mCurrentday = lastDate;
			getFinanceData();
			break;
		case R.id.financeDateTextView:
			if (mCalendarRelativeLayout.getVisibility() == View.VISIBLE) {
				mCalendarRelativeLayout.setVisibility(View.GONE);
			} else {
				mCalendarRelativeLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.calendarLastMonthTextView:
			// Paging months only moves the calendar and its label; no data is fetched until a day
			// is tapped.
			mCalendarView.previousMonth();
			mThisWeekTextView.setText(new StringBuilder().append(
					mCalendarView.getYear()).append("-").append(
					mCalendarView.getMonth() + 1).toString());
			break;
		case R.id.calendarNextMonthTextView:
			mCalendarView.nextMonth();
			mThisWeekTextView.setText(new StringBuilder().append(
					mCalendarView.getYear()).append("-").append(
					mCalendarView.getMonth() + 1).toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onTouch(Cell cell) {
		Intent intent = getIntent();
		intent.getAction();
		// The cell's paint colour picks the case: GRAY cells flip back one month, LTGRAY cells
		// flip forward one month, and any other cell is a day of the shown month.
		if (cell.mPaint.getColor() == Color.GRAY) {
			mCalendarView.previousMonth();
		} else if (cell.mPaint.getColor() == Color.LTGRAY) {
			mCalendarView.nextMonth();
		} else {
			Intent intent2 = new Intent();
			intent2.putExtra("year", mCalendarView.getYear());
			intent2.putExtra("month", mCalendarView.getMonth());
			intent2.putExtra("day", cell.getDayOfMonth());
			// Moving the mDecoraClick drawable to the cell's bounds and invalidating makes the
			// calendar redraw the highlight over the tapped day.
			mRectBounds = cell.getBound();

			mCalendarView.getDate();
			mCalendarView.mDecoraClick.setBounds(mRectBounds);
			mCalendarView.invalidate();
			// The date is built without zero padding, so month index 2 and day 5 give a string
			// ending in -3-5; the month is shifted by one as in the label.
			String datParm = String.valueOf(mCalendarView.getYear())
					+ "-"
					+ String.valueOf(mCalendarView.getMonth() + 1)
					+ "-"
					+ String.valueOf(cell.getDayOfMonth());
			mFinanceDateTextView.setText(mCal.getWeek("yyyy年MM月dd日 E",
					datParm));
			mCurrentday = datParm;
			getFinanceData();
			// The panel closes after a pick, and the return skips the label update, which only the
			// month-flip branches need.
			mCalendarRelativeLayout.setVisibility(View.GONE);
			return;
		}
		// The label update is queued on the main thread and runs after the current touch handling
		// ends, reading the calendar's year and month as they then stand.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mThisWeekTextView.setText(new StringBuilder().append(
						mCalendarView.getYear()).append("-").append(
						mCalendarView.getMonth() + 1).toString());
			}
		});
	}

	/**
	 * Only flag 100 is handled: the dialog is closed, and the list is refreshed only when the
	 * result's stat is 200, so any other stat leaves the previous rows shown.
	 */
	public class FinanceCalendarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");
			switch (flag) {
			case 100:
				dismissProgressDialog();
				ResultBean getFinanceResult = NewsLogic.getInstance()
						.getFinanceDataResult();
				switch (getFinanceResult.getStat()) {
				case 200:
					NewsLogic.getInstance().refreshFinanceData(
							FinanceCalendarActivity.this);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}
}
