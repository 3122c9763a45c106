/*
 * Runs the main quotes screen. It shows a swipeable page of quote rows for each category, with
 * page 0 holding the user's optional list, and a strip of category tabs kept in step with the
 * swiper. It also shows index figures, an announcement badge, a refresh clock, bottom navigation
 * that opens news and service panels, and an eight-slot function grid. onStart starts four
 * background services and registers QuotesMainReceiver. Each broadcast carries an int "flag"
 * telling the receiver which result to read from the QuotesMainLogic, NewsLogic or LoadLogic
 * singletons. onStop stops the services and unregisters the receiver, so the two calls must stay
 * paired. The selected page is saved in InitData's default metals show value: pageChange writes
 * it, and the refresh and click handlers read it.
 */
package com.bridaza.activity.quotes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.activity.mall.MallActivity;
import com.bridaza.activity.more.ContactUsActivity;
import com.bridaza.activity.more.MoreMainActivity;
import com.bridaza.activity.more.PriceConversionActivity;
import com.bridaza.activity.news.AnnouncementActivity;
import com.bridaza.activity.news.ExchangeAndInvestmentActivity;
import com.bridaza.activity.news.ExclusivePolicyActivity;
import com.bridaza.activity.news.FinanceCalendarActivity;
import com.bridaza.activity.news.InstitutionalReviewActivity;
import com.bridaza.activity.news.PremiumActivity;
import com.bridaza.activity.news.PupilQuotesActivity;
import com.bridaza.activity.services.AccountApplicationActivity;
import com.bridaza.activity.services.IntradyGuideActivity;
import com.bridaza.activity.services.QuotesRemindActivity;
import com.bridaza.activity.services.RealTradingActivity;
import com.bridaza.activity.services.TradeRulesActivity;
import com.bridaza.adapter.QuotesListViewAdapter;
import com.bridaza.bean.IndexDataBean;
import com.bridaza.bean.QuotesBean;
import com.bridaza.bean.QuotesDataGroup;
import com.bridaza.bean.QuotesDataViewBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.common.BaseActivity.OnLoadInitListener;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.logic.LoadLogic;
import com.bridaza.logic.NewsLogic;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.receiver.BootBroadcast;
import com.bridaza.service.news.GetAnnouncementCountService;
import com.bridaza.service.quotes.QuotesGetGroupService;
import com.bridaza.service.quotes.QuotesGetMainService;
import com.bridaza.service.quotes.QuotesGetTypeService;
import com.bridaza.util.Tools;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;
import uk.co.jasonfry.android.tools.ui.SwipeView.OnPageChangedListener;

/**
 * Acts as the shared click listener for most fixed views, as the page-change listener of the
 * quotes swiper, and as the init-load listener that builds the function grid late.
 */
public class QuotesMainActivity extends BaseActivity implements OnClickListener, OnPageChangedListener, OnLoadInitListener {
	
	private HorizontalScrollView mQuotesTypeHorizontalScrollView;
	private SwipeView mQuotesDataSwipeView, mFunctionSwipeView;
	private TextView mOptionalTextView, mTacticsTextView,mTdPremiumTextView,mRefreshTextView,mAnnouncementCountTextView,
		mOpenAccountTextView,mBussinessRuleTextView,mRealTradeTextView,mSimulationTextView,mAuAgTextView,mAuPtTextView;
	private LinearLayout mQuotesTypeLinearLayout, mNavigationLinearLayout, mQuotesNewsLinearLayout;
	/**
	 * Set when the sequence-adjust screen returns. It makes initQuotesView call pageChange even
	 * for a non-zero saved page, and initQuotesView clears it again.
	 */
	private boolean mIsQueueChanged = false;
	/**
	 * Used both to start QuotesSequenceAdjustListActivity and to recognise its result in
	 * onActivityResult.
	 */
	private static final int QUOTES_SEQUENCE_REQUEST_CODE = 110;
	private IntentFilter mIntentFilter;
	private QuotesMainReceiver mQuotesMainReceiver;
	private QuotesDataGroup mQuotesDataGroup;
	private PageControl mFunctionPageControl;
	/**
	 * Stays true until pageScrollChange manages to scroll the tab strip. While it is true, each
	 * data refresh retries that scroll.
	 */
	private boolean mIsFirstLoad;
	/**
	 * Built once in initService so that onStart and onStop start and stop the same four services.
	 */
	private Intent mQuotesGetGroupService,mQuotesGetTypeService,mGetAnnouncementCountService,mIndexDataInitService;
	private View mNewsView,mPremiumView,mServiceView,mServiceAccountApplyView,mServiceQuotesRemindView,mServiceVoiceClassView
	,mServiceOfficalActivityView,mServiceRightOneView,mServiceRealTradeView,mServiceIntradyGuideView;
	private ImageView mAccountImageView,mMailImageView,mNewsCircleImageView;
	
	/**
	 * The filter's action string must match the action the services broadcast on. The receiver
	 * object is created once and is registered and unregistered on every start/stop cycle.
	 */
	public QuotesMainActivity() {
		mIsFirstLoad = true;
		mIntentFilter = new IntentFilter("com.bridaza.QuotesMainReceiver");
		mQuotesMainReceiver = new QuotesMainReceiver();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initService must run before onStart uses the intents. initView calls setContentView, so
		// it must come before the other init methods look up views.
		initService();
		initView();
		initNewsView();
		initServiceView();
		// Must run after initNewsView and initServiceView, because selecting the first navigation
		// item reads mNewsView and mServiceView.
		initNavigationView();
		
		// When LoadLogic has no init data yet, this activity registers itself so that
		// onLoadInitListener can build the function grid once loading finishes. The grid is not
		// built while the item list is empty.
		if(!LoadLogic.getInstance().isIsInitData()){
			setOnLoadInitListener(this);
			loadInit();
		}
		
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		//启动推送服务器
		Intent intentMsg = new Intent(getBaseContext(), BootBroadcast.class);  
		intentMsg.setAction("com.bridaza.restart.service");
		sendBroadcast(intentMsg);
		
		// 注册广播: not exported (from Android 13 on), so only this app's own broadcasts reach it
		registerReceiverNotExported(mQuotesMainReceiver, mIntentFilter);

		// The running flag in QuotesMainLogic is raised before each service is started and lowered
		// in onStop before the service is stopped.
		QuotesMainLogic.getInstance().setRunIndexDataService(true);
		startService(mIndexDataInitService);
		
		// With no cached categories, the type service is started, and its broadcast with flag 100
		// later calls initQuotesView. Otherwise the views are built straight from the cached
		// group.
		if (QuotesMainLogic.getInstance().getQuotesDataGroup().getDataViewBeanSize() < 1) {
			startService(mQuotesGetTypeService);
		} else {
			initQuotesView();
		}
		
		// If the tab strip is still empty, for example because the type data has not arrived,
		// initQuotesView is tried again and returns early while the group is empty. Once tabs
		// exist, polling for group data starts.
		if(mQuotesTypeLinearLayout.getChildCount()<1){
			initQuotesView();
		}else{
			QuotesMainLogic.getInstance().setRunGetDataService(true);
			startService(mQuotesGetGroupService);
		}
		// 启动获取公告条数服务器
		startService(mGetAnnouncementCountService);
		
		// Runs on every start. The child-count check inside keeps the grid from being added twice.
		initFunctionArea();
		
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Lowers both running flags, stops every service started in onStart, and unregisters the
		// receiver. Unregistering a receiver that was not registered throws
		// IllegalArgumentException, so registration in onStart must stay unconditional.
		QuotesMainLogic.getInstance().setRunGetDataService(false);
		QuotesMainLogic.getInstance().setRunIndexDataService(false);
		
		stopService(mQuotesGetGroupService);
		stopService(mIndexDataInitService);
		stopService(mQuotesGetTypeService);
		stopService(mGetAnnouncementCountService);
		unregisterReceiver(mQuotesMainReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(InitData.DEBUG){
			Log.v("aaaaa",hasFocus+"");
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Any result from the sequence screen, even a cancel, marks the order as changed and
			// rebuilds the quote pages.
			case QUOTES_SEQUENCE_REQUEST_CODE:
				mIsQueueChanged = true;
				reloadView();
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Emptying both containers forces the rebuild branch in initQuotesView, which runs only when
	 * either container is empty.
	 */
	private void reloadView() {
		mQuotesTypeLinearLayout.removeAllViews();
		mQuotesDataSwipeView.getChildContainer().removeAllViews();
		initQuotesView();
	}

	private void initService(){
		mQuotesGetGroupService = new Intent(this, QuotesGetGroupService.class);
		mQuotesGetTypeService = new Intent(this, QuotesGetTypeService.class);
		mGetAnnouncementCountService = new Intent(this, GetAnnouncementCountService.class);
		mIndexDataInitService = new Intent(this, QuotesGetMainService.class);
	}

	private void initView(){
		setContentView(R.layout.quotes_main_view);
		
		mMailImageView = (ImageView) findViewById(R.id.mailImageView);
		mAnnouncementCountTextView = (TextView) findViewById(R.id.announcementCountTextView);
		
		mRefreshTextView = (TextView) findViewById(R.id.refreshClockTextView);
		mAccountImageView = (ImageView) findViewById(R.id.accountImageView);
		mTacticsTextView = (TextView) findViewById(R.id.tacticsTextView);
		mTacticsTextView.setOnClickListener(this);
		
		mPremiumView = findViewById(R.id.premiumView);
		mTdPremiumTextView = (TextView) findViewById(R.id.tdPremiumTextView);
		mAuAgTextView = (TextView) findViewById(R.id.auAgTextView);
		mAuPtTextView = (TextView) findViewById(R.id.auPtTextView);
		
		mOptionalTextView = (TextView) findViewById(R.id.optionalTextView);
		mQuotesTypeHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.quotesTypeHorizontalScrollView);
		mQuotesTypeLinearLayout = (LinearLayout) findViewById(R.id.quotesTypeLinearLayout);
		
		mQuotesDataSwipeView = (SwipeView) findViewById(R.id.quotesDataSwipeView);
		mQuotesDataSwipeView.setOnPageChangedListener(this);
		mFunctionPageControl = (PageControl) findViewById(R.id.functionPageControl);
		mFunctionSwipeView = (SwipeView) findViewById(R.id.functionSwipeView);
		mFunctionSwipeView.setPageControl(mFunctionPageControl);
		
		mSimulationTextView = (TextView) findViewById(R.id.simulationTextView);
		mOpenAccountTextView = (TextView) findViewById(R.id.openAccountTextView);
		mBussinessRuleTextView = (TextView) findViewById(R.id.bussinessRuleTextView);
		mRealTradeTextView = (TextView) findViewById(R.id.realTradeTextView);
		
		mSimulationTextView.setOnClickListener(this);
		mOpenAccountTextView.setOnClickListener(this);
		mBussinessRuleTextView.setOnClickListener(this);
		mRealTradeTextView.setOnClickListener(this);
	}
	
	/**
	 * Every child of the navigation bar shares the same handler, which decides what to do from the
	 * tapped child's position.
	 */
	private void initNavigationView() {
		mNavigationLinearLayout = (LinearLayout) findViewById(R.id.navigationLinearLayout);
		for (int i = 0; i < mNavigationLinearLayout.getChildCount(); i++) {
			View view = mNavigationLinearLayout.getChildAt(i);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshQuotesBottom(v);
				}
			});
		}

		refreshQuotesBottom(mNavigationLinearLayout.getChildAt(0));
	}
	
	/**
	 * Does nothing if the tapped item is already selected. Items 0 to 2 move the highlight. Item 0
	 * hides both panels, item 1 shows news and hides services, and item 2 shows services and hides
	 * news. Item 3 opens MoreMainActivity without touching the highlight, so the earlier item
	 * stays selected.
	 */
	private void refreshQuotesBottom(View view) {
		TextView tv = (TextView) view.findViewById(R.id.navigationTextView);
		ImageView imgView = (ImageView) view.findViewById(R.id.navigationImageView);
		boolean isSelect = view.isSelected();
		if (!isSelect) {
			int count = mNavigationLinearLayout.indexOfChild(view);
			if(count != 3){
				clearQuotesBottom();
				imgView.setSelected(!isSelect);
				view.setSelected(isSelect ? false : true);
				tv.setTextColor(getResources().getColor(R.color.quotes_navigation_selected_color));
			}
			
			switch (count) {
				case 0:
					if(mNewsView.getVisibility()==View.VISIBLE){
						mNewsView.setVisibility(View.GONE);
					}
					if(mServiceView.getVisibility()==View.VISIBLE){
						mServiceView.setVisibility(View.GONE);
					}
					break;
				case 1:
					if(mNewsView.getVisibility()==View.GONE){
						mNewsView.setVisibility(View.VISIBLE);
					}
					if(mServiceView.getVisibility()==View.VISIBLE){
						mServiceView.setVisibility(View.GONE);
					}
					break;
				case 2:
					if(mNewsView.getVisibility()==View.VISIBLE){
						mNewsView.setVisibility(View.GONE);
					}
					if(mServiceView.getVisibility()==View.GONE){
						mServiceView.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					Intent intent = new Intent(this,MoreMainActivity.class);
					startActivity(intent);
					break;
			}
		}
	}

	/**
	 * Clears only the first selected item it finds, and relies on refreshQuotesBottom keeping at
	 * most one item selected.
	 */
	private void clearQuotesBottom() {
		View view;
		for (int i = 0; i < mNavigationLinearLayout.getChildCount(); i++) {
			view = mNavigationLinearLayout.getChildAt(i);
			if (view.isSelected()) {
				view.setSelected(false);
				view.findViewById(R.id.navigationImageView).setSelected(false);
				TextView tv = (TextView) view.findViewById(R.id.navigationTextView);
				tv.setTextColor(getResources().getColor(R.color.quotes_navigation_color));
				break;
			}
		}
	}

	private void setListener(){
		mOptionalTextView.setOnClickListener(this);
		mAccountImageView.setOnClickListener(this);
		mMailImageView.setOnClickListener(this);
		mPremiumView.setOnClickListener(this);
	}
	
	/**
	 * Builds one swiper page per data bean, so bean i is page i. Bean 0 has no tab, because
	 * mOptionalTextView stands for it, so tab index equals page minus one. A settings tab is
	 * appended last. For example, four beans give pages 0 to 3, tabs 0 to 2 for pages 1 to 3, and
	 * the settings tab at index 3.
	 */
	private void initQuotesView() {
		mQuotesDataGroup = QuotesMainLogic.getInstance().getShowDataGroup();
		if (mQuotesDataGroup.getDataViewBeanSize() < 1) {
			return;
		}
		
		LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tools.dip2px(this, 80), LinearLayout.LayoutParams.MATCH_PARENT);
			
		// 不存在加载数据
		if( mQuotesTypeLinearLayout.getChildCount()<1 || mQuotesDataSwipeView.getChildContainer().getChildCount() < 1){
			mQuotesTypeLinearLayout.removeAllViews();
			mQuotesDataSwipeView.getChildContainer().removeAllViews();
			mIsFirstLoad = true;
			
			for (int i = 0; i < mQuotesDataGroup.getDataViewBeanSize(); i++) {
				QuotesDataViewBean dataViewBean = mQuotesDataGroup.getQuotesDataViewBean(i);
				View view = mInflater.inflate(R.layout.quote_data_view, null);
				// Each page's view id is its bean index, and the bean keeps a reference to its
				// view.
				view.setId(i);
				dataViewBean.setDataView(view);
				
				mQuotesDataSwipeView.addView(view, i);
				if (i != 0) {
					TextView tv = (TextView) mInflater.inflate(R.layout.quotes_type_textview, null);
					tv.setText(dataViewBean.getName());
					mQuotesTypeLinearLayout.addView(tv, i-1, lp);
					tv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!v.isSelected()){//非选中目录
								int i = mQuotesTypeLinearLayout.indexOfChild(v);
								if(InitData.DEBUG){
									Log.v("msg",i+"");
								}
								// Tab index i maps to page i+1, because page 0 has no tab in this
								// strip.
								mQuotesDataSwipeView.scrollToPage(i+1);
							}
						}
					});
				}
			}
			
			View view = mInflater.inflate(R.layout.quotes_type_setting_view, null);
			mQuotesTypeLinearLayout.addView(view,lp);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QuotesMainActivity.this, QuotesSequenceAdjustListActivity.class);
					startActivityForResult(intent, QUOTES_SEQUENCE_REQUEST_CODE);
				}
			});
		}

		// Restores the last shown page. pageChange, which selects the tab, saves the page and
		// restarts the group service, is called here only for page 0 or after a reorder. Other
		// pages depend on onPageChanged for those steps.
		int showNum = InitData.getInstance(getApplicationContext()).getDefaultMetalsShow();
		mQuotesDataSwipeView.scrollToPage(showNum);
		
		if (showNum == 0) {
			pageChange(showNum, true);
		} else if(mIsQueueChanged){
			//动态修改金属顺序
			mIsQueueChanged = false;
			pageChange(showNum, true);
		}
	}

	private void clearQuotesTypeSelect() {
		if(InitData.DEBUG){
			Log.v("msg","qqqqqqqqqqqqq");
		}
		mOptionalTextView.setSelected(false);
		int num = mQuotesTypeLinearLayout.getChildCount();
		for (int i = 0; i < num; i++) {
			View view = mQuotesTypeLinearLayout.getChildAt(i);
			view.setSelected(false);
		}
	}
	
	/**
	 * Clears all tab selections, then selects the tab for pageNum and scrolls the strip so that
	 * the tab sits one tab width in from the left. It saves pageNum and restarts the group service
	 * with the running flag toggled around stop and start. For example, a tab whose left edge is
	 * 240 px with a width dimension of 80 px scrolls to x = 160.
	 */
	private void pageChange(int pageNum,boolean isScroll){
		if(InitData.DEBUG){
			Log.v("msgPage",pageNum+"");
		}
		clearQuotesTypeSelect();
		View view;
		// If pageNum-1 is past the last tab, getChildAt returns null and the exception ends the
		// method silently. Selection, saving and the service restart are then all skipped.
		try {
			if (pageNum == 0) {
				view = mOptionalTextView;
			} else {
				view = mQuotesTypeLinearLayout.getChildAt(pageNum - 1);
				
				if(InitData.DEBUG){
					Log.v("msgWidth",(getResources().getDimension(R.dimen.quotes_type_width)+"")+"//"+Tools.dip2px(getApplicationContext(), 80));
				}
				
				int x = view.getLeft()-(int)getResources().getDimension(R.dimen.quotes_type_width);
				int y=view.getTop();
				if(InitData.DEBUG){
					Log.v("msgXY",x+"///"+y);
				}
				
				mQuotesTypeHorizontalScrollView.scrollTo(x, y);
			}
			view.setSelected(true);
			InitData.getInstance(getApplicationContext()).setDefaultMetalsShow(pageNum);
			
			QuotesMainLogic.getInstance().setRunGetDataService(false);
			stopService(mQuotesGetGroupService);
			QuotesMainLogic.getInstance().setRunGetDataService(true);
			startService(mQuotesGetGroupService);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Repeats the tab-strip scroll for the saved page. For page 0, getChildAt(-1) returns null and
	 * the exception is swallowed, so mIsFirstLoad stays true and the scroll is retried on every
	 * refresh.
	 */
	private void pageScrollChange(){
		try {
			int pageNum = InitData.getInstance(this).getDefaultMetalsShow();
			View view = mQuotesTypeLinearLayout.getChildAt(pageNum - 1);
			int x = view.getLeft()-(int)getResources().getDimension(R.dimen.quotes_type_width);
			int y=view.getTop();
			
			mQuotesTypeHorizontalScrollView.scrollTo(x, y);
			mIsFirstLoad = false;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Called on flag 101. It takes the page view at the saved index and, on the first refresh,
	 * creates that list's adapter. Page 0 also gets its "add" view wired up. Later refreshes copy
	 * the group's beans into the existing adapter list. An empty result keeps the old rows on
	 * category pages but clears the optional page. The loading text is then hidden and the item
	 * click listener is attached once. Any exception is only logged in debug builds.
	 */
	private void refreshQuotesDataView() {
		try {
			int index = InitData.getInstance(getApplicationContext()).getDefaultMetalsShow();
			
			if (mIsFirstLoad) {
				pageScrollChange();
			}
			
			View view = mQuotesDataSwipeView.getChildContainer().getChildAt(index);
			view.getHeight();
			
			ListView listView = (ListView) view.findViewById(R.id.quotesDataListView);
			OnItemClickListener onItemClickListener = listView.getOnItemClickListener();
			QuotesListViewAdapter quotesListViewAdapter = (QuotesListViewAdapter) listView.getAdapter();
			List<QuotesBean> list = mQuotesDataGroup.getQuotesDataViewBean(index).getQuotesBeans();
			if (quotesListViewAdapter == null) {
				if(InitData.DEBUG){
					Log.v("setQuotesBeans","newAdapter");
				}
				quotesListViewAdapter = new QuotesListViewAdapter(this);
				
				if (index == 0) {
					View addView = view.findViewById(R.id.quotesOptionalEditView);
					// The optional page shows its "add" entry at once when it holds fewer than
					// three items.
					if (list.size() < 3 && addView.getVisibility() == View.GONE) {
						addView.setVisibility(View.VISIBLE);
					}
					
					addView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getBaseContext(), QuotesOptionalAdjustListActivity.class);
							startActivity(intent);
						}
					});
					
					//滚动到底部处显示自选界面
					OnScrollListener onScrollListener = new OnScrollListener(){
						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
						}

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							//滚动状态是否不移动
					        if(scrollState==SCROLL_STATE_IDLE){
					        	//判断滚动到底部
					        	if(view.getLastVisiblePosition()==view.getCount()-1){
					        		if(addView.getVisibility()==View.GONE){
					            		addView.setVisibility(View.VISIBLE);
					            	}
					        	}else{
					        		if(addView.getVisibility()==View.VISIBLE){
					            		addView.setVisibility(View.GONE);
					            	}
					        	}
					        }
						}
					};
					
					listView.setOnScrollListener(onScrollListener);
				}
				
				listView.setAdapter(quotesListViewAdapter);
				quotesListViewAdapter.setQuotesBeans(list);
				quotesListViewAdapter.notifyDataSetChanged();
			} else {
				//不为空
				if(InitData.DEBUG){
					Log.v("setQuotesBeans",list.size()+"");
				}
				if(InitData.DEBUG){
					Log.v("setQuotesBeans","oldAdapter");
				}
				// A non-empty result replaces the rows. An empty one replaces them only on the
				// optional page, because removing every optional item should empty that list.
				if (list.size() != 0) {
					quotesListViewAdapter.getQuotesBeans().clear();
					quotesListViewAdapter.getQuotesBeans().addAll(list);
					
					quotesListViewAdapter.notifyDataSetChanged();
				} else if (index == 0) {//自选
					quotesListViewAdapter.getQuotesBeans().clear();
					quotesListViewAdapter.getQuotesBeans().addAll(list);
					quotesListViewAdapter.notifyDataSetChanged();
				}

			}
			
			if(view.findViewById(R.id.dataLoadingTextView).getVisibility()==View.VISIBLE){
				view.findViewById(R.id.dataLoadingTextView).setVisibility(View.GONE);
			}
			
			// Attached after the first successful refresh only, so rows are clickable only once
			// data has arrived.
			if (onItemClickListener == null) {
				onItemClickListener = new QuotesListViewItemClickListener();
				listView.setOnItemClickListener(onItemClickListener);
			}
			
		} catch (Exception e) {
			if (InitData.DEBUG) {
				Log.v("error", e.toString());
			}
		}
	}
	
	/**
	 * Builds the grid only once and only after LoadLogic has items. Items 0 to 3 go into the first
	 * row and items 4 to 7 into the second, so at least eight function items are needed or get(i)
	 * throws IndexOutOfBoundsException. Called from onStart and from onLoadInitListener.
	 */
	private void initFunctionArea() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		LinearLayout functionArea1 = (LinearLayout) findViewById(R.id.functionArea1);
		LinearLayout functionArea2 = (LinearLayout) findViewById(R.id.functionArea2);
		
		if(functionArea1.getChildCount()<1 && LoadLogic.getInstance().getFunctionItemBeans().size()!=0){
			FunctionArea1ClickListener functionArea1ClickListener = new FunctionArea1ClickListener();
			for (int i = 0; i < 4; i++) {
				View view = initFunctionItemView(i);
				view.setOnClickListener(functionArea1ClickListener);
				functionArea1.addView(view, layoutParams);
			}
			
			FunctionArea2ClickListener functionArea2ClickListener = new FunctionArea2ClickListener();
			for (int i = 4; i < 8; i++) {
				View view = initFunctionItemView(i);
				view.setOnClickListener(functionArea2ClickListener);
				functionArea2.addView(view, layoutParams);
			}
		}
	}
	
	/**
	 * Maps a function item id to its icon and label. An id that matches no branch keeps the
	 * layout's default image and text.
	 */
	private View initFunctionItemView(int i) {
		View view = getLayoutInflater().inflate(R.layout.function_item_view, null);
		ImageView functionItemImageView = (ImageView) view.findViewById(R.id.functionItemImageView);
		TextView functionItemTextView = (TextView) view.findViewById(R.id.functionItemTextView);
		
		String val = LoadLogic.getInstance().getFunctionItemBeans().get(i).getId();
		if (val.equals("qt")) {
			functionItemImageView.setImageResource(R.drawable.service_voice_class_selector);
			functionItemTextView.setText(R.string.qt_room);
		} else if (val.equals("sc")) {
			functionItemImageView.setImageResource(R.drawable.service_mall_selector);
			functionItemTextView.setText(R.string.mall);
		} else if (val.equals("jghs")) {
			functionItemImageView.setImageResource(R.drawable.price_cal_selector);
			functionItemTextView.setText(R.string.price_cal);
		} else if (val.equals("lx")) {
			functionItemImageView.setImageResource(R.drawable.call_phone_selector);
			functionItemTextView.setText(R.string.contact_us);
		} else if (val.equals("jys")) {
			functionItemImageView.setImageResource(R.drawable.exchange_introduction_selector);
			functionItemTextView.setText(R.string.exchange_introduction);
		} else if (val.equals("jgpl")) {
			functionItemImageView.setImageResource(R.drawable.institutional_review_selector);
			functionItemTextView.setText(R.string.institutional_review);
		} else if (val.equals("dkhq")) {
			functionItemImageView.setImageResource(R.drawable.pupil_quotes_selector);
			functionItemTextView.setText(R.string.pupil_quotes);
		} else if (val.equals("cjrl")) {
			functionItemImageView.setImageResource(R.drawable.economic_calendar_selector);
			functionItemTextView.setText(R.string.finance_calendar);
		}

		else if (val.equals("jgtx")) {
			functionItemImageView.setImageResource(R.drawable.service_quotes_remind_selector);
			functionItemTextView.setText(R.string.quotes_remind);
		} else if (val.equals("khsq")) {
			functionItemImageView.setImageResource(R.drawable.service_account_apply_selector);
			functionItemTextView.setText(R.string.account_application);
		} else if (val.equals("gfhd")) {
			functionItemImageView.setImageResource(R.drawable.service_offical_activity_selector);
			functionItemTextView.setText(R.string.offical_activity);
		} else if (val.equals("pzzd")) {
			functionItemImageView.setImageResource(R.drawable.service_intraday_guidance_selector);
			functionItemTextView.setText(R.string.intraday_guidance);
		} else if (val.equals("qq")) {
			functionItemImageView.setImageResource(R.drawable.service_qq_group_selector);
			functionItemTextView.setText(R.string.qq_group);
		} else if (val.equals("spjy")) {
			functionItemImageView.setImageResource(R.drawable.service_real_trading_selector);
			functionItemTextView.setText(R.string.real_trade);
		}
		
		return view;
	}
	
	/**
	 * Takes i as the position in LoadLogic's function item list and uses the same ids as
	 * initFunctionItemView to pick a target. For "qq" or an unmatched id, the intent gets no
	 * target, and the try around startActivity swallows the resulting failure.
	 */
	private void gotoFunction(int i) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		String val = LoadLogic.getInstance().getFunctionItemBeans().get(i).getId();
		if (val.equals("qt")) {
			bundle.putString("title", getResources().getString(R.string.voice_solution));
			bundle.putString("url", Api.WebUrl.VOICE);
			intent.setClass(this, WebViewActivity.class);
			intent.putExtras(bundle);
		} else if (val.equals("sc")) {
			intent.setClass(this, MallActivity.class);
		} else if (val.equals("jghs")) {
			intent.setClass(this, PriceConversionActivity.class);
		} else if (val.equals("lx")) {
			intent.setClass(this, ContactUsActivity.class);
		} else if (val.equals("jys")) {
			intent.setClass(this, ExchangeAndInvestmentActivity.class);
		} else if (val.equals("jgpl")) {
			intent.setClass(this, InstitutionalReviewActivity.class);
		} else if (val.equals("dkhq")) {
			intent.setClass(this, PupilQuotesActivity.class);
		} else if (val.equals("cjrl")) {
			intent.setClass(this, FinanceCalendarActivity.class);
		}

		else if (val.equals("jgtx")) {
			intent.setClass(this, QuotesRemindActivity.class);
		} else if (val.equals("khsq")) {
			intent.setClass(this, AccountApplicationActivity.class);
		} else if (val.equals("gfhd")) {
			bundle.putString("title", getResources().getString(R.string.offical_activity));
			bundle.putString("url", Api.WebUrl.OFFICAL_ACTIVITY);
			
			intent.setClass(this, WebViewActivity.class);
			intent.putExtras(bundle);
		} else if (val.equals("qq")) {
			// 无跳转目标
		} else if (val.equals("pzzd")) {
			intent.setClass(this, IntradyGuideActivity.class);
		} else if (val.equals("spjy")) {
			intent.setClass(this, RealTradingActivity.class);
		}
		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Entries in mQuotesNewsLinearLayout are handled by position.
	 */
	private void initNewsView() {
		mNewsView = findViewById(R.id.quotesMainNewsView);
		
		mQuotesNewsLinearLayout = (LinearLayout) findViewById(R.id.quotesNewsLinearLayout);
		mNewsCircleImageView = (ImageView) findViewById(R.id.newsCircleImageView);
		
		View tacticsView = findViewById(R.id.tacticsView);
		View dailyExpressView = findViewById(R.id.dailyExpressView);
		View depthAnalysisView = findViewById(R.id.depthAnalysisView);
		
		mNewsView.setOnClickListener(this);
		tacticsView.setOnClickListener(this);
		dailyExpressView.setOnClickListener(this);
		depthAnalysisView.setOnClickListener(this);
		
		// The touch listener returns false, so the click listeners on the same views still fire
		// after the highlight changes.
		NewsViewOnTouchListener onTouchListener = new NewsViewOnTouchListener();
		tacticsView.setOnTouchListener(onTouchListener);
		dailyExpressView.setOnTouchListener(onTouchListener);
		depthAnalysisView.setOnTouchListener(onTouchListener);
		
		NewsViewClickListener clickListener = new NewsViewClickListener();
		for (int i = 0; i < mQuotesNewsLinearLayout.getChildCount(); i++) {
			mQuotesNewsLinearLayout.getChildAt(i).setOnClickListener(clickListener);
		}
	}
	
	private void initServiceView() {
		//服务界面
		mServiceView = findViewById(R.id.quotesMainServiceView);
		
		mServiceAccountApplyView = findViewById(R.id.serviceAccountApplyView);
		mServiceQuotesRemindView = findViewById(R.id.serviceQuotesRemindView);
		mServiceVoiceClassView = findViewById(R.id.serviceVoiceClassView);
		mServiceOfficalActivityView = findViewById(R.id.serviceOfficalActivityView);
		mServiceRightOneView = findViewById(R.id.serviceRightOneView);
		mServiceRealTradeView = findViewById(R.id.serviceRealTradingView);
		mServiceIntradyGuideView = findViewById(R.id.serviceIntradyGuideView);
		
		mServiceView.setOnClickListener(this);
		mServiceAccountApplyView.setOnClickListener(this);
		mServiceQuotesRemindView.setOnClickListener(this);
		mServiceVoiceClassView.setOnClickListener(this);
		mServiceOfficalActivityView.setOnClickListener(this);
		mServiceRightOneView.setOnClickListener(this);
		mServiceRealTradeView.setOnClickListener(this);
		mServiceIntradyGuideView.setOnClickListener(this);
	}
	
	// 显示策略数据
	private void showTacticsData(String val) {
		String text = "<font color=\""+getResources().getColor(R.color.quotes_tactics_font_color)+"\">今日策略：</font><font color=\""+getResources().getColor(R.color.gainsboro)+"\">" + val;
		mTacticsTextView.setText(Html.fromHtml(text));
	}
	
	// 刷新时钟
	private void refreshClock() {
		int index = InitData.getInstance(getApplicationContext()).getDefaultMetalsShow();
		QuotesDataViewBean quotesDataViewBean = mQuotesDataGroup.getQuotesDataViewBean(index);
		int dealing = quotesDataViewBean.getDealing();
		if(dealing == 0 && index != 0){
			if(mRefreshTextView.getVisibility() == View.VISIBLE){
				if(!mRefreshTextView.getText().toString().equals("停盘")){
					mRefreshTextView.setText("停盘");
				}
			}else{
				mRefreshTextView.setVisibility(View.VISIBLE);
				mRefreshTextView.setText("停盘");
			}
		}
		if (!InitData.getInstance(this).getRefreshClockShow() && dealing == 1) {
			if(mRefreshTextView.getVisibility()!=View.GONE){
				mRefreshTextView.setVisibility(View.GONE);
			}
			return;
		}
		
		if(mRefreshTextView.getVisibility() == View.GONE){
			mRefreshTextView.setVisibility(View.VISIBLE);
		}
		
		if (index == 0) {
			int clock = quotesDataViewBean.getClock();
			if (clock == 0) {
				mRefreshTextView.setText("更新");
			} else {
				mRefreshTextView.setText(clock+"");
			}
		} else {
			if (quotesDataViewBean.getDealing() == 1) {
				int clock = quotesDataViewBean.getClock();
				if (clock == 0) {
					mRefreshTextView.setText("更新");
				} else {
					mRefreshTextView.setText(clock+"");
				}
			}
		}
	}

	/**
	 * Dispatches by view id. mNewsView and mServiceView are registered here but have no case, so
	 * tapping their background does nothing.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent;
		switch (v.getId()) {
			case R.id.tacticsView:
			case R.id.tacticsTextView:
				// The count extra tells ExclusivePolicyActivity which section to open: 0 for
				// strategy, 1 for depth analysis, 2 for daily express.
				gotoExclusivePolicy(0);
				break;
			case R.id.depthAnalysisView:
				gotoExclusivePolicy(1);
				break;
			case R.id.dailyExpressView:
				gotoExclusivePolicy(2);
				break;
			case R.id.premiumView:
				intent = new Intent(this, PremiumActivity.class);
				startActivity(intent);
				break;
			case R.id.accountImageView:
				intent = new Intent(this, AccountMainActivity.class);
				startActivity(intent);
				break;
			case R.id.optionalTextView:
				// Scrolls only when the optional tab is not already selected. The selection itself
				// then changes through onPageChanged.
				if(!v.isSelected()){//非选中自选目录
					mQuotesDataSwipeView.scrollToPage(0);
				}
				break;
			case R.id.realTradeTextView:
				intent = new Intent(this, RealTradingActivity.class);
				startActivity(intent);
				break;
			case R.id.simulationTextView:
				intent = new Intent(this, RealTradingActivity.class);
				// Opens the same trading screen as real trading, with tradeType 1 marking the
				// simulation entry.
				intent.putExtra("tradeType", 1);
				startActivity(intent);
				break;
			case R.id.openAccountTextView:
				intent = new Intent(this, AccountApplicationActivity.class);
				startActivity(intent);
				break;
			case R.id.bussinessRuleTextView:
				intent = new Intent(this, TradeRulesActivity.class);
				startActivity(intent);
				break;
			case R.id.mailImageView:
				Intent i = new Intent(this,AnnouncementActivity.class);
				startActivity(i);
				break;
			case R.id.serviceAccountApplyView:
				intent = new Intent(this, AccountApplicationActivity.class);
				startActivity(intent);
				break;
			case R.id.serviceQuotesRemindView:
				intent = new Intent(this, QuotesRemindActivity.class);
				startActivity(intent);
				break;
			case R.id.serviceVoiceClassView:
				bundle.putString("title", getResources().getString(R.string.voice_solution));
				bundle.putString("url", Api.WebUrl.VOICE);
				intent = new Intent(this, WebViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.serviceOfficalActivityView:
				bundle.putString("title", getResources().getString(R.string.offical_activity));
				bundle.putString("url", Api.WebUrl.OFFICAL_ACTIVITY);
				
				intent = new Intent(this, WebViewActivity.class);
				intent.putExtras(bundle);
				
				startActivity(intent);
				break;
			case R.id.serviceRightOneView:
				intent = new Intent(this, MallActivity.class);
				startActivity(intent);
				break;
			case R.id.serviceRealTradingView:
				intent = new Intent(this, RealTradingActivity.class);
				startActivity(intent);
				break;
			case R.id.serviceIntradyGuideView:
				intent = new Intent(this, IntradyGuideActivity.class);
				startActivity(intent);
				break;
		}
	}

	// 刷新指数智慧数据
	private void refreshIndexData() {
		IndexDataBean indexDataBean = QuotesMainLogic.getInstance().getIndexDataBean();
		showTacticsData(indexDataBean.getTactics());
		mTdPremiumTextView.setText(indexDataBean.getTdPremium());
		mAuAgTextView.setText(indexDataBean.getAuAgRate());
		mAuPtTextView.setText(indexDataBean.getAuPtRate());
	}

	private class NewsViewOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press, the centre circle switches to the image for the touched section. On
			// release it goes back to the default. Other actions leave it unchanged.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switch (v.getId()) {
						case R.id.tacticsView:
							mNewsCircleImageView.setImageResource(R.drawable.news_circle_policy_pressed);
							break;
						case R.id.depthAnalysisView:
							mNewsCircleImageView.setImageResource(R.drawable.news_circle_depth_pressed);
							break;
						case R.id.dailyExpressView:
							mNewsCircleImageView.setImageResource(R.drawable.news_circle_daily_pressed);
							break;
					}
					break;
				case MotionEvent.ACTION_UP:
					mNewsCircleImageView.setImageResource(R.drawable.news_circle);
					break;
			}
			return false;
		}
	}
	
	private class NewsViewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Positions 0 to 3 of the news list open the exchange, institutional review, pupil
			// quotes and finance calendar screens. Any other position does nothing.
			int i = mQuotesNewsLinearLayout.indexOfChild(v);
			Intent intent;
			switch (i) {
				case 0:
					intent = new Intent(QuotesMainActivity.this, ExchangeAndInvestmentActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(QuotesMainActivity.this, InstitutionalReviewActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(QuotesMainActivity.this, PupilQuotesActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(QuotesMainActivity.this, FinanceCalendarActivity.class);
					startActivity(intent);
					break;
			}
		}
		
	}

	private void gotoExclusivePolicy(int count) {
		Intent intent = new Intent(this, ExclusivePolicyActivity.class);
		intent.putExtra("count", count);
		startActivity(intent);
	}

	/**
	 * Every swipe, and every scroll that fires this callback, goes through pageChange, which saves
	 * the page and restarts data polling.
	 */
	@Override
	public void onPageChanged(int oldPage, int newPage) {
		pageChange(newPage, false);
	}
	
	/**
	 * Back closes the service panel first, then the news panel, returning the navigation to its
	 * first item. With neither open, it goes to the home screen instead of finishing, so this
	 * activity stays in the back stack.
	 */
	@Override
	public void onBackPressed() {
		if(mServiceView.getVisibility()==View.VISIBLE){
			mServiceView.setVisibility(View.GONE);
			refreshQuotesBottom(mNavigationLinearLayout.getChildAt(0));
		}else if(mNewsView.getVisibility()==View.VISIBLE){
			mNewsView.setVisibility(View.GONE);
			refreshQuotesBottom(mNavigationLinearLayout.getChildAt(0));
		}else{
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}
	}
	
	
	/**
	 * Flag 100 means the type list is ready, 101 means group quote data is ready, 1500 is a clock
	 * tick, 20 is an announcement count, and 200 is index data. Each case reads its result from
	 * the matching logic singleton.
	 */
	public class QuotesMainReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// getInt returns 0 when there is no "flag" extra, and 0 matches no case.
			int flag = bundle.getInt("flag");
			if(InitData.DEBUG){
				Log.v("msg", flag+"");
			}
			
			ResultBean resultBean;
			switch (flag) {
				case 100:
					initQuotesView();
					break;
				case 101:
					refreshQuotesDataView();
					break;
					
				case 1500:
					refreshClock();
					break;
				case 20:
					resultBean = NewsLogic.getInstance().getAnnouncementCountResult();
					switch (resultBean.getStat()) {
						case 200:
							String data = resultBean.getData();
							// A count of 1 or more shows the badge with the raw text. A count of 0
							// or below hides it but keeps its space. A literal "null" or
							// non-numeric text leaves the badge as it was.
							if(!data.equals("null")){
								try {
									int count = Integer.parseInt(data);
									if(count>=1){
										mAnnouncementCountTextView.setVisibility(View.VISIBLE);
										mAnnouncementCountTextView.setText(data);
									}else{
										mAnnouncementCountTextView.setVisibility(View.INVISIBLE);
									}
								} catch (Exception e) {
								}
							}
							break;
					}
					
					break;
				case 200:
					resultBean = QuotesMainLogic.getInstance().getIndexDataResult();
					switch (resultBean.getStat()) {
						case 200:
							refreshIndexData();
							break;
					}
					
					break;
			}
		}
	}
	
	/**
	 * Opens the chart for the tapped row, passing the name shown in the row and the metal id. On
	 * the optional page, the id is the position-th entry of the comma-separated optional TIDs, so
	 * "12,7,30" at position 1 gives "7". Other pages read the tid from the bean of the saved page.
	 */
	public class QuotesListViewItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
			String metalName = "";
			try {
				metalName = ((TextView) view.findViewById(R.id.metalNameTextView)).getText().toString();
			} catch (Exception e) {
			}

			int index = InitData.getInstance(QuotesMainActivity.this).getDefaultMetalsShow();
			String metalID;
			if (index == 0) {
				String optionalTIDs = InitData.getInstance(QuotesMainActivity.this).getOptionalTIDs();
				metalID = optionalTIDs.split(",")[position];
			} else {
				metalID = mQuotesDataGroup.getQuotesDataViewBean(index).getQuotesItemBean(position).getTid();
			}
			Bundle bundle = new Bundle();
			bundle.putString("metalName", metalName);
			bundle.putString("metalID", metalID);
			Intent intent = new Intent(QuotesMainActivity.this, QuotesChartActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * A child's index in the first row is its function item index. The second row's listener adds
	 * 4, so its children map to items 4 to 7.
	 */
	private class FunctionArea1ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			LinearLayout functionArea1 = (LinearLayout) findViewById(R.id.functionArea1);
			int i = functionArea1.indexOfChild(v);
			gotoFunction(i);
		}
		
	}
	
	private class FunctionArea2ClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			LinearLayout functionArea2 = (LinearLayout) findViewById(R.id.functionArea2);
			int i = functionArea2.indexOfChild(v);
			gotoFunction(i+4);
		}
		
	}

	/**
	 * Builds the function grid once the init load that onCreate started has finished.
	 * initFunctionArea ignores repeat calls once the grid exists.
	 */
	@Override
	public void onLoadInitListener() {
		initFunctionArea();
	}
}
