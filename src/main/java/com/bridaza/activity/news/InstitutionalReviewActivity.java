/*
 * Lists institutional review items in a pull-to-refresh list with a tap-to-load-more footer,
 * reading the items from the NewsLogic singleton. onStart starts GetInstitutionalReviewDataService
 * under a progress dialog. The two AsyncTasks fetch on their own and then send a flag 100
 * broadcast themselves. InstitutionalReviewReceiver handles flag 100 the same way whatever sent
 * it: it closes the dialog, rebinds the list on stat 200 and prompts on stat 600. NewsLogic's
 * paging id is "0" for a fresh load and the last shown item's id for a further page; tapping a row
 * opens WebViewActivity on that item's detail URL.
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
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.adapter.InstitutionalReviewListAdapter;
import com.bridaza.bean.InstitutionalReviewBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.Api;
import com.bridaza.logic.NewsLogic;
import com.bridaza.service.news.GetInstitutionalReviewDataService;
import com.bridaza.view.PullToRefreshListView;

import java.util.List;

public class InstitutionalReviewActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/** 查看更多listview控件 **/
	private View mFooterView;

	/** ListView控件 **/
	private PullToRefreshListView mListView;
	private InstitutionalReviewListAdapter mInstitutionalReviewListAdapter;

	private Intent mGetInstitutionalReviewDataService;

	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.InstitutionalReviewReceiver");
	private InstitutionalReviewReceiver mReceiver = new InstitutionalReviewReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A fresh visit starts from paging id "0", the same value the pull-to-refresh task uses,
		// so an id left by an earlier load-more is dropped.
		NewsLogic.getInstance().setExclusivePolicyId("0");
		// Registered before the service starts so its broadcast is not missed; onStop unregisters
		// it, so broadcasts sent while the screen is stopped are not received here.
		registerReceiverNotExported(mReceiver, mIntentFilter);
		startService(mGetInstitutionalReviewDataService);
		showProgressDialog(getResources().getString(R.string.data_loading));
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mReceiver);
		stopService(mGetInstitutionalReviewDataService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.institutional_view);

		((TextView) findViewById(R.id.titleTextView))
				.setText(R.string.institutional_review);
		
		initListView();
	}

	private void initListView() {
		mGetInstitutionalReviewDataService = new Intent(this,
				GetInstitutionalReviewDataService.class);

		mFooterView = LayoutInflater.from(this).inflate(
				R.layout.pull_to_load_footer, null);

		mListView = (PullToRefreshListView) findViewById(R.id.titleListListView);
		// The footer is added before setAdapter, which ListView on older Android versions
		// requires.
		mListView.addFooterView(mFooterView);
		mListView.setOnItemClickListener(this);

		mInstitutionalReviewListAdapter = new InstitutionalReviewListAdapter(
				this);
		mInstitutionalReviewListAdapter.setInstitutionalReviewBeans(NewsLogic
				.getInstance().getInstitutionalReviewBeans());
		mListView.setAdapter(mInstitutionalReviewListAdapter);

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new GetDataTask().execute();
			}
		});

		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetMoreTask().execute();
			}
		});
	}

	/**
	 * Rebinds the current NewsLogic list and shows the tip text only when that list is empty.
	 */
	private void refreshListView() {
		mInstitutionalReviewListAdapter.setInstitutionalReviewBeans(NewsLogic
				.getInstance().getInstitutionalReviewBeans());
		mInstitutionalReviewListAdapter.notifyDataSetChanged();

		if (NewsLogic.getInstance().getInstitutionalReviewBeans().size() == 0) {
			findViewById(R.id.tipTextView).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tipTextView).setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// parent.getAdapter() is the list's own adapter, header and footer included, so
			// position is used without offset; any exception, such as from a null item, is caught
			// and the tap ignored.
			InstitutionalReviewBean bean = (InstitutionalReviewBean) parent
					.getAdapter().getItem(position);
			// The detail URL is the API base followed directly by the item id.
			String url = Api.News.INSTITUTION_REVIEW_DETAIL_DATA + bean.getId();
			Intent intent2 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(
					"title",
					getResources()
							.getString(R.string.institutional_review)
							+ "详情");
			bundle.putString("url", url);
			intent2.setClass(this, WebViewActivity.class);
			intent2.putExtras(bundle);
			startActivity(intent2);
		} catch (Exception e) {
		}
	}

	private class InstitutionalReviewReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");
			switch (flag) {
			case 100:
				dismissProgressDialog();
				ResultBean dataResult = NewsLogic.getInstance()
						.getInstitutionalReviewResult();
				switch (dataResult.getStat()) {
				case 200:
					refreshListView();
					break;
				// Stat 600 leaves the list untouched and only tells the user there is nothing more
				// to load.
				case 600:
					showPrompt(R.string.no_more_information);
					break;
				default:
					break;
				}
			default:
				break;
			}
		}
	}

	/**
	 * Runs on pull-to-refresh: resets the paging id and fetches on a background thread, then
	 * broadcasts flag 100 itself so the receiver updates the list; onPostExecute, on the UI
	 * thread, ends the refresh animation.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			NewsLogic.getInstance().setExclusivePolicyId("0");
			NewsLogic.getInstance()
					.getInstitutionalReviewData(getBaseContext());
			Intent intent = new Intent("com.bridaza.InstitutionalReviewReceiver");
			intent.putExtra("flag", 100);
			sendBroadcast(intent);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class GetMoreTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressBar mRefreshProgressBar = (ProgressBar) mFooterView
					.findViewById(R.id.pull_to_refresh_progress);
			TextView mRefreshText = (TextView) mFooterView
					.findViewById(R.id.pull_to_refresh_text);
			mRefreshProgressBar.setVisibility(View.VISIBLE);
			mRefreshText.setText(R.string.pull_to_refresh_refreshing_label);
		}

		@Override
		protected String doInBackground(Void... params) {
			List<InstitutionalReviewBean> operatingStrategyBeans = NewsLogic
					.getInstance().getInstitutionalReviewBeans();
			// With an empty list the paging id is left as it was, such as the "0" set in onStart;
			// otherwise it becomes the last item's id, so a last id of 57 sends "57".
			int size = operatingStrategyBeans.size();
			if (size != 0) {
				NewsLogic.getInstance().setExclusivePolicyId(
						new StringBuilder().append(
								operatingStrategyBeans.get(size - 1).getId())
								.toString());
			}
			NewsLogic.getInstance()
					.getInstitutionalReviewData(getBaseContext());
			Intent intent = new Intent("com.bridaza.InstitutionalReviewReceiver");
			intent.putExtra("flag", 100);
			sendBroadcast(intent);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ProgressBar mRefreshProgressBar = (ProgressBar) mFooterView
					.findViewById(R.id.pull_to_refresh_progress);
			TextView mRefreshText = (TextView) mFooterView
					.findViewById(R.id.pull_to_refresh_text);
			mRefreshProgressBar.setVisibility(View.GONE);
			mRefreshText.setText(R.string.pull_to_refresh_tap_label);
			super.onPostExecute(result);
		}
	}
}
