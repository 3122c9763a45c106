/*
 * Shows three news feeds behind three tab text views: the tactics (exclusive policy) list, the
 * depth-analysis area with a swipeable top gallery above a list, and the daily express list. All
 * feed data and results live in the NewsLogic singleton, and its exclusive-policy id acts as a
 * paging cursor: "0" asks for the first page, otherwise it holds the id of the last loaded item.
 * Switching tabs clears that tab's data, sets the cursor and starts a background service.
 * Pull-to-refresh and footer taps run AsyncTasks that fetch through NewsLogic and then broadcast a
 * flag. The inner receiver maps the flag to a feed, reads that feed's result from NewsLogic and
 * refreshes the matching adapter.
 */
package com.bridaza.activity.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.adapter.DepthAnalysisListAdapter;
import com.bridaza.adapter.ExclusivePolicyListAdapter;
import com.bridaza.bean.DepthAnalysisBean;
import com.bridaza.bean.ExclusivePolicyBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.Api;
import com.bridaza.logic.NewsLogic;
import com.bridaza.service.news.GetDailyExpressDataService;
import com.bridaza.service.news.GetDepthAnalysisDataService;
import com.bridaza.service.news.GetExclusiveDataService;
import com.bridaza.util.LoadImageUtil;
import com.bridaza.view.PullToRefreshListView;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

/**
 * 独家政策界面
 */
public class ExclusivePolicyActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	// 广播接收器和过滤器
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.ExclusivePolicyReceiver");
	/**
	 * Registered in onCreate and unregistered in onDestroy, so result broadcasts are handled only
	 * while this activity exists.
	 */
	private ExclusivePolicyReceiver mReceiver = new ExclusivePolicyReceiver();

	// 获取数据的服务
	private Intent mGetDepthDataService;// 深度分析;
	private Intent mGetDailyExpressDataService;// 获取每日快讯服务;
	private Intent mGetTacticsDataService;// 获取宫廷要策(独家政策)
	/**
	 * Index of the visible tab: 0 tactics, 1 depth analysis, 2 daily express; the same numbering
	 * drives onPageChange and getData.
	 */
	private int mShowContent;// 显示某个内容;

	/**
	 * Holds the swipe gallery; refreshDepthAnalysisView hides it whenever the depth data has no
	 * top items.
	 */
	private View mDepthAnalysisTopView;// 深度分析上方试图;
	private View mDepthAnalysisView;// 深度分析试图;
	private TextView mDepthAnalysisTitleView;// 深度分析标题栏;
	/**
	 * Container for the PageControl dots, emptied and refilled on every depth refresh.
	 */
	private RelativeLayout mDepthAnalysisRelativeLayout;// 包裹圆点的相对布局;

	private TextView mTacticsDataTextView;// 独家政策;
	private TextView mDepthDataTextView;// 深度分析;
	private TextView mDailyExpressTextView;// 每日快讯文本框;

	/**
	 * onPageChange shows one of these two lists or the depth container and hides the other two.
	 */
	private PullToRefreshListView mTacticsListView;// 宫廷要策(独家政策)列表;
	private PullToRefreshListView mDailyListView;// 每日快讯列表;
	private PullToRefreshListView mDepthAnalysisListView;// 深度分析列表;
	private DepthAnalysisListAdapter mDepthAnalysisListAdapter;
	private ExclusivePolicyListAdapter mTacticsListAdapter;
	private ExclusivePolicyListAdapter mDailyListAdapter;

	/**
	 * Its children are one ImageView per top item, added in top order, so a child's index is the
	 * index of its top item.
	 */
	private SwipeView mDepthAnalysisSwipeView;// 深度分析试图;

	/**
	 * Footers added under each list; tapping one loads the next page through the matching footer
	 * task.
	 */
	private View mTacticsFooterView;// 宫廷要策脚;
	private View mDepthFooterView;// 深度分析脚;
	private View mDailyFooterView;// 每日快讯脚;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a "count" extra the activity opens on the tactics tab.
		mShowContent = getIntent().getIntExtra("count", 0);
		// Registered before onPageChange starts the first fetch, so the result broadcast has a
		// receiver when it arrives.
		registerReceiverNotExported(mReceiver, mIntentFilter);

		// The service intents must exist before onPageChange calls getData, and initView must run
		// first so onPageChange can reach the tab views and lists.
		initService();
		initView();
		onPageChange(mShowContent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; the receiver is a field, so the same instance
		// is removed.
		unregisterReceiver(mReceiver);
	}

	// 页面改变事件
	private void onPageChange(int count) {
		clearSelectedState();
		// Resets the cursor so the tab loads its first page; clearing the tab's list below means
		// getData finds no last item and leaves it at "0", as long as NewsLogic returns the same
		// list each time.
		NewsLogic.getInstance().setExclusivePolicyId("0");

		// A count outside 0 to 2 matches no case, so no tab is selected, visibility is left
		// unchanged, and getData starts no service.
		switch (count) {
		case 0:
			NewsLogic.getInstance().getTacticsBeans().clear();
			mTacticsDataTextView.setSelected(true);
			mTacticsListView.setVisibility(View.VISIBLE);
			mDepthAnalysisView.setVisibility(View.GONE);
			mDailyListView.setVisibility(View.GONE);
			break;
		case 1:
			NewsLogic.getInstance().getDepthAnalysisBean().clear();
			mDepthDataTextView.setSelected(true);
			mTacticsListView.setVisibility(View.GONE);
			mDepthAnalysisView.setVisibility(View.VISIBLE);
			mDailyListView.setVisibility(View.GONE);
			break;
		case 2:
			NewsLogic.getInstance().getDailyExpressBeans().clear();
			mDailyExpressTextView.setSelected(true);
			mTacticsListView.setVisibility(View.GONE);
			mDepthAnalysisView.setVisibility(View.GONE);
			mDailyListView.setVisibility(View.VISIBLE);
			break;
		}

		// Loads data only after the visible view has been switched, so the result lands in the
		// view now shown.
		getData(count);
	}

	// 获取数据
	private void getData(int count) {
		// The receiver dismisses this dialog when it gets flag 100, 200 or 300.
		showProgressDialog(getResources().getString(R.string.data_loading));
		switch (count) {
		case 0:
			List<ExclusivePolicyBean> exclusivePolicyBeans = NewsLogic
					.getInstance().getTacticsBeans();
			// With 10 loaded items, the id of the item at index 9 becomes the cursor before the
			// service starts; with none it stays "0".
			int tacticsSize = exclusivePolicyBeans.size();
			if (tacticsSize != 0) {
				NewsLogic.getInstance().setExclusivePolicyId(
						exclusivePolicyBeans.get(tacticsSize - 1).getId());
			}
			startService(mGetTacticsDataService);
			break;
		case 1:
			DepthAnalysisBean depthAnalysisBean = NewsLogic.getInstance()
					.getDepthAnalysisBean();
			// The depth cursor comes from the bottom list only; top gallery items are not counted.
			int depthSize = depthAnalysisBean.bottomSize();
			if (depthSize != 0) {
				NewsLogic.getInstance().setExclusivePolicyId(
						depthAnalysisBean.getBottom(depthSize - 1).getId());
			}
			startService(mGetDepthDataService);
			break;
		case 2:
			List<ExclusivePolicyBean> dailyExpressBeans = NewsLogic
					.getInstance().getDailyExpressBeans();
			int dailySize = dailyExpressBeans.size();
			if (dailySize != 0) {
				NewsLogic.getInstance().setExclusivePolicyId(
						dailyExpressBeans.get(dailySize - 1).getId());
			}
			startService(mGetDailyExpressDataService);
			break;
		}
	}

	// 清空选中状态
	private void clearSelectedState() {
		mDailyExpressTextView.setSelected(false);
		mDepthDataTextView.setSelected(false);
		mTacticsDataTextView.setSelected(false);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The layout must be set before any findViewById call below, or they return null.
		setContentView(R.layout.exclusive_policy_view);

		// 获取控件
		mTacticsDataTextView = (TextView) this
				.findViewById(R.id.tacticsTextView);
		mDepthDataTextView = (TextView) this
				.findViewById(R.id.depthAnalysisTextView);
		mDailyExpressTextView = (TextView) this
				.findViewById(R.id.dailyExpressTextView);

		// 设置点击监听器
		mTacticsDataTextView.setOnClickListener(this);
		mDepthDataTextView.setOnClickListener(this);
		mDailyExpressTextView.setOnClickListener(this);

		// 获取控件
		mDepthAnalysisTopView = this.findViewById(R.id.depthAnalysisTopView);
		mDepthAnalysisView = this.findViewById(R.id.depthAnalysisView);
		mDepthAnalysisSwipeView = (SwipeView) this
				.findViewById(R.id.depthAnalysisSwipeView);
		mDepthAnalysisRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.depthAnalysisPageControlLayout);

		// 初始化适配器
		mDailyListAdapter = new ExclusivePolicyListAdapter(
				ExclusivePolicyActivity.this);
		mTacticsListAdapter = new ExclusivePolicyListAdapter(
				ExclusivePolicyActivity.this);
		mDepthAnalysisListAdapter = new DepthAnalysisListAdapter(
				ExclusivePolicyActivity.this);

		// 获取控件
		mDepthAnalysisTitleView = (TextView) this
				.findViewById(R.id.depthAnalysisTitleTextView);

		// Runs after the adapters are created, because each init method hands one to its list.
		initDailyView();
		initTacticsView();
		initDepthAnalysisView();
	}

	// 初始化每日快讯试图
	private void initDailyView() {
		// 资源注册
		mDailyListView = (PullToRefreshListView) findViewById(R.id.dailyExpressListView);
		mDailyFooterView = LayoutInflater.from(this).inflate(
				R.layout.pull_to_load_footer, null);

		// The footer is added before setAdapter, which older ListView versions require for footers
		// to show.
		mDailyListView.addFooterView(mDailyFooterView);
		mDailyListView.setAdapter(mDailyListAdapter);
		mDailyListView
				.setOnItemClickListener(new DailyExpressItemClickListener());
		// A footer tap fetches the next daily page, using the last loaded item's id as the cursor.
		mDailyFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DailyFooterTask().execute();
			}
		});
		// Pull-to-refresh reloads the daily feed from the first page.
		mDailyListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 执行刷新数据操作
						new DailyTask().execute();
					}
				});
	}

	// 初始化深度分析试图
	private void initDepthAnalysisView() {
		// 资源注册
		mDepthAnalysisListView = (PullToRefreshListView) findViewById(R.id.depthAnalysisListView);
		mDepthFooterView = LayoutInflater.from(this).inflate(
				R.layout.pull_to_load_footer, null);

		// Same footer-before-adapter order as the daily list.
		mDepthAnalysisListView.addFooterView(mDepthFooterView);
		mDepthAnalysisListView.setAdapter(mDepthAnalysisListAdapter);
		mDepthAnalysisListView
				.setOnItemClickListener(new DepthAnalysisItemClickListener());
		// Loads the next page of bottom items after the last loaded one.
		mDepthFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DepthFooterTask().execute();
			}
		});
		// Refresh resets the cursor to "0" and reloads the depth data.
		mDepthAnalysisListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new DepthTask().execute();
					}
				});
	}

	// 初始化宫廷要策试图
	private void initTacticsView() {
		// 资源注册
		mTacticsListView = (PullToRefreshListView) findViewById(R.id.tacticsListView);
		mTacticsFooterView = LayoutInflater.from(this).inflate(
				R.layout.pull_to_load_footer, null);

		mTacticsListView.addFooterView(mTacticsFooterView);
		mTacticsListView.setAdapter(mTacticsListAdapter);

		// Loads the next tactics page from the last loaded item's id.
		mTacticsFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TacticsFooterTask().execute();
			}
		});

		// Refresh resets the cursor to "0" and reloads the tactics list.
		mTacticsListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 执行刷新数据操作
						new TacticsTask().execute();
					}
				});
	}

	// 初始化服务
	private void initService() {
		// Built once and reused, so each getData call for a tab starts the same service intent
		// again.
		mGetDepthDataService = new Intent(ExclusivePolicyActivity.this,
				GetDepthAnalysisDataService.class);
		mGetDailyExpressDataService = new Intent(ExclusivePolicyActivity.this,
				GetDailyExpressDataService.class);
		mGetTacticsDataService = new Intent(ExclusivePolicyActivity.this,
				GetExclusiveDataService.class);
	}

	// 刷新深度分析试图
	private void refreshDepthAnalysisView() {
		try {
			// 获取深度分析对象
			DepthAnalysisBean depthAnalysisBean = NewsLogic.getInstance()
					.getDepthAnalysisBean();

			// 初始化数据
			mDepthAnalysisListAdapter.setDepthAnalysisBean(depthAnalysisBean);
			// The adapter gets the NewsLogic bean itself, so it reflects whatever the last fetch
			// left there.
			mDepthAnalysisListAdapter.notifyDataSetChanged();

			// The tip view is shared by all three tabs and shows here when the depth list has no
			// bottom items.
			if (depthAnalysisBean.bottomSize() == 0) {
				ExclusivePolicyActivity.this.findViewById(R.id.tipTextView)
						.setVisibility(View.VISIBLE);
			} else {
				ExclusivePolicyActivity.this.findViewById(R.id.tipTextView)
						.setVisibility(View.GONE);
			}

			// 移除试图
			mDepthAnalysisSwipeView.getChildContainer().removeAllViews();

			// 创建顶部视图
			int topSize = depthAnalysisBean.topSize();
			// With no top items the gallery is hidden and the method returns early, so the title,
			// page control and page-change listener keep their earlier state.
			if (topSize != 0) {
				mDepthAnalysisTopView.setVisibility(View.VISIBLE);
			} else {
				mDepthAnalysisTopView.setVisibility(View.GONE);
				return;
			}

			// One loader serves every image in this refresh.
			LoadImageUtil loadImageUtil = new LoadImageUtil();
			// Views are added in top order, which DepthTopClickListener and the page-change
			// listener rely on to map a page or child index back to a top item.
			for (int i = 0; i < depthAnalysisBean.topSize(); i++) {
				DepthAnalysisBean.Top top = depthAnalysisBean.getTop(i);

				// 创建子视图
				ImageView childImageView = new ImageView(
						ExclusivePolicyActivity.this);
				// All top images share the same kind of listener; it finds its item from the
				// clicked view's position in the container.
				childImageView
						.setOnClickListener(new DepthTopClickListener());

				loadImageUtil.loadImageByUrl(top.getUrl(), childImageView,
						top.getTitle());
				mDepthAnalysisSwipeView.addView(childImageView);
			}

			// The title follows the swipe view's current page, first brought back within a
			// shorter new top list. onPageChanged keeps it in step after that.
			mDepthAnalysisSwipeView.scrollToPage(Math.min(
					mDepthAnalysisSwipeView.getCurrentPage(), topSize - 1));
			// If the gallery was on page 4 and only 3 tops now exist, min(4, 2) scrolls to page 2,
			// and the title is read from top 2.
			DepthAnalysisBean.Top top = depthAnalysisBean
					.getTop(mDepthAnalysisSwipeView.getCurrentPage());
			mDepthAnalysisTitleView.setText(top.getTitle());

			// 刷新分页控件
			mDepthAnalysisRelativeLayout.removeAllViews();
			PageControl pageControl = new PageControl(
					ExclusivePolicyActivity.this.getBaseContext());
			mDepthAnalysisRelativeLayout.addView(pageControl);
			mDepthAnalysisSwipeView.setPageControl(pageControl);

			// Set after the pages are built, so later swipes keep the title matched to the page in
			// view.
			mDepthAnalysisSwipeView
					.setOnPageChangedListener(new DepthAnalysisPageChangeListener());
		} catch (Exception e) {
		}
	}

	// 广播接收器
	private class ExclusivePolicyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取包裹
			Bundle bundle = intent.getExtras();

			// Flag 100 reads the tactics result, 200 the depth result and 300 the daily result;
			// any other flag matches no case, and the progress dialog stays up.
			int flag = bundle.getInt("flag");
			switch (flag) {
			case 100:
				// Dismissed before the status is checked, so the dialog closes on success and on
				// failure alike.
				dismissProgressDialog();
				// 获取宫廷要策结果
				ResultBean tacticsResultBean = NewsLogic.getInstance()
						.getTacticsResult();
				// Status 200 refreshes the list, 600 shows the no-more-information prompt, and
				// anything else shows the data error prompt, leaving the list as it was.
				switch (tacticsResultBean.getStat()) {
				case 200:
					// 获取宫廷要策列表
					List<ExclusivePolicyBean> tacticsBeans = NewsLogic
							.getInstance().getTacticsBeans();
					// The adapter is given the NewsLogic list itself, so paged items added to it
					// appear after notifyDataSetChanged.
					mTacticsListAdapter.setPolicyBeans(tacticsBeans);
					mTacticsListAdapter.notifyDataSetChanged();

					// The shared tip view shows when the tactics list comes back empty.
					if (tacticsBeans.size() == 0) {
						ExclusivePolicyActivity.this
								.findViewById(R.id.tipTextView).setVisibility(
										View.VISIBLE);
					} else {
						ExclusivePolicyActivity.this
								.findViewById(R.id.tipTextView).setVisibility(
										View.GONE);
					}
					break;
				case 600:
					showPrompt(R.string.no_more_information);
					break;
				default:
					showPrompt(R.string.get_data_error);
					break;
				}
				break;
			case 200:
				dismissProgressDialog();
				// 获取深度分析结果
				ResultBean depthAnalysisResultBean = NewsLogic.getInstance()
						.getDepthAnalysisResult();
				// Same status handling as the tactics case, with the view work moved into
				// refreshDepthAnalysisView.
				switch (depthAnalysisResultBean.getStat()) {
				case 200:
					refreshDepthAnalysisView();
					break;
				case 600:
					showPrompt(R.string.no_more_information);
					break;
				default:
					showPrompt(R.string.get_data_error);
					break;
				}
				break;
			case 300:
				dismissProgressDialog();
				// 获取每日快讯结果
				ResultBean dailyExpressResultBean = NewsLogic.getInstance()
						.getDailyExpressResult();
				switch (dailyExpressResultBean.getStat()) {
				case 200:
					List<ExclusivePolicyBean> dailyExpressBeans = NewsLogic
							.getInstance().getDailyExpressBeans();
					// Same adapter refresh and empty-list tip as the tactics case, for the daily
					// list.
					mDailyListAdapter.setPolicyBeans(dailyExpressBeans);
					mDailyListAdapter.notifyDataSetChanged();

					if (dailyExpressBeans.size() == 0) {
						ExclusivePolicyActivity.this
								.findViewById(R.id.tipTextView).setVisibility(
										View.VISIBLE);
					} else {
						ExclusivePolicyActivity.this
								.findViewById(R.id.tipTextView).setVisibility(
										View.GONE);
					}
					break;
				case 600:
					showPrompt(R.string.no_more_information);
					break;
				default:
					showPrompt(R.string.get_data_error);
					break;
				}
				break;
			}
		}
	}

	// 异步任务
	private class DepthTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Pull-to-refresh asks for the first page, whatever the cursor held before.
			NewsLogic.getInstance().setExclusivePolicyId("0");
			NewsLogic.getInstance().getDepthAnalysisData(
					ExclusivePolicyActivity.this.getBaseContext());

			Intent intent = new Intent("com.bridaza.ExclusivePolicyReceiver");
			intent.putExtra("flag", 200);
			// Sent only after getDepthAnalysisData returns, so the receiver reads the result this
			// fetch left in NewsLogic.
			ExclusivePolicyActivity.this.sendBroadcast(intent);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after doInBackground, closing the pull-to-refresh header.
			mDepthAnalysisListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class DepthFooterTask extends AsyncTask<Void, Void, String> {
		/**
		 * Runs on the main thread before the fetch, switching the footer to its spinner and
		 * refreshing label.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressBar progressBar = (ProgressBar) mDepthFooterView
					.findViewById(R.id.pull_to_refresh_progress);
			TextView textView = (TextView) mDepthFooterView
					.findViewById(R.id.pull_to_refresh_text);
			progressBar.setVisibility(View.VISIBLE);
			textView.setText(R.string.pull_to_refresh_refreshing_label);
		}

		@Override
		protected String doInBackground(Void... params) {
			// With 20 bottom items, the id at index 19 becomes the cursor; with none it keeps the
			// current value.
			int size = NewsLogic.getInstance().getDepthAnalysisBean()
					.bottomSize();
			if (size != 0) {
				NewsLogic
						.getInstance()
						.setExclusivePolicyId(
								NewsLogic.getInstance()
										.getDepthAnalysisBean()
										.getBottom(size - 1).getId());
			}
			NewsLogic.getInstance().getDepthAnalysisData(
					ExclusivePolicyActivity.this.getBaseContext());

			Intent intent = new Intent("com.bridaza.ExclusivePolicyReceiver");
			// Flag 200 makes the receiver read the depth result.
			intent.putExtra("flag", 200);
			ExclusivePolicyActivity.this.sendBroadcast(intent);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Puts the footer back to its tap label once the fetch and broadcast have finished.
			ProgressBar progressBar = (ProgressBar) mDepthFooterView
					.findViewById(R.id.pull_to_refresh_progress);
			TextView textView = (TextView) mDepthFooterView
					.findViewById(R.id.pull_to_refresh_text);
			progressBar.setVisibility(View.GONE);
			textView.setText(R.string.pull_to_refresh_tap_label);
			super.onPostExecute(result);
		}
	}

	private class DailyFooterTask extends AsyncTask<Void, Void, String> {
		/**
		 * Same footer spinner setup as the depth footer task, on the daily footer.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressBar progressBar = (ProgressBar) mDailyFooterView
					.findViewById(R.id.pull_to_refresh_progress);
			TextView textView = (TextView) mDailyFooterView
					.findViewById(R.id.pull_to_refresh_text);
			progressBar.setVisibility(View.VISIBLE);
			textView.setText(R.string.pull_to_refresh_refreshing_label);
		}

		@Override
		protected String doInBackground(Void... params) {
			List<ExclusivePolicyBean> exclusivePolicyBeans = NewsLogic
					.getInstance().getDailyExpressBeans();
			// Cursor from the last daily item; with 5 items, the id at index 4 is used.
			int size = exclusivePolicyBeans.size();
			if (size != 0) {
				NewsLogic.getInstance().setExclusivePolicyId(
						exclusivePolicyBeans.get(size - 1).getId());
			}

			NewsLogic.getInstance().getDailyExpressData(
					ExclusivePolicyActivity.this.getBaseContext());

			Intent intent = new Intent("com.bridaza.ExclusivePolicyReceiver");
			// Flag 300 routes the result to the daily case in the receiver.
			intent.putExtra("flag", 300);
			ExclusivePolicyActivity.this.sendBroadcast(intent);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressBar progressBar = (ProgressBar) mDailyFooterView
					.findViewById(R.id.pull_to_refresh_progress);
			TextView textView = (TextView) mDailyFooterView
					.findViewById(R.id.pull_to_refresh_text);
			progressBar.setVisibility(View.GONE);
			textView.setText(R.string.pull_to_refresh_tap_label);
			super.onPostExecute(result);
		}
	}

	private class DailyTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Refresh always restarts the daily feed at the first page.
			NewsLogic.getInstance().setExclusivePolicyId("0");
			NewsLogic.getInstance().getDailyExpressData(
					ExclusivePolicyActivity.this.getBaseContext());

			Intent intent = new Intent("com.bridaza.ExclusivePolicyReceiver");
			intent.putExtra("flag", 300);
			ExclusivePolicyActivity.this.sendBroadcast(intent);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the daily pull-to-refresh header on the main thread.
			mDailyListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class TacticsTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Refresh always restarts the tactics feed at the first page.
			NewsLogic.getInstance().setExclusivePolicyId("0");
			NewsLogic.getInstance().getTacticsData(
					ExclusivePolicyActivity.this.getBaseContext());

			Intent intent = new Intent("com.bridaza.ExclusivePolicyReceiver");
			// Flag 100 routes the result to the tactics case in the receiver.
			intent.putExtra("flag", 100);
			ExclusivePolicyActivity.this.sendBroadcast(intent);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mTacticsListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class TacticsFooterTask extends AsyncTask<Void, Void, String> {
		/**
		 * Shows the spinner on the tactics footer while the next page loads.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressBar progressBar = (ProgressBar) mTacticsFooterView
					.findViewById(R.id.pull_to_refresh_progress);
			TextView textView = (TextView) mTacticsFooterView
					.findViewById(R.id.pull_to_refresh_text);
			progressBar.setVisibility(View.VISIBLE);
			textView.setText(R.string.pull_to_refresh_refreshing_label);
		}

		@Override
		protected String doInBackground(Void... params) {
			List<ExclusivePolicyBean> exclusivePolicyBeans = NewsLogic
					.getInstance().getTacticsBeans();
			// Cursor from the last tactics item when the list is not empty.
			int size = exclusivePolicyBeans.size();
			if (size != 0) {
				NewsLogic.getInstance().setExclusivePolicyId(
						exclusivePolicyBeans.get(size - 1).getId());
			}
			NewsLogic.getInstance().getTacticsData(
					ExclusivePolicyActivity.this.getBaseContext());

			Intent intent = new Intent("com.bridaza.ExclusivePolicyReceiver");
			intent.putExtra("flag", 100);
			ExclusivePolicyActivity.this.sendBroadcast(intent);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Restores the tactics footer to its tap label.
			ProgressBar progressBar = (ProgressBar) mTacticsFooterView
					.findViewById(R.id.pull_to_refresh_progress);
			TextView textView = (TextView) mTacticsFooterView
					.findViewById(R.id.pull_to_refresh_text);
			progressBar.setVisibility(View.GONE);
			textView.setText(R.string.pull_to_refresh_tap_label);
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		// Resets the cursor; onPageChange resets it again, so a tab tap always starts from the
		// first page.
		NewsLogic.getInstance().setExclusivePolicyId("0");

		// Tapping the tab already shown still clears and reloads it.
		switch (v.getId()) {
		case R.id.tacticsTextView:
			mShowContent = 0;
			onPageChange(mShowContent);
			break;
		case R.id.depthAnalysisTextView:
			mShowContent = 1;
			onPageChange(mShowContent);
			break;
		case R.id.dailyExpressTextView:
			mShowContent = 2;
			onPageChange(mShowContent);
			break;
		}
	}

	// 每日快讯列表项单击事件;
	private class DailyExpressItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ExclusivePolicyActivity.this
					.getBaseContext(), WebViewActivity.class);

			// The item comes from the list's own adapter, so the position is looked up through it
			// rather than in the daily adapter directly.
			ExclusivePolicyBean exclusivePolicyBean = (ExclusivePolicyBean) parent
					.getAdapter().getItem(position);

			String url = Api.News.DAILY_EXPRESS_DETAIL_DATA;
			// The "@id" placeholder in the detail template is replaced with the item's id;
			// appending "" turns the id into a String.
			url = url.replace("@id", exclusivePolicyBean.getId() + "");

			intent.putExtra("title", "每日快讯详情");
			intent.putExtra("url", url);
			ExclusivePolicyActivity.this.startActivity(intent);
		}
	}

	// 深度分析列表项单击事件;
	private class DepthAnalysisItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ExclusivePolicyActivity.this
					.getBaseContext(), WebViewActivity.class);

			// The depth adapter's items are cast to Bottom, since only the bottom list is shown in
			// this list.
			DepthAnalysisBean.Bottom bottom = (DepthAnalysisBean.Bottom) parent
					.getAdapter().getItem(position);

			String url = Api.News.DEPTH_ANALYSIS_DETAIL;
			url = url.replace("@id", bottom.getId() + "");

			intent.putExtra("title", "深度解析详情");
			intent.putExtra("url", url);
			ExclusivePolicyActivity.this.startActivity(intent);
		}
	}

	// 深度解析页面切换监听器;
	private class DepthAnalysisPageChangeListener implements
			SwipeView.OnPageChangedListener {
		@Override
		public void onPageChanged(int oldPage, int newPage) {
			DepthAnalysisBean depthAnalysisBean = NewsLogic.getInstance()
					.getDepthAnalysisBean();
			// newPage indexes the top list directly, which holds because one page was added per
			// top item in order.
			DepthAnalysisBean.Top top = depthAnalysisBean.getTop(newPage);
			mDepthAnalysisTitleView.setText(top.getTitle());
		}
	}

	// 深度解析顶部试图;
	private class DepthTopClickListener implements View.OnClickListener {
		@Override
		public void onClick(View clickedView) {
			Intent intent = new Intent(ExclusivePolicyActivity.this
					.getBaseContext(), WebViewActivity.class);

			// The clicked view's position among the swipe container's children is the index of its
			// top item.
			int id = ExclusivePolicyActivity.this.mDepthAnalysisSwipeView
					.getChildContainer().indexOfChild(clickedView);

			DepthAnalysisBean depthAnalysisBean = NewsLogic.getInstance()
					.getDepthAnalysisBean();

			// Returns without opening anything when there are no top items.
			if (depthAnalysisBean.getTops().size() == 0) {
				return;
			}

			DepthAnalysisBean.Top top = depthAnalysisBean.getTop(id);

			// Top items open the same depth detail page as bottom items, keyed by the top item's
			// id.
			String url = Api.News.DEPTH_ANALYSIS_DETAIL;
			url = url.replace("@id", top.getId() + "");

			intent.putExtra("title", "深度解析详情");
			intent.putExtra("url", url);
			ExclusivePolicyActivity.this.startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			view.getLastVisiblePosition();
			view.getCount();
		}
	}
}
