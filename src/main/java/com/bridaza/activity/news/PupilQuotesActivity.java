/*
 * Shows how the grouped quote entries are split, as a pie chart plus up to three company names per
 * group, and opens the detail screen for a chosen entry. onStart shows a progress dialog and
 * starts GetPupilQuotesDataService. The receiver registered in onCreate waits for a broadcast with
 * flag 100 and, when the result stat is 200, calls refreshView, which reads the groups held by the
 * NewsLogic singleton, draws the chart and rebuilds the three name columns. Group indexes 0, 1 and
 * 2 map to the multi, air and fair columns and to the chart labels 多, 空 and 持平. Taps on a slice or
 * a name call jump with that group index and an entry index.
 */
package com.bridaza.activity.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.PupilQuotesBean;
import com.bridaza.bean.PupilQuotesDetailBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.NewsLogic;
import com.bridaza.service.news.GetPupilQuotesDataService;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PupilQuotesActivity extends BaseActivity {

	private TextView mDateTextView;

	private TextView mMultiTextView;
	private TextView mFairTextView;
	private TextView mAirTextView;

	/**
	 * Built once in initView and reused by every onStart, so the data service is started again
	 * each time the screen becomes visible.
	 */
	private Intent mGetPupilQuotesDataService;
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.PupilQuotesDataReceiver");
	private PupilQuotesReceiver mReceiver = new PupilQuotesReceiver();
	private LinearLayout mMultiLayout;
	private LinearLayout mFairLayout;
	private LinearLayout mAirLayout;
	// 饼图
	private GraphicalView mChartView;
	// 各部分占的比例。
	private CategorySeries mSeries = new CategorySeries("");;
	// 饼图内各部分的绘制器。
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private LinearLayout mPieChartLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Registered here and removed only in onDestroy, so a broadcast that arrives while the
		// activity is stopped still reaches the receiver and can refresh the views.
		registerReceiverNotExported(mReceiver, mIntentFilter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		showProgressDialog(getResources().getString(R.string.data_loading));
		startService(mGetPupilQuotesDataService);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Slice sizes are the entry counts of groups 0, 1 and 2, so the held list must have at least
	 * three groups when this first runs.
	 */
	private void drawPieChart() {
		mRenderer.setStartAngle(180f);
		// The chart and its series are built once for each activity, a recreated one too; later
		// calls just repaint, so new data after the first load does not change the slice values.
		if (mChartView == null) {
			mPieChartLayout = (LinearLayout) findViewById(R.id.peiChartLinearLayout);
			mChartView = ChartFactory.getPieChartView(
					PupilQuotesActivity.this, mSeries, mRenderer);
			mRenderer.setClickEnabled(true);
			mChartView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();
					// A tap that does not land on a slice gives no selection and is ignored.
					if (seriesSelection != null) {
						int seriesIndex = seriesSelection.getPointIndex();
						// The group is found by the slice label, not the slice index, because an
						// empty group gets no slice and later indexes shift; with counts 4, 0, 2
						// there are two slices, and slice index 1 is 持平, which jumps to group 2.
						String selectedSeries = mSeries
								.getCategory(seriesIndex);
						// A slice tap always opens entry 0 of its group.
						if (selectedSeries.equals("多"))
							jump(0, 0);
						else if (selectedSeries.equals("空"))
							jump(1, 0);
						else if (selectedSeries.equals("持平"))
							jump(2, 0);
					}
				}
			});
			mPieChartLayout.addView(mChartView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			List<PupilQuotesBean> beans = NewsLogic.getInstance()
					.getPupilQuotesBeans();
			mRenderer.setLabelsTextSize(getResources().getDimension(
					R.dimen.pupil_chart_label_font));
			mRenderer.setShowLegend(false);
			int size = beans.get(0).detailBeansSize();
			// A renderer is added only together with its slice, so the nth renderer stays paired
			// with the nth slice.
			if (size != 0) {
				mSeries.add("多", size);
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				renderer.setGradientEnabled(true);
				renderer.setGradientStart(0, getResources().getColor(
						R.color.pupil_multi_start));
				renderer.setGradientStop(90, getResources().getColor(
						R.color.pupil_multi_end));
				mRenderer.addSeriesRenderer(renderer);
			}
			size = beans.get(1).detailBeansSize();
			if (size != 0) {
				mSeries.add("空", size);
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				renderer.setGradientEnabled(true);
				renderer.setGradientStart(0, getResources().getColor(
						R.color.pupil_air_start));
				renderer.setGradientStop(90, getResources().getColor(
						R.color.pupil_air_end));
				mRenderer.addSeriesRenderer(renderer);
			}
			size = beans.get(2).detailBeansSize();
			if (size != 0) {
				mSeries.add("持平", size);
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				renderer.setGradientEnabled(true);
				renderer.setGradientStart(0, getResources().getColor(
						R.color.pupil_fair_start));
				renderer.setGradientStop(90, getResources().getColor(
						R.color.pupil_fair_end));
				mRenderer.addSeriesRenderer(renderer);
			}
			mChartView.repaint();
		} else
			mChartView.repaint();
	}

	private void initView() {
		setContentView(R.layout.pupil_quotes_view);
		mDateTextView = (TextView) findViewById(R.id.pupilDateTextView);

		mMultiTextView = (TextView) findViewById(R.id.multiTextView);
		mAirTextView = (TextView) findViewById(R.id.airTextView);
		mFairTextView = (TextView) findViewById(R.id.fairTextView);
		// The multi and air views are given the fair view's own LayoutParams object, so all three
		// headers share one sizing.
		LayoutParams params = mFairTextView.getLayoutParams();
		mMultiTextView.setLayoutParams(params);
		mAirTextView.setLayoutParams(params);

		mMultiLayout = (LinearLayout) findViewById(R.id.multiLinearLayout);
		mFairLayout = (LinearLayout) findViewById(R.id.fairLinearLayout);
		mAirLayout = (LinearLayout) findViewById(R.id.airLinearLayout);

		mGetPupilQuotesDataService = new Intent(PupilQuotesActivity.this,
				GetPupilQuotesDataService.class);
	}

	/**
	 * Each column is cleared before being refilled, so a repeated broadcast replaces the names
	 * instead of appending to them.
	 */
	private void refreshView() {
		mDateTextView.setText(NewsLogic.getInstance().getPupilQuotesDate());
		List<PupilQuotesBean> beans = NewsLogic.getInstance()
				.getPupilQuotesBeans();
		drawPieChart();
		mMultiLayout.removeAllViews();
		mAirLayout.removeAllViews();
		mFairLayout.removeAllViews();
		// One params object is used for every added name: full width, content height, weight 1.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		int parentSize = beans.size();
		for (int index = 0; index < parentSize; index++) {
			PupilQuotesBean parentBean = beans.get(index);
			int detailBeansSize = parentBean.detailBeansSize();
			List<PupilQuotesDetailBean> detailBeans = parentBean
					.getDetailBeans();
			// An empty group still gets a single 无 entry so its column is not blank; tapping it
			// calls jump with entry 0.
			if (detailBeansSize == 0)
				addCompanyView(index, "无", params);
			// At most three names per group: a group with five entries shows entries 0, 1 and 2.
			for (int detailIndex = 0; detailIndex < detailBeansSize
					&& detailIndex <= 2; detailIndex++) {
				PupilQuotesDetailBean bean = detailBeans.get(detailIndex);
				addCompanyView(index, bean.getCompany(), params);
			}
		}

	}

	private void addCompanyView(int layoutIndex, String company,
			LinearLayout.LayoutParams params) {
		TextView textView = new TextView(this.getBaseContext());
		textView.setTextAppearance(this.getBaseContext(),
				R.style.PupilCompanyTextView);
		textView.setGravity(Gravity.LEFT);
		textView.setText(company);
		// Any index other than 0 or 1 goes to the fair column, so a fourth group would also be
		// added there.
		if (layoutIndex == 0) {
			mMultiLayout.addView(textView, params);
			textView.setOnClickListener(new PupilMultiClickListener());
		} else if (layoutIndex == 1) {
			textView.setOnClickListener(new PupilAirClickListener());
			mAirLayout.addView(textView, params);
		} else {
			textView.setOnClickListener(new PupilFairClickListener());
			mFairLayout.addView(textView, params);
		}
	}

	private class PupilMultiClickListener implements OnClickListener {

		public void onClick(View v) {
			// The tapped view's position in its column equals the entry index, because refreshView
			// clears the column and adds names in list order.
			int multiIndex = mMultiLayout.indexOfChild(v);
			if (InitData.DEBUG)
				Log.v("url", String.valueOf(multiIndex));
			jump(0, multiIndex);
		}

	}

	private class PupilAirClickListener implements OnClickListener {

		public void onClick(View v) {
			int multiIndex = mAirLayout.indexOfChild(v);
			if (InitData.DEBUG)
				Log.v("url", String.valueOf(multiIndex));
			jump(1, multiIndex);
		}

	}

	private class PupilFairClickListener implements OnClickListener {

		public void onClick(View v) {
			int multiIndex = mFairLayout.indexOfChild(v);
			if (InitData.DEBUG)
				Log.v("url", String.valueOf(multiIndex));
			jump(2, multiIndex);
		}

	}

	/**
	 * Group and entry indexes travel as the "parent" and "child" extras, which
	 * PupilQuotesDetailActivity reads in onCreate.
	 */
	private void jump(int parent, int child) {
		Intent intent = new Intent(PupilQuotesActivity.this,
				PupilQuotesDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("parent", parent);
		bundle.putInt("child", child);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class PupilQuotesReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Only flag 100 is handled; any other flag leaves the progress dialog showing.
			int flag = bundle.getInt("flag");
			switch (flag) {
			case 100:
				// The dialog is closed before the stat check, so a stat other than 200 hides it
				// but leaves the views as they were.
				dismissProgressDialog();
				ResultBean resultBean = NewsLogic.getInstance()
						.getPupilQuotesDataResult();
				if (resultBean.getStat() == 200) {
					refreshView();
				}
				break;
			default:
				break;
			}
		}

	}
}
