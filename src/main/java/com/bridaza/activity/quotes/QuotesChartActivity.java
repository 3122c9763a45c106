/*
 * Shows one metal's quote in two modes: an intraday line chart, or a candlestick chart with an
 * upper overlay and a lower indicator panel, plus a live price panel. Fetching is done by three
 * started services, and their results are read back from the shared QuotesChartLogic instance. The
 * inner receiver gets broadcasts on the com.bridaza.QuotesChartReceiver action and routes each one
 * by its flag to the matching handler. onCreate builds both charts and registers the receiver,
 * onStart fetches the visible chart and the price, onStop stops the services, and onDestroy
 * unregisters. Two counters record which overlay and which lower indicator are showing, so taps,
 * the dialog and new data batches all pick up the same choice.
 */
package com.bridaza.activity.quotes;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.bridaza.R;
import com.bridaza.activity.services.QuotesRemindDetailActivity;
import com.bridaza.activity.services.RealTradingActivity;
import com.bridaza.bean.QuotesBean;
import com.bridaza.bean.StockChartBean;
import com.bridaza.bean.TimeChartBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesChartLogic;
import com.bridaza.logic.RemindLogic;
import com.bridaza.service.quotes.QuotesGetChartDataService;
import com.bridaza.service.quotes.QuotesGetRealTimeDataService;
import com.bridaza.service.quotes.QuotesGetTimeDataService;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.stockchart.StockChartView;
import org.stockchart.StockChartView.HitTestInfo;
import org.stockchart.StockChartView.ITouchEventListener;
import org.stockchart.core.Appearance;
import org.stockchart.core.Appearance.OutlineStyle;
import org.stockchart.core.Area;
import org.stockchart.core.Axis;
import org.stockchart.core.Axis.ILabelFormatProvider;
import org.stockchart.core.Axis.Side;
import org.stockchart.core.AxisRange;
import org.stockchart.core.AxisRange.ViewValues;
import org.stockchart.core.Line;
import org.stockchart.indicators.BollingerBandsIndicator;
import org.stockchart.indicators.EmaIndicator;
import org.stockchart.indicators.EnvelopesIndicator;
import org.stockchart.indicators.MacdIndicator;
import org.stockchart.indicators.RsiIndicator;
import org.stockchart.indicators.SmaIndicator;
import org.stockchart.indicators.StochasticIndicator;
import org.stockchart.points.LinePoint;
import org.stockchart.points.StockPoint;
import org.stockchart.series.BarSeries;
import org.stockchart.series.LinearSeries;
import org.stockchart.series.SeriesBase;
import org.stockchart.series.StockSeries;
import org.stockchart.series.StockSeries.ViewType;

/**
 * Also registered as the click listener for the period and indicator selectors and for the five
 * footer tabs; one onClick dispatches them all by view id.
 */
public class QuotesChartActivity extends BaseActivity implements OnClickListener ,OnTouchListener {

	/**
	 * Made visible by a flag-100 broadcast and hidden again when chart data (flag 1000 or 1100)
	 * arrives.
	 */
	private TextView mDataRefreshTextView;
	// 布局控件
	private View mPeriodView;
	private TextView mTitleView;
	private TextView mTimeTitleView;
	private View mIndicatorView;
	private static final String REMIND_WORD = "";

	private Intent mKDataGetService;
	private Intent mTimeDataGetService;
	private Intent mQuotesDataGetService;

	private StockChartView mTimeChartView;
	private StockChartView mKChartView;

	private TextView mTimeChartTextView;
	private TextView mStockChartTextView;
	private TextView mLocalRemindTextView;
	private TextView mSMSRemindTextView;
	private TextView mRealTradeTextView;
	// 实时行情价格
	private TextView mMetalPriceNow;
	private TextView mMetalPriceUpDown;
	private TextView mMetalPriceToday;
	private TextView mMetalPriceYesterday;
	private TextView mMetalPriceHigh;
	private TextView mMetalPriceLow;

	/**
	 * True in onCreate and after an empty K-chart reply. It makes the next non-empty batch rebuild
	 * the SMA overlay and the MACD panel.
	 */
	private boolean mIsFirst;
	/**
	 * Area names are what the touch listener compares against to tell a tap on the candle area
	 * from a tap on the lower panel.
	 */
	private static final String TIME_CHART_AREA = "TimeChartArea";
	private static final String K_CHART_AREA = "KChartArea";
	private static final String INDICATOR_AREA = "IndicatorArea";
	private static final String CLOSE_SERIES = "CloseSeries";
	private static final String K_CHART_SERIES = "KChartSeries";
	private static final String INDICATOR_SERIES = "IndicatorSeries";
	/**
	 * Names of the three overlay line series in the candle area. The overlay methods look them up
	 * by these names, so SMA, EMA, BOLL and ENV all draw into the same three series objects.
	 */
	private static final String FIRST_LINE = "line1";
	private static final String SECOND_LINE = "line2";
	private static final String THIRD_LINE = "line3";

	private static final String ENV = "ENV轨道线";

	/**
	 * Line series of the intraday chart. It stays hidden until handleTimeChartData has filled it.
	 */
	private LinearSeries mCloseSeries;

	private Area mTimeChartArea;
	private Area mKChartArea;
	private Area mIndicatorArea;

	private StockSeries mKChartSeries;
	/**
	 * Holds one close price per candle, with the candle's ID. It is the source that MACD and RSI
	 * read from; it is never added to an area.
	 */
	private LinearSeries mIndicatorSeries;

	private MacdIndicator mMacdIndicator;
	private StochasticIndicator mKDJIndicator;
	private RsiIndicator mRSI1Indicator;
	private RsiIndicator mRSI2Indicator;
	private RsiIndicator mRSI3Indicator;
	private EmaIndicator mEMA1Indicator;
	private EmaIndicator mEMA2Indicator;
	private EmaIndicator mEMA3Indicator;
	private SmaIndicator mSMA1Indicator;
	private SmaIndicator mSMA2Indicator;
	private SmaIndicator mSMA3Indicator;
	private EnvelopesIndicator mEnvelopesIndicator;
	private BollingerBandsIndicator mBOLLIndicator;

	/**
	 * Must match the action of the broadcasts the services send, because QuotesChartReceiver is
	 * registered against this filter only.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.QuotesChartReceiver");

	private QuotesChartReceiver mChartReceiver = new QuotesChartReceiver();

	/**
	 * Index of the overlay shown on the candle area, from 0 to 3: SMA, EMA, BOLL, ENV.
	 * mShowDownIndicate is the lower panel's index, from 0 to 2: MACD, KDJ, RSI.
	 * handleStockChartData reads both indices to pick which titles to refresh.
	 */
	private int mShowUpIndicator = 0;
	private int mShowDownIndicate = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any exception from the footer lookup is caught, so a configuration change never ends the
		// activity from here.
		try{
			super.onConfigurationChanged(newConfig);
			checkScreen();
		}catch(Exception e){

		}
	}

	/**
	 * Hides the footer in landscape and shows it in portrait. Visibility is only set when it
	 * differs from the wanted state, and any other orientation value leaves the footer as it is.
	 */
	private void checkScreen() {
		View footerView = this.findViewById(R.id.chart_footer_view);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(footerView.getVisibility() == View.VISIBLE) footerView.setVisibility(View.GONE);
		} else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			if(footerView.getVisibility() != View.VISIBLE) this.findViewById(R.id.chart_footer_view).setVisibility(View.VISIBLE);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent is expected to carry metalID and metalName extras. They are stored
		// in QuotesChartLogic, where the services and gotoRemindDetail read them back.
		Bundle extras = this.getIntent().getExtras();
		String metalID = extras.getString("metalID");
		String metalName = extras.getString("metalName");

		setContentView(R.layout.quotes_chart_view);
		TextView titleTextview = (TextView) this.findViewById(R.id.chartTitleTextView);
		titleTextview.setText(metalName);
		QuotesChartLogic.getInstance().setMetalTitle(metalName);
		QuotesChartLogic.getInstance().setMetalID(metalID);
		InitData.getInstance(this).getDefaultChartPeriod();
		// Clock 0 and auto-refresh on are the shared state the refresh services start from for
		// this metal.
		QuotesChartLogic.getInstance().setClock(0);
		QuotesChartLogic.getInstance().setAutoRefresh(true);
		// The service intents must exist before initView wires clicks, because a click can start a
		// service through them.
		initMetalService();
		this.initView();
		this.initRefresh();
		mDataRefreshTextView = (TextView)this.findViewById(R.id.metal_data_refresh_textView);
		// The chart views must be found before initTimeChart and initKChart, since those add areas
		// to them, and before refreshTitle, which tests the time chart's visibility.
		mTimeChartView = (StockChartView) findViewById(R.id.timeChartView);
		mTimeTitleView = (TextView)this.findViewById(R.id.timeChartTitleTextView);
		mKChartView = (StockChartView) findViewById(R.id.stockChartView);
		mTitleView = (TextView)this.findViewById(R.id.kChartTitleTextView);
		this.initMetalPriceInfoView();
		this.initTimeChart();
		this.initKChart();
		this.initFooterView();
		this.refreshTitle();
		// Set after the charts are built, so the first data batch rebuilds the default SMA overlay
		// and the MACD panel over real points.
		mIsFirst = true;
		// Not exported (from Android 13 on), so only this app's own broadcasts reach it.
		registerReceiverNotExported(mChartReceiver, mIntentFilter);

	}

	protected void onStart() {
		// Runs on first start and on every return from another screen, so the chart and price are
		// fetched again after onStop stopped the services.
		super.onStart();
		this.checkScreen();
		QuotesChartLogic.getInstance().setAutoRefresh(true);
		// refreshes the chart that is showing, and the price panel
		this.dataRefresh();
	}

	public void onStop(){
		super.onStop();
		// Stopping here pairs with the fetch in onStart, so no service keeps polling while the
		// screen is hidden.
		this.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate. Unregistering earlier, in onStop, would drop
		// broadcasts that come in after onStart.
		this.unregisterReceiver(mChartReceiver);
	}

	private void initView() {
		mPeriodView = this.findViewById(R.id.periodLinearLayout);
		mIndicatorView = this.findViewById(R.id.indicatorLinearLayout);
		mPeriodView.setOnClickListener(this);
		mIndicatorView.setOnClickListener(this);
	}

	/**
	 * Builds the header as "name-period". The time chart setting is stored as "1" to "4", so it is
	 * shifted down by one: a stored "2" picks time_chart_array[1]. The K-chart setting is stored
	 * as the dialog index itself, so it is used as it is.
	 */
	private void refreshTitle(){
		String metalName = QuotesChartLogic.getInstance().getMetalTitle();
		String title;
		if(mTimeChartView.getVisibility() == View.VISIBLE){
			String[] period = this.getResources().getStringArray(R.array.time_chart_array);
			int count = Integer.parseInt(InitData.getInstance(this).getDefaultTimeChart());
			title = metalName + "-" + period[count - 1];
		}else{
			String[] period = this.getResources().getStringArray(R.array.k_chart_array);
			int count = InitData.getInstance(this).getDefaultChartPeriod();
			title = metalName + "-" + period[count];
		}
		TextView titleTextview = (TextView) this.findViewById(R.id.chartTitleTextView);
		titleTextview.setText(title);
	}

	/**
	 * Clears both run flags before stopping the services, sets auto-refresh off and sets the
	 * current run to 0. Those are the same fields that getStockChartData and getTimeChartData set
	 * when a fetch starts.
	 */
	private void stop(){
		QuotesChartLogic.getInstance().setTimeChartServiceRun(false);
		QuotesChartLogic.getInstance().setStockChartServiceRun(false);
		this.stopService(mKDataGetService);
		this.stopService(mTimeDataGetService);
		this.stopService(mQuotesDataGetService);
		QuotesChartLogic.getInstance().setAutoRefresh(false);
		QuotesChartLogic.getInstance().setCurrentRun(0);
	}

	private void initMetalService(){
		mTimeDataGetService = new Intent(this, QuotesGetTimeDataService.class);
		mKDataGetService = new Intent(this, QuotesGetChartDataService.class);
		mQuotesDataGetService = new Intent(this, QuotesGetRealTimeDataService.class);
	}

	private void initMetalPriceInfoView() {
		this.mMetalPriceNow = (TextView) this.findViewById(R.id.stockPriceNow);
		this.mMetalPriceUpDown = (TextView) this.findViewById(R.id.stockPriceUpdown);
		this.mMetalPriceToday = (TextView) this.findViewById(R.id.stockPriceTodayOpen);
		this.mMetalPriceYesterday = (TextView) this.findViewById(R.id.stockPriceLastClose);
		this.mMetalPriceHigh = (TextView) this.findViewById(R.id.stockPriceHigh);
		this.mMetalPriceLow = (TextView) this.findViewById(R.id.stockPriceLow);
	}

	/**
	 * The result comes back as a flag-2100 broadcast, which calls refreshMetalPrice.
	 */
	private void getMetalPrice(){
		this.startService(mQuotesDataGetService);
	}

	/**
	 * Fills the six price fields from the QuotesBean held by QuotesChartLogic, then colours the
	 * current price and the change by the sign of getUpDown. For example "-1.2" gives the
	 * chart_low colour, "0" gives white, and "0.5" gives chart_high. If the bean is missing or the
	 * change does not parse as a float, the catch sets all six fields to "--", including any that
	 * were already filled in the try.
	 */
	public void refreshMetalPrice(){
		try {
			QuotesBean bean = QuotesChartLogic.getInstance().getQuotesBean();
			this.mMetalPriceNow.setText(bean.getSell());
			this.mMetalPriceUpDown.setText(bean.getUpDown() + "/" + bean.getPercent() + "%");
			this.mMetalPriceToday.setText(bean.getOpen());
			this.mMetalPriceYesterday.setText(bean.getClose());
			this.mMetalPriceHigh.setText(bean.getHigh());
			this.mMetalPriceLow.setText(bean.getLow());
			float value = Float.parseFloat(bean.getUpDown());
			if(value > 0){
				this.mMetalPriceNow.setTextColor(this.getResources().getColor(R.color.chart_high));
				this.mMetalPriceUpDown.setTextColor(this.getResources().getColor(R.color.chart_high));
			}else if(value == 0){
				this.mMetalPriceNow.setTextColor(this.getResources().getColor(R.color.k_chart_white));
				this.mMetalPriceUpDown.setTextColor(this.getResources().getColor(R.color.k_chart_white));
			}else{
				this.mMetalPriceNow.setTextColor(this.getResources().getColor(R.color.chart_low));
				this.mMetalPriceUpDown.setTextColor(this.getResources().getColor(R.color.chart_low));
			}
		}catch(Exception e){
			String symbol = "--";
			this.mMetalPriceNow.setText(symbol);
			this.mMetalPriceUpDown.setText(symbol);
			this.mMetalPriceToday.setText(symbol);
			this.mMetalPriceYesterday.setText(symbol);
			this.mMetalPriceHigh.setText(symbol);
			this.mMetalPriceLow.setText(symbol);
		}
	}

	private void initRefresh() {

	}

	private void initFooterView() {
		mTimeChartTextView = (TextView) this.findViewById(R.id.chartTimeTabTextView);
		mStockChartTextView = (TextView) this.findViewById(R.id.chartKTabTextView);
		mLocalRemindTextView = (TextView)this.findViewById(R.id.pushRemindTextView);
		mSMSRemindTextView = (TextView)this.findViewById(R.id.smsRemindTextView);
		mRealTradeTextView = (TextView)this.findViewById(R.id.realTradeTextView);;

		mTimeChartTextView.setOnClickListener(this);
		mStockChartTextView.setOnClickListener(this);
		mLocalRemindTextView.setOnClickListener(this);
		mSMSRemindTextView.setOnClickListener(this);
		mRealTradeTextView.setOnClickListener(this);
	}

	/**
	 * The time chart has one area with one line series. Its bottom axis range can be scrolled and
	 * zoomed, and the axis formatters are set by timeWireEvent.
	 */
	private void initTimeChart() {

		// 创建Area
		this.initTimeChartArea();

		// 创建Series
		this.initCloseSeries();

		// 将Series加入到Area里
		mTimeChartArea.getSeries().add(mCloseSeries);

		// Registered as the chart view's global bottom range, so scrolling and zooming move every
		// area of this view together.
		AxisRange axisRange = new AxisRange();
		axisRange.setMovable(true);
		axisRange.setZoomable(true);

		mTimeChartView.enableGlobalAxisRange(Side.BOTTOM, axisRange);

		this.timeWireEvent();

	}

	private void initTimeChartArea() {

		mTimeChartArea = new Area();
		mTimeChartArea.setName(TIME_CHART_AREA);
		mTimeChartArea.getLeftAxis().setVisible(false);
		mTimeChartArea.getTopAxis().setVisible(false);
		mTimeChartArea.getBottomAxis().setVisible(true);
		mTimeChartArea.setHorizontalGridVisible(true);
		mTimeChartArea.getAppearance().setPrimaryFillColor(Color.BLACK);
		mTimeChartArea.getAppearance().setAllColors(Color.BLACK);
		mTimeChartView.getAreas().add(mTimeChartArea);
	}

	/**
	 * The series is right-axis and red, and starts hidden, so an empty chart draws no line before
	 * the first data arrives.
	 */
	private void initCloseSeries() {

		mCloseSeries = new LinearSeries();
		mCloseSeries.setName(CLOSE_SERIES);
		mCloseSeries.setYAxisSide(Side.RIGHT);
		mCloseSeries.getAppearance().setAllColors(Color.RED);
		mCloseSeries.setVisible(false);

	}

	//K线图
	private void initKChart() {

		// 创建Area
		this.initKChartArea();

		// 创建底部区域
		this.initIndicatorArea();

		// 创建Series
		this.initKChartSeries();
		this.initIndicatorSeries();

		// 将Series加入到Area里
		mKChartArea.getSeries().add(mKChartSeries);

		// 创建指标线
		this.initKChartIndicatorLine();
		this.showSMAIndicator();
		this.showMACDIndicator();
		AxisRange axisRange = new AxisRange();
		axisRange.setMovable(true);
		axisRange.setZoomable(true);

		// Both areas belong to mKChartView, so this one global bottom range keeps the candles and
		// the lower panel scrolled and zoomed together.
		mKChartView.enableGlobalAxisRange(Side.BOTTOM, axisRange);

		this.stockWireEvent();

	}

	private void initKChartArea() {
		mKChartArea = new Area();
		mKChartArea.setName(K_CHART_AREA);
		mKChartArea.getAppearance().setPrimaryFillColor(Color.BLACK);
		mKChartArea.getAppearance().setSecondaryFillColor(Color.BLACK);
		mKChartArea.getLeftAxis().setVisible(false);
		mKChartArea.getTopAxis().setVisible(false);
		mKChartArea.getBottomAxis().setVisible(true);
		mKChartArea.setHorizontalGridVisible(true);
		mKChartView.getAreas().add(mKChartArea);

	}

	/**
	 * The three shared overlay lines are white, yellow and green, in that order. The overlay
	 * titles use the same colours so each label matches its line.
	 */
	private void initKChartIndicatorLine() {
		// 创建指标线
		LinearSeries s1 = new LinearSeries();
		s1.setName(FIRST_LINE);
		s1.getAppearance().setAllColors(Color.WHITE);

		LinearSeries s2 = new LinearSeries();
		s2.setName(SECOND_LINE);
		s2.getAppearance().setAllColors(this.getResources().getColor(R.color.k_chart_yellow));

		LinearSeries s3 = new LinearSeries();
		s3.setName(THIRD_LINE);
		s3.getAppearance().setAllColors(Color.GREEN);

		mKChartArea.getSeries().add(s1);
		mKChartArea.getSeries().add(s2);
		mKChartArea.getSeries().add(s3);

	}

	/**
	 * Set up only as an indicator source; it is not added to any area.
	 */
	private void initIndicatorSeries() {
		mIndicatorSeries = new LinearSeries();
		mIndicatorSeries.setName(INDICATOR_SERIES);
		mIndicatorSeries.setYAxisSide(Side.LEFT);
	}

	/**
	 * Fixed at 30 percent of the view's height, with auto height off, so the candle area keeps the
	 * rest of the height whatever indicator is shown.
	 */
	private void initIndicatorArea() {

		mIndicatorArea = new Area();
		mIndicatorArea.setName(INDICATOR_AREA);
		mIndicatorArea.getTopAxis().setVisible(false);
		mIndicatorArea.getLeftAxis().setVisible(false);
		mIndicatorArea.getBottomAxis().setVisible(false);
		mIndicatorArea.getAppearance().setAllColors(Color.BLACK);
		mIndicatorArea.getAppearance().setTextColor(Color.WHITE);
		mIndicatorArea.getAppearance().setOutlineColor(Color.BLACK);
		mIndicatorArea.setHeightInPercents(0.3f);
		mIndicatorArea.setAutoHeight(false);
		mKChartView.getAreas().add(mIndicatorArea);

	}

	/**
	 * Rising and falling candles get separate appearances: solid one-pixel outlines, filled and
	 * outlined in k_chart_up or k_chart_down.
	 */
	private void initKChartSeries() {

		mKChartSeries = new StockSeries();
		mKChartSeries.setName(K_CHART_SERIES);
		mKChartSeries.setViewType(ViewType.CANDLESTICK);
		mKChartSeries.setYAxisSide(Side.RIGHT);

		Appearance appearance = mKChartSeries.getRiseAppearance();
		appearance.setOutlineStyle(OutlineStyle.SOLID);
		appearance.setOutlineWidth(1.0f);

		appearance.setAllColors(this.getResources().getColor(R.color.k_chart_up));
		appearance.setOutlineColor(this.getResources().getColor(R.color.k_chart_up));

		Appearance fallApp = mKChartSeries.getFallAppearance();

		fallApp.setOutlineStyle(OutlineStyle.SOLID);
		fallApp.setOutlineWidth(1.0f);

		fallApp.setAllColors(this.getResources().getColor(R.color.k_chart_down));
		fallApp.setOutlineColor(this.getResources().getColor(R.color.k_chart_down));
	}

	/**
	 * Adds fresh DIF, DEA and bar series and a zero line on each call. Callers clear
	 * mIndicatorArea's series and lines first, as the touch listener, the dialog and the first
	 * data batch do, so the panel holds only the current indicator.
	 */
	private void showMACDIndicator() {

		LinearSeries difSeries = new LinearSeries();
		difSeries.getAppearance().setAllColors(this.getResources().getColor(R.color.k_chart_yellow));
		difSeries.getAppearance().setOutlineWidth(1.0f);

		LinearSeries deaSeries = new LinearSeries();
		deaSeries.getAppearance().setAllColors(Color.WHITE);
		deaSeries.getAppearance().setOutlineWidth(1.0f);

		BarSeries barSeries = new BarSeries();

		mIndicatorArea.getSeries().add(difSeries);
		mIndicatorArea.getSeries().add(deaSeries);
		mIndicatorArea.getSeries().add(barSeries);

		mIndicatorArea.getLines().add(new Line(0, Side.RIGHT));

		// MACD reads from the close-only series, not from the candles. Its DIF, DEA and bar
		// outputs go to the three series added above; the previous MACD is detached first.
		mKChartView.getIndicators().remove(mMacdIndicator);
		mMacdIndicator = new MacdIndicator(mIndicatorSeries, 0, difSeries, deaSeries, barSeries);

		mIndicatorArea.getAppearance().setTextSize(20f);
		mKChartView.getIndicators().add(mMacdIndicator);

		this.stockViewRecalc();
		
		this.showMACDTitle();

	}

	/**
	 * Shows the last DIF value rounded to three places, for example 0.01234 becomes 0.012. With no
	 * points yet, only the labels are shown.
	 */
	private void showMACDTitle(){
		if (mMacdIndicator.getDstMacd().hasPoints()) {
			double difValue = round(mMacdIndicator.getDstMacd().getLastPoint().getValues()[0], 3);
			mIndicatorArea.setTitle("MACD(12,26,9) " + "DIF(" + "黄" + difValue + ")");
		}else{
			mIndicatorArea.setTitle("MACD(12,26,9) " + "DIF(" + "黄" + ")");
		}
	}

	/**
	 * FIRST_LINE, SECOND_LINE and THIRD_LINE are shared by SMA, EMA, BOLL and ENV. The overlay
	 * indicators, the one shown too, are removed first so that only one indicator writes into these
	 * lines at a time, and it is attached once.
	 */
	private void showBOLLIndicator() {
		mKChartView.getIndicators().remove(mBOLLIndicator);
		mKChartView.getIndicators().remove(mEnvelopesIndicator);
		mKChartView.getIndicators().remove(mSMA1Indicator);
		mKChartView.getIndicators().remove(mSMA2Indicator);
		mKChartView.getIndicators().remove(mSMA3Indicator);
		mKChartView.getIndicators().remove(mEMA1Indicator);
		mKChartView.getIndicators().remove(mEMA2Indicator);
		mKChartView.getIndicators().remove(mEMA3Indicator);

		if (mBOLLIndicator == null) {
			LinearSeries s1 = (LinearSeries) mKChartArea.findSeriesByName(FIRST_LINE);
			LinearSeries s2 = (LinearSeries) mKChartArea.findSeriesByName(SECOND_LINE);
			LinearSeries s3 = (LinearSeries) mKChartArea.findSeriesByName(THIRD_LINE);
			mBOLLIndicator = new BollingerBandsIndicator(mKChartSeries, 3, s1, s2, s3);
		}
		// All three lines are turned on because ENV hides THIRD_LINE and BOLL draws into all
		// three.
		mKChartArea.findSeriesByName(FIRST_LINE).setVisible(true);
		mKChartArea.findSeriesByName(SECOND_LINE).setVisible(true);
		mKChartArea.findSeriesByName(THIRD_LINE).setVisible(true);
		mKChartView.getIndicators().add(mBOLLIndicator);
		this.stockViewRecalc();
		this.showBOLLTitle();
	}

	/**
	 * The middle, upper and lower band values are rounded to two places and set as coloured HTML
	 * spans. Html.fromHtml turns the font tags into styled text for the header view.
	 */
	private void showBOLLTitle(){
		String title;
		if(mBOLLIndicator.getDstSMA().hasPoints()){
			double boll = round(mBOLLIndicator.getDstSMA().getLastPoint().getValues()[0], 2);
			double up = round(mBOLLIndicator.getDstUpperBand().getLastPoint().getValues()[0], 2);
			double down = round(mBOLLIndicator.getDstLowerBand().getLastPoint().getValues()[0], 2);	
			title = "<font color=\"" + this.getResources().getColor(R.color.k_chart_white) + "\">BOLL (MB" + boll + ")</font> "+ 
			"<font color=\"" + this.getResources().getColor(R.color.k_chart_yellow) + "\">(UP" + up + ")</font> "+
			"<font color=\"" + this.getResources().getColor(R.color.green) + "\">(DN" + down + ")</font>";
		}else{
			title = "<font color=\"" + this.getResources().getColor(R.color.k_chart_white) + "\">BOLL布林线</font>";
		}
		mTitleView.setText(Html.fromHtml(title));
	}
	
	/**
	 * Like MACD, this adds two new series to the lower panel on each call, so callers clear the
	 * panel first. Any exception while building is caught, which can leave the panel without KDJ
	 * series.
	 */
	private void showKDJIndicator(){
		try{
			LinearSeries slowK = new LinearSeries();
			slowK.getAppearance().setAllColors(this.getResources().getColor(R.color.k_chart_up));
			slowK.getAppearance().setOutlineWidth(1.0f);

			LinearSeries slowD = new LinearSeries();
			slowD.getAppearance().setOutlineWidth(1.0f);
			slowD.getAppearance().setAllColors(this.getResources().getColor(R.color.k_chart_down));

			mIndicatorArea.getSeries().add(slowD);
			mIndicatorArea.getSeries().add(slowK);

			// KDJ reads from the candle series with a 9-period setting, which matches the "KD(9)"
			// title. The previous KDJ is detached first.
			mKChartView.getIndicators().remove(mKDJIndicator);
			mKDJIndicator = new StochasticIndicator(mKChartSeries, 0, slowK, slowD);
			mKDJIndicator.setPeriodsCount(9);
			mKChartView.getIndicators().add(mKDJIndicator);
			this.stockViewRecalc();
			this.showKDTitle();
		}catch(Exception e){

		}
	}
	
	/**
	 * K and D are the last values of the slow series, rounded to three places. Any failure reading
	 * them is logged and the title is left as it was.
	 */
	private void showKDTitle(){
		if (mKDJIndicator.getDstSlowK().hasPoints()) {
			try{
				double k = round(mKDJIndicator.getDstSlowK().getLastPoint().getValues()[0], 3);
				double d = round(mKDJIndicator.getDstSlowD().getLastPoint().getValues()[0], 3);
				mIndicatorArea.setTitle("KD(9) K(" + "红" + k + ") D(" + "绿" + d + ")");
			}catch(Exception e){
				Log.v("error",e.toString());
			}
		}else{
			mIndicatorArea.setTitle("KD(9)");
		}
	}
	
	/**
	 * Adds three new series coloured white, yellow and k_chart_down. Like the other lower-panel
	 * methods, callers clear the panel before calling it.
	 */
	private void showRSIIndicator() {

		LinearSeries rsi1 = new LinearSeries();
		rsi1.getAppearance().setAllColors(this.getResources().getColor(R.color.k_chart_white));
		rsi1.getAppearance().setOutlineWidth(1.0f);

		LinearSeries rsi2 = new LinearSeries();
		rsi2.getAppearance().setOutlineWidth(1.0f);
		rsi2.getAppearance().setAllColors(this.getResources().getColor(R.color.k_chart_yellow));

		LinearSeries rsi3 = new LinearSeries();
		rsi3.getAppearance().setOutlineWidth(1.0f);
		rsi3.getAppearance().setAllColors(this.getResources().getColor(R.color.k_chart_down));

		mIndicatorArea.getSeries().add(rsi1);
		mIndicatorArea.getSeries().add(rsi2);
		mIndicatorArea.getSeries().add(rsi3);

		mIndicatorArea.getAppearance().setTextSize(20f);

		// The RSI periods are read as a comma-separated list, and three entries are required. Each
		// entry drives one RsiIndicator that reads from mIndicatorSeries. The previous ones are
		// detached first.
		String rsiStr = InitData.getInstance(this).getDefaultRsiPeriod();
		// The setting must hold three integers. A value such as "6,12,24" gives periods 6, 12 and
		// 24. Fewer entries throw ArrayIndexOutOfBoundsException and a non-numeric entry throws
		// NumberFormatException, and nothing here catches either.
		String[] rsiStrs = rsiStr.split(",");
		mKChartView.getIndicators().remove(mRSI1Indicator);
		mKChartView.getIndicators().remove(mRSI2Indicator);
		mKChartView.getIndicators().remove(mRSI3Indicator);
		mRSI1Indicator = new RsiIndicator(mIndicatorSeries, 0, rsi1);
		mRSI1Indicator.setPeriodsCount(Integer.parseInt(rsiStrs[0]));
		mRSI1Indicator.recalc();

		mRSI2Indicator = new RsiIndicator(mIndicatorSeries, 0, rsi2);
		mRSI2Indicator.setPeriodsCount(Integer.parseInt(rsiStrs[1]));

		mRSI3Indicator = new RsiIndicator(mIndicatorSeries, 0, rsi3);
		mRSI3Indicator.setPeriodsCount(Integer.parseInt(rsiStrs[2]));

		mKChartView.getIndicators().add(mRSI1Indicator);
		mKChartView.getIndicators().add(mRSI2Indicator);
		mKChartView.getIndicators().add(mRSI3Indicator);

		// Recomputes all attached indicators, including the second and third RSI, which were not
		// recalculated on their own above.
		this.stockViewRecalc();
		
		this.showRSITitle();

	}

	/**
	 * The setting is read again so the title labels match the periods in use. Values are rounded
	 * to two places.
	 */
	private void showRSITitle(){
		String rsiStr = InitData.getInstance(this).getDefaultRsiPeriod();
		String[] rsiStrs = rsiStr.split(",");
		// Only the third (longest) RSI is checked for points before the last values of all three are read.
		if (mRSI3Indicator.getDst().hasPoints()) {
			double rsiValue1 = round(mRSI1Indicator.getDst().getLastPoint().getValues()[0], 2);
			double rsiValue2 = round(mRSI2Indicator.getDst().getLastPoint().getValues()[0], 2);
			double rsiValue3 = round(mRSI3Indicator.getDst().getLastPoint().getValues()[0], 2);

			mIndicatorArea.setTitle("RSI(" + rsiStrs[0] + "(" + "白 " + rsiValue1 + 
					")," + rsiStrs[1] + "(" + "黄 " + rsiValue2 + ")," + rsiStrs[2] + "(" + "绿 " + rsiValue3 + "))");
		}else{
			mIndicatorArea.setTitle("RSI(" + rsiStrs[0] + "(" + "白 " + ")," + rsiStrs[1] + 
					"(" + "黄)," + rsiStrs[2] + "(" + "绿))");
		}
	}

	
	/**
	 * Each SMA is created once, the first time, bound to one shared line, but its period is read
	 * from the setting on every call. So a changed setting such as "5,10,20" takes effect the next
	 * time SMA is shown. The outline width set here stays on the shared lines, which EMA and the
	 * other overlays reuse.
	 */
	private void showSMAIndicator() {
		mKChartView.getIndicators().remove(mSMA1Indicator);
		mKChartView.getIndicators().remove(mSMA2Indicator);
		mKChartView.getIndicators().remove(mSMA3Indicator);
		mKChartView.getIndicators().remove(mEnvelopesIndicator);
		mKChartView.getIndicators().remove(mBOLLIndicator);
		mKChartView.getIndicators().remove(mEMA1Indicator);
		mKChartView.getIndicators().remove(mEMA2Indicator);
		mKChartView.getIndicators().remove(mEMA3Indicator);
		String smaStr = InitData.getInstance(this).getDefaultSmaPeriod();
		String[] smaStrItem = smaStr.split(",");
		if (mSMA1Indicator == null) {
			LinearSeries s1 = (LinearSeries) mKChartArea.findSeriesByName(FIRST_LINE);
			s1.getAppearance().setOutlineWidth(1.0f);
			mSMA1Indicator = new SmaIndicator(mKChartSeries, 3, s1);
		}
		mSMA1Indicator.setPeriodsCount(Integer.parseInt(smaStrItem[0]));

		if (mSMA2Indicator == null) {
			LinearSeries s2 = (LinearSeries) mKChartArea.findSeriesByName(SECOND_LINE);
			s2.getAppearance().setOutlineWidth(1.0f);
			mSMA2Indicator = new SmaIndicator(mKChartSeries, 3, s2);
		}
		mSMA2Indicator.setPeriodsCount(Integer.parseInt(smaStrItem[1]));

		if (mSMA3Indicator == null) {
			LinearSeries s3 = (LinearSeries) mKChartArea.findSeriesByName(THIRD_LINE);
			s3.getAppearance().setOutlineWidth(1.0f);
			mSMA3Indicator = new SmaIndicator(mKChartSeries, 3, s3);
		}
		mSMA3Indicator.setPeriodsCount(Integer.parseInt(smaStrItem[2]));

		// All three lines are turned on again in case ENV had hidden the third.
		mKChartArea.findSeriesByName(FIRST_LINE).setVisible(true);
		mKChartArea.findSeriesByName(SECOND_LINE).setVisible(true);
		mKChartArea.findSeriesByName(THIRD_LINE).setVisible(true);

		mKChartView.getIndicators().add(mSMA1Indicator);
		mKChartView.getIndicators().add(mSMA2Indicator);
		mKChartView.getIndicators().add(mSMA3Indicator);

		this.stockViewRecalc();

		this.showSMATitle();

	}

	/**
	 * Reads the last values straight from the shared line series, not from the indicators. Only
	 * THIRD_LINE is checked for points before all three are read. Labels come from the period
	 * setting, for example SMA5, SMA10, SMA20, whatever the local variable names say.
	 */
	private void showSMATitle(){
		String smaStr = InitData.getInstance(this).getDefaultSmaPeriod();
		String[] smaStrItem = smaStr.split(",");
		String title;
		if(mKChartArea.findSeriesByName(THIRD_LINE).hasPoints()){
			double[] dataItem1 = mKChartArea.findSeriesByName(FIRST_LINE).getLastPoint().getValues();
			double[] dataItem2 = mKChartArea.findSeriesByName(SECOND_LINE).getLastPoint().getValues();
			double[] dataItem3 = mKChartArea.findSeriesByName(THIRD_LINE).getLastPoint().getValues();
			double sma5Value = round(dataItem1[0], 2);
			double sma10Value = round(dataItem2[0], 2);
			double sma20Value = round(dataItem3[0], 2);
			title = "<font color=\"" + this.getResources().getColor(R.color.k_chart_white) + "\">SMA" + smaStrItem[0] + "(" + sma5Value + ")</font> "+ 
			"<font color=\"" + this.getResources().getColor(R.color.k_chart_yellow) + "\">SMA" + smaStrItem[1] + "(" + sma10Value + ")</font> "+
			"<font color=\"" + this.getResources().getColor(R.color.green) + "\">SMA" + smaStrItem[2] + "(" + sma20Value + ")</font>";
		}else{
			title = "<font color=\"" + this.getResources().getColor(R.color.k_chart_white) + "\">SMA" + smaStrItem[0] + "</font> "+ 
			"<font color=\"" + this.getResources().getColor(R.color.k_chart_yellow) + "\">SMA" + smaStrItem[1] + "</font> "+
			"<font color=\"" + this.getResources().getColor(R.color.green) + "\">SMA" + smaStrItem[2] + "</font>";
		}
		mTitleView.setText(Html.fromHtml(title));
	}
	
	/**
	 * Works like showSMAIndicator: the three EMAs are built once and bound to the shared lines,
	 * and their periods are read from the EMA setting on each call. The line widths are the ones
	 * SMA set when it was first created in initKChart.
	 */
	private void showEMAIndicator() {
		mKChartView.getIndicators().remove(mEMA1Indicator);
		mKChartView.getIndicators().remove(mEMA2Indicator);
		mKChartView.getIndicators().remove(mEMA3Indicator);
		mKChartView.getIndicators().remove(mEnvelopesIndicator);
		mKChartView.getIndicators().remove(mBOLLIndicator);
		mKChartView.getIndicators().remove(mSMA1Indicator);
		mKChartView.getIndicators().remove(mSMA2Indicator);
		mKChartView.getIndicators().remove(mSMA3Indicator);
		String emaStr = InitData.getInstance(this).getDefaultEmaPeriod();
		String[] emaStrItem = emaStr.split(",");
		if (mEMA1Indicator == null) {
			LinearSeries s1 = (LinearSeries) mKChartArea.findSeriesByName(FIRST_LINE);
			mEMA1Indicator = new EmaIndicator(mKChartSeries, 3, s1);
		}
		mEMA1Indicator.setPeriodsCount(Integer.parseInt(emaStrItem[0]));

		if (mEMA2Indicator == null) {
			LinearSeries s2 = (LinearSeries) mKChartArea.findSeriesByName(SECOND_LINE);
			mEMA2Indicator = new EmaIndicator(mKChartSeries, 3, s2);
		}
		mEMA2Indicator.setPeriodsCount(Integer.parseInt(emaStrItem[1]));

		if (mEMA3Indicator == null) {
			LinearSeries s3 = (LinearSeries) mKChartArea.findSeriesByName(THIRD_LINE);
			mEMA3Indicator = new EmaIndicator(mKChartSeries, 3, s3);
		}
		mEMA3Indicator.setPeriodsCount(Integer.parseInt(emaStrItem[2]));

		mKChartArea.findSeriesByName(THIRD_LINE).setVisible(true);
		mKChartArea.findSeriesByName(FIRST_LINE).setVisible(true);
		mKChartArea.findSeriesByName(SECOND_LINE).setVisible(true);

		mKChartView.getIndicators().add(mEMA1Indicator);
		mKChartView.getIndicators().add(mEMA2Indicator);
		mKChartView.getIndicators().add(mEMA3Indicator);
		this.stockViewRecalc();
		this.showEMATitle();
	}
	
	/**
	 * Same layout as the SMA title, with EMA labels and the last line values rounded to two
	 * places. Only THIRD_LINE is checked for points.
	 */
	private void showEMATitle(){
		String emaStr = InitData.getInstance(this).getDefaultEmaPeriod();
		String[] emaStrItem = emaStr.split(",");
		String title;
		if(mKChartArea.findSeriesByName(THIRD_LINE).hasPoints()){
			double[] dataItem1 = mKChartArea.findSeriesByName(FIRST_LINE).getLastPoint().getValues();
			double[] dataItem2 = mKChartArea.findSeriesByName(SECOND_LINE).getLastPoint().getValues();
			double[] dataItem3 = mKChartArea.findSeriesByName(THIRD_LINE).getLastPoint().getValues();
			double ema5Value = round(dataItem1[0], 2);
			double ema10Value = round(dataItem2[0], 2);
			double ema20Value = round(dataItem3[0], 2);
			title = "<font color=\"" + this.getResources().getColor(R.color.white) + "\">EMA" + emaStrItem[0] + "(" + ema5Value + ")</font> "+ 
			"<font color=\"" + this.getResources().getColor(R.color.k_chart_yellow) + "\">EMA" + emaStrItem[1] + "(" + ema10Value + ")</font> "+
			"<font color=\"" + this.getResources().getColor(R.color.green) + "\">EMA" + emaStrItem[2] + "(" + ema20Value + ")</font>";
		}else{
			title = "<font color=\"" + this.getResources().getColor(R.color.white) + "\">EMA" + emaStrItem[0] + "</font> "+ 
			"<font color=\"" + this.getResources().getColor(R.color.k_chart_yellow) + "\">EMA" + emaStrItem[1] + "</font> "+
			"<font color=\"" + this.getResources().getColor(R.color.green) + "\">EMA" + emaStrItem[2] + "</font>";
		}
		mTitleView.setText(Html.fromHtml(title));
	}
	
	/**
	 * Envelopes use only FIRST_LINE and SECOND_LINE, for the upper and lower bands. THIRD_LINE is
	 * hidden so a stale SMA, EMA or BOLL line does not stay on screen.
	 */
	private void showENVIndicator() {
		mKChartView.getIndicators().remove(mEnvelopesIndicator);
		mKChartView.getIndicators().remove(mBOLLIndicator);
		mKChartView.getIndicators().remove(mEMA1Indicator);
		mKChartView.getIndicators().remove(mEMA2Indicator);
		mKChartView.getIndicators().remove(mEMA3Indicator);
		mKChartView.getIndicators().remove(mSMA1Indicator);
		mKChartView.getIndicators().remove(mSMA2Indicator);
		mKChartView.getIndicators().remove(mSMA3Indicator);

		if (mEnvelopesIndicator == null) {

			LinearSeries upperEnv = (LinearSeries) mKChartArea.findSeriesByName(FIRST_LINE);
			LinearSeries lowerEnv = (LinearSeries) mKChartArea.findSeriesByName(SECOND_LINE);
			mEnvelopesIndicator = new EnvelopesIndicator(mKChartSeries, 3, upperEnv, lowerEnv);
		}

		mKChartArea.findSeriesByName(FIRST_LINE).setVisible(true);
		mKChartArea.findSeriesByName(SECOND_LINE).setVisible(true);
		mKChartArea.findSeriesByName(THIRD_LINE).setVisible(false);

		mKChartView.getIndicators().add(mEnvelopesIndicator);
		this.stockViewRecalc();
		this.showENVTitle();
	}
	
	/**
	 * Shows the last upper and lower envelope values at two places, or only the ENV name before
	 * any points exist.
	 */
	private void showENVTitle(){
		String title;
		if(mEnvelopesIndicator.getDstUpperEnvelope().hasPoints()){
			double up = round(mEnvelopesIndicator.getDstUpperEnvelope().getLastPoint().getValues()[0], 2);
			double low = round(mEnvelopesIndicator.getDstLowerEnvelope().getLastPoint().getValues()[0], 2);
			title = "<font color=\"" + this.getResources().getColor(R.color.k_chart_white) + "\"> " + ENV + "UP(" + up + ")</font> "+
			"<font color=\"" + this.getResources().getColor(R.color.k_chart_yellow) + "\">LOW(" + low + ")</font>";
		}else{
			title = "<font color=\"" + this.getResources().getColor(R.color.k_chart_white) + "\"> " + ENV + "</font>";
		}
		mTitleView.setText(Html.fromHtml(title));
	}

	/**
	 * Sets the axis colours and label formatters for the candle chart, and installs the tap
	 * handler that cycles the overlay and the lower indicator.
	 */
	private void stockWireEvent() {

		mKChartArea.getRightAxis().getAppearance().setPrimaryFillColor(Color.BLACK);
		mKChartArea.getRightAxis().getAppearance().setTextColor(Color.WHITE);
		mKChartArea.getBottomAxis().getAppearance().setPrimaryFillColor(Color.BLACK);
		mKChartArea.getBottomAxis().getAppearance().setTextColor(Color.WHITE);
		mIndicatorArea.getRightAxis().getAppearance().setPrimaryFillColor(Color.BLACK);
		mIndicatorArea.getRightAxis().getAppearance().setTextColor(Color.WHITE);

		// Labels a bottom-axis position with a point ID. Each series of the area is tried in
		// order, the position is converted to an array index, and the first in-range point with a
		// non-null ID wins. For example, with 80 candles, a position that maps to index 79 shows
		// the last candle's ID. If no series has such a point, the label is null.
		mKChartArea.getBottomAxis().setLabelFormatProvider(new ILabelFormatProvider() {

			public String getAxisLabel(Axis axis, double value) {
				try {
					int i;
					SeriesBase s;
					int idx;

					String result = null;
					Area a = (Area) axis.getParent();

					for (i = 0; i < a.getSeries().size(); i++) {
						s = a.getSeries().get(i);

						idx = s.convertToArrayIndex(value);
						if (idx >= 0 && idx < s.getPointCount()) {
							Object o = s.getPointAt(idx).getID();
							if (o != null) {
								result = o.toString();
								break;
							}
						}
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		});

		// Price labels are rounded to two places with half-even rounding, so 1234.565 becomes
		// 1234.56.
		mKChartArea.getRightAxis().setLabelFormatProvider(new ILabelFormatProvider() {

			public String getAxisLabel(Axis axis, double value) {
				String str = "";
				try {
					str = String.valueOf(round(value, 2));
				} catch (Exception e) {

				}
				return str;
			}
		});

		// The lower panel keeps three places, since MACD and similar values can be small
		// fractions.
		mIndicatorArea.getRightAxis().setLabelFormatProvider(new ILabelFormatProvider() {

			public String getAxisLabel(Axis axis, double value) {
				String str = "";
				try {

					str = String.valueOf(round(value, 3));
				} catch (Exception e) {

				}

				return str;
			}
		});

		mKChartView.setTouchEventUpListener(new ITouchEventListener() {

			public void onTouchEvent(MotionEvent event) {

				// A tap that hits no chart element is ignored. Otherwise the element's parent area
				// decides which cycle to advance.
				HitTestInfo info = mKChartView.getHitTestInfo(event.getX(), event.getY());
				if (info.element != null) {
					Area a = (Area) info.element.getParent();
					String aName = a.getName();

					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:

						// Each tap on the candles moves to the next overlay and wraps after ENV: a
						// counter of 3 becomes 4, which is over 3, so it resets to 0 and shows
						// SMA.
						if (aName.equals(K_CHART_AREA)) {
							mShowUpIndicator++;
							if (mShowUpIndicator > 3)						
								mShowUpIndicator = 0;
							switch(mShowUpIndicator){
							case 0:
								showSMAIndicator();
								break;
							case 1:
								showEMAIndicator();
								break;
							case 2:
								showBOLLIndicator();
								break;
							case 3:
								showENVIndicator();
							default:break;
							}

						} else if (aName.equals(INDICATOR_AREA)) {
							mShowDownIndicate++;
							if (mShowDownIndicate > 2)
								mShowDownIndicate = 0;
							mIndicatorArea.getSeries().clear();
							mIndicatorArea.getLines().clear();
							switch (mShowDownIndicate) {
							case 0:
								showMACDIndicator();
								break;

							case 1:
								showKDJIndicator();
								break;
							case 2:
								showRSIIndicator();
								break;

							}
							stockViewRecalc();
						}

						break;
					}

				}

			}
		});

	}

	/**
	 * Indicators are recomputed before the view is invalidated, so the redraw uses the new values.
	 */
	private void stockViewRecalc() {
		mKChartView.recalcIndicators();
		mKChartView.invalidate();
	}

	/**
	 * The time chart gets the same bottom-axis ID labels and two-place right-axis prices as the
	 * candle chart, but no tap handler.
	 */
	private void timeWireEvent() {

		mTimeChartArea.getRightAxis().getAppearance().setPrimaryFillColor(Color.BLACK);
		mTimeChartArea.getRightAxis().getAppearance().setTextColor(Color.WHITE);
		mTimeChartArea.getBottomAxis().getAppearance().setPrimaryFillColor(Color.BLACK);
		mTimeChartArea.getBottomAxis().getAppearance().setTextColor(Color.WHITE);

		mTimeChartArea.getBottomAxis().setLabelFormatProvider(new ILabelFormatProvider() {

			public String getAxisLabel(Axis axis, double value) {
				try {
					int i;
					SeriesBase s;
					int idx;

					String result = null;
					Area a = (Area) axis.getParent();

					for (i = 0; i < a.getSeries().size(); i++) {
						s = a.getSeries().get(i);

						idx = s.convertToArrayIndex(value);
						if (idx >= 0 && idx < s.getPointCount()) {
							Object o = s.getPointAt(idx).getID();
							if (o != null) {
								result = o.toString();
								break;
							}
						}
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		});

		mTimeChartArea.getRightAxis().setLabelFormatProvider(new ILabelFormatProvider() {

			public String getAxisLabel(Axis axis, double value) {
				String str = "";
				try {
					str = String.valueOf(round(value, 2));
				} catch (Exception e) {

				}
				return str;
			}
		});

	}

	private void timeChartRecalc() {
		mTimeChartView.recalcIndicators();
		mTimeChartView.invalidate();

	}

	/**
	 * Rebuilds the candle chart from the StockChartBean list in QuotesChartLogic. The candle
	 * series, the indicator source and the candle-area lines are cleared first, so a batch
	 * replaces the previous one rather than adding to it.
	 */
	private void handleStockChartData() {
		mKChartSeries.getPoints().clear();
		mIndicatorSeries.getPoints().clear();
		mKChartArea.getLines().clear();
		ArrayList<StockChartBean> list = QuotesChartLogic.getInstance().getStockChartBeans();

		// With an empty list, every overlay that reads the candle series is detached before the
		// redraw and the method returns early. The titles are not updated in that case, and the
		// next batch rebuilds the overlays as the first one does.
		if (list.size() == 0) {
			Toast.makeText(this, "sorry!" + REMIND_WORD + "暂无数据显示.", Toast.LENGTH_LONG).show();
			mIsFirst = true;
			mKChartView.getIndicators().remove(mEnvelopesIndicator);
			mKChartView.getIndicators().remove(mBOLLIndicator);
			mKChartView.getIndicators().remove(mEMA1Indicator);
			mKChartView.getIndicators().remove(mEMA2Indicator);
			mKChartView.getIndicators().remove(mEMA3Indicator);
			mKChartView.getIndicators().remove(mSMA1Indicator);
			mKChartView.getIndicators().remove(mSMA2Indicator);
			mKChartView.getIndicators().remove(mSMA3Indicator);
			stockViewRecalc();
			return;
		}

		int count = list.size();

		for (int i = 0; i < count; i++) {
			StockChartBean bean = list.get(i);
			StockPoint sp = bean.getStockPoint();
			mKChartSeries.getPoints().add(sp);
			// Each close price becomes one LinePoint with the candle's ID in the indicator source
			// series.
			LinePoint p1 = mIndicatorSeries.addPoint(sp.getClose());
			p1.setID(sp.getID());

			// The whole view is recalculated after every added point, so the work grows with the
			// size of the batch.
			mKChartView.recalc();

			if (i == count - 1) {
				mKChartSeries.setLastValue(sp.getClose());
				mIndicatorSeries.setLastValue(sp.getClose());

				// Passes the count and the count minus 50, so the view opens on the newest 50
				// candles. For example, 120 points give 120 and 70. Below 50 points the second
				// value would be negative, so the range is scrolled to the first point instead.
				mKChartView.getGlobalAxisRange(Axis.Side.BOTTOM).setViewValues(list.size(), list.size() - 50);
				if (count < 50) {
					mKChartView.getGlobalAxisRange(Axis.Side.BOTTOM).setViewValues(ViewValues.SCROLL_TO_FIRST);
				}
				this.stockViewRecalc();
			}
		}

		// mIsFirst is set in onCreate and by an empty reply. So the first data batch rebuilds the
		// SMA overlay and the MACD panel from scratch, and the counters follow them; later batches,
		// after a return too, keep the chosen indicators.
		if (mIsFirst) {
			mIsFirst = false;
			mShowUpIndicator = 0;
			mShowDownIndicate = 0;
			this.showSMAIndicator();
			mIndicatorArea.getSeries().clear();
			mIndicatorArea.getLines().clear();
			this.showMACDIndicator();
			this.stockViewRecalc();
		}
		
		// Titles are refreshed for whatever overlay and lower indicator the counters name, so
		// values follow the new data without re-attaching indicators.
		switch(mShowUpIndicator){
		case 0:
			this.showSMATitle();
			break;
		case 1:
			this.showEMATitle();
			break;
		case 2:
			this.showBOLLTitle();
			break;
		case 3:
			this.showENVTitle();
			break;
		
		}
		
		switch(mShowDownIndicate){
		case 0:
			this.showMACDTitle();
			break;
			case 1:
				this.showKDTitle();
				break;

			case 2:
				this.showRSITitle();
				break;
		}
		

	}

	/**
	 * Replaces the intraday points with the ones from the shared TimeChartBean and shows the
	 * series. If the bean is missing or anything throws, a toast is shown, the time title is
	 * cleared and the chart is redrawn with what it holds.
	 */
	private void handleTimeChartData() {
		try {
			mCloseSeries.getPoints().clear();
			TimeChartBean bean = QuotesChartLogic.getInstance().getTimeChartBean();

			mCloseSeries.getPoints().addAll(bean.getLinePoints());

			mCloseSeries.setVisible(true);
			mKChartArea.setTitle("");
			this.timeChartRecalc();
			
		} catch (Exception e) {

			Toast.makeText(this, "sorry!数据错误,请再次尝试.", Toast.LENGTH_LONG).show();
			mTimeTitleView.setText("");
			this.timeChartRecalc();
		}

	}

	/**
	 * The tab cases switch visibility before dataRefresh and refreshTitle, because both of those
	 * choose the chart to fetch and the header to show by whether mTimeChartView is visible.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.chartTimeTabTextView:
			mTimeTitleView.setVisibility(View.VISIBLE);
		    mTitleView.setVisibility(View.GONE);
			mIndicatorView.setVisibility(View.GONE);
			this.viewDisappear(mKChartView);
			mTimeChartView.setVisibility(View.VISIBLE);
			// checkRefresh sets the change flag and resets the clock in the shared logic before
			// dataRefresh starts the services again.
			this.getTimeChartData();
			this.checkRefresh();
			this.dataRefresh();
			this.refreshTitle();
			break;

		case R.id.chartKTabTextView:
			mTitleView.setVisibility(View.VISIBLE);
		    mTimeTitleView.setVisibility(View.GONE);
			mIndicatorView.setVisibility(View.VISIBLE);
			this.viewDisappear(mTimeChartView);
			mKChartView.setVisibility(View.VISIBLE);
			this.checkRefresh();
			this.dataRefresh();
			this.refreshTitle();
			break;

		case R.id.pushRemindTextView:		
			// The quote type, 1 for the push reminder and 2 for the SMS reminder, is stored in
			// RemindLogic before the detail screen opens.
			RemindLogic.getInstance().setQuotesType(1);
			this.gotoRemindDetail();
			break;

		case R.id.smsRemindTextView:		
			RemindLogic.getInstance().setQuotesType(2);
			this.gotoRemindDetail();
			break;
			
		case R.id.realTradeTextView:
			Intent intent = new Intent(this, RealTradingActivity.class);
			startActivity(intent);
			break;

		case R.id.periodLinearLayout:
			showPeriodDialog();
			break;

		case R.id.indicatorLinearLayout:
			showIndicatorDialog();

		default:
			break;
		}

	}
	
	/**
	 * Passes the current metal's id and name from QuotesChartLogic as "id" and "name" extras.
	 */
	private void gotoRemindDetail(){
		Intent intent = new Intent(this, QuotesRemindDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", QuotesChartLogic.getInstance().getMetalID());
		bundle.putString("name", QuotesChartLogic.getInstance().getMetalTitle());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The list shown depends on the visible chart, and the click handler checks visibility again
	 * to decide which setting to store. The time chart choices 0 to 3 are stored as "1" to "4",
	 * which matches the one-step shift in refreshTitle. The K-chart choice is stored as its index.
	 */
	private void showPeriodDialog() {
		int item;
		if (mTimeChartView.getVisibility() == View.VISIBLE) {
			item = R.array.time_chart_array;
		} else {
			item = R.array.k_chart_array;
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setItems(item, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (mTimeChartView.getVisibility() == View.VISIBLE) {
					switch (which) {
					case 0:
						InitData.getInstance(QuotesChartActivity.this).setDefaultTimeChart("1");
						break;
					case 1:
						InitData.getInstance(QuotesChartActivity.this).setDefaultTimeChart("2");
						break;
					case 2:
						InitData.getInstance(QuotesChartActivity.this).setDefaultTimeChart("3");
						break;
					case 3:
						InitData.getInstance(QuotesChartActivity.this).setDefaultTimeChart("4");
						break;
					}
					checkRefresh();
					getTimeChartData();
				} else {
					InitData.getInstance(QuotesChartActivity.this).setDefaultChartPeriod(which);
					checkRefresh();
					getStockChartData();
				}
				refreshTitle();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Item positions map as follows: 0 is MACD, 1 is BOLL, 2 is KDJ, 3 is RSI, 4 is SMA, 5 is EMA,
	 * 6 is ENV. Each case sets the matching counter, so later taps continue the cycle from the
	 * chosen indicator and new data refreshes the right title.
	 */
	private void showIndicatorDialog() {

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setItems(R.array.indicator_type, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							mShowDownIndicate = 0;
							mIndicatorArea.getSeries().clear();
							mIndicatorArea.getLines().clear();
							showMACDIndicator();
							stockViewRecalc();
							break;

						case 1:
							mShowUpIndicator = 2;
							showBOLLIndicator();
							break;
						case 2:
							mShowDownIndicate = 1;
							mIndicatorArea.getSeries().clear();
							mIndicatorArea.getLines().clear();
							showKDJIndicator();
							stockViewRecalc();
							break;
						case 3:
							mShowDownIndicate = 2;
							mIndicatorArea.getSeries().clear();
							mIndicatorArea.getLines().clear();
							showRSIIndicator();
							stockViewRecalc();
							break;

						case 4:
							mShowUpIndicator = 0;
							showSMAIndicator();
							break;

						case 5:
							mShowUpIndicator = 1;
							showEMAIndicator();
							break;

						case 6:
							mShowUpIndicator = 3;
							showENVIndicator();

						default:
							break;
						}
						refreshTitle();
					}
				}).create();
		dialog.show();
	}
	
	// 刷新当前图表和实时行情数据
	private void dataRefresh() {
		// Fetches only the chart that is visible. The price service is started in either case.
		if (mTimeChartView.getVisibility() == View.VISIBLE) {
			this.getTimeChartData();
		} else {
			this.getStockChartData();
		}
	this.getMetalPrice();
	}

	/**
	 * Marks the parameters as changed and resets the refresh clock in QuotesChartLogic, ahead of a
	 * fetch with a new chart or period.
	 */
	private void checkRefresh() {
		QuotesChartLogic.getInstance().setIsChangeParam(true);
		QuotesChartLogic.getInstance().setClock(0);
	}

	/**
	 * The current run 2 and the run flags tell the shared logic that the K-chart fetch is active
	 * and the time-chart one is not. getTimeChartData sets the reverse with run 1.
	 */
	private void getStockChartData() {

		mTitleView.setVisibility(View.VISIBLE);
		QuotesChartLogic.getInstance().setCurrentRun(2);
		QuotesChartLogic.getInstance().setStockChartServiceRun(true);
		QuotesChartLogic.getInstance().setTimeChartServiceRun(false);
		this.startService(mKDataGetService);

	}

	private void getTimeChartData() {
		QuotesChartLogic.getInstance().setCurrentRun(1);
		QuotesChartLogic.getInstance().setStockChartServiceRun(false);
		QuotesChartLogic.getInstance().setTimeChartServiceRun(true);
		this.startService(mTimeDataGetService);

	}

	/**
	 * The view fades from full to zero alpha over 200 ms and is set to GONE in the same call.
	 */
	private void viewDisappear(View view) {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(200);
		view.setAnimation(animation);
		view.setVisibility(View.GONE);
	}

	private void viewAppear(View view) {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(200);
		view.setAnimation(animation);
		view.setVisibility(View.VISIBLE);

	}

	/**
	 * Flags: 100 shows the refreshing notice; 1000 hides it and loads the intraday chart; 1100
	 * hides it and loads the candle chart; 2100 refreshes the price panel. Other values are
	 * ignored.
	 */
	public class QuotesChartReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			int type = intent.getExtras().getInt("flag");

			switch (type) {
			case 100:
				mDataRefreshTextView.setVisibility(View.VISIBLE);
				break;
			case 1000:
				mDataRefreshTextView.setVisibility(View.GONE);
				QuotesChartActivity.this.handleTimeChartData();
				break;
			case 1100:
				mDataRefreshTextView.setVisibility(View.GONE);
				QuotesChartActivity.this.handleStockChartData();
				break;
			case 2100:
				QuotesChartActivity.this.refreshMetalPrice();
				break;
			}

		}

	}

	/**
	 * Rounds to the given scale with banker's rounding: round(2.345, 2) gives 2.34 and
	 * round(2.355, 2) gives 2.36.
	 */
	private static double round(double v, int scale) {
		return round(v, scale, BigDecimal.ROUND_HALF_EVEN);
	}

	private static double round(double v, int scale, int roundingMode) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}

		// Building the BigDecimal from Double.toString rounds the shortest decimal form of the
		// double, such as "2.345", not its exact binary value.
		BigDecimal b = new BigDecimal(Double.toString(v));
		BigDecimal b1 = b.setScale(scale, roundingMode);
		return b1.doubleValue();
	}

	public boolean onTouch(View arg0, MotionEvent arg1) { 
		
		return false;
	}
}
