/*
 * Shows the grouped quote entries in an expandable list and displays the text fetched for one
 * selected entry. The group and entry indexes from the launching intent pick the first entry.
 * onStart expands and selects it, and getDetail stores that entry's id on the NewsLogic singleton
 * and starts GetPupilQuotesDetailDataService. The receiver shows the returned data once a
 * broadcast with flag 100 arrives and the result stat is 200. Tapping another entry repeats the
 * fetch for it.
 */
package com.bridaza.activity.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.adapter.PupilQuotesExpandableListAdapter;
import com.bridaza.bean.PupilQuotesBean;
import com.bridaza.bean.PupilQuotesDetailBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.NewsLogic;
import com.bridaza.service.news.GetPupilQuotesDetailDataService;

public class PupilQuotesDetailActivity extends BaseActivity implements
		OnChildClickListener {

	private ExpandableListView mExpandableListView;
	private PupilQuotesExpandableListAdapter mExpandableListAdapter;
	private TextView mPupilDetailTextView;

	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.PupilQuotesDetailDataReceiver");
	private PupilQuotesDetailReceiver mReceiver = new PupilQuotesDetailReceiver();
	private Intent mGetPupilQuotesDetailDataService;

	/**
	 * Current group and entry index, set from the intent and then from each child tap; getDetail
	 * reads both.
	 */
	private int mParent = 0;
	private int mChild = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		mParent = bundle.getInt("parent");
		mChild = bundle.getInt("child");
		registerReceiverNotExported(mReceiver, mIntentFilter);

		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to the screen re-expands the group and fetches the
		// selected entry's detail again.
		mExpandableListView.expandGroup(mParent);
		mExpandableListView.setSelectedChild(mParent, mChild, true);
		getDetail();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing the registration made in onCreate.
		this.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.pupil_quotes_detail_view);
		mExpandableListView = (ExpandableListView) findViewById(R.id.pupilExpandableListView);
		mPupilDetailTextView = (TextView) findViewById(R.id.pupilDetailTextView);

		mGetPupilQuotesDetailDataService = new Intent(this,
				GetPupilQuotesDetailDataService.class);

		mExpandableListAdapter = new PupilQuotesExpandableListAdapter(this);
		// The adapter is fed from the same NewsLogic groups that getDetail indexes with mParent
		// and mChild, so list positions and lookups agree.
		mExpandableListAdapter.setPupilQuotesBeans(NewsLogic.getInstance()
				.getPupilQuotesBeans());

		mExpandableListAdapter.setSelectPositon(mParent, mChild);
		mExpandableListView.setAdapter(mExpandableListAdapter);
		mExpandableListView.setOnChildClickListener(this);
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		mParent = groupPosition;
		mChild = childPosition;
		getDetail();
		// Returning true marks the click as handled.
		return true;
	}

	private void getDetail() {
		try {
			// The highlight is moved and the list redrawn before the lookup, so the selection
			// changes even when the lookup then fails.
			mExpandableListAdapter.setSelectPositon(mParent, mChild);
			mExpandableListAdapter.notifyDataSetChanged();
			PupilQuotesBean bean = NewsLogic.getInstance()
					.getPupilQuotesBeans().get(mParent);
			PupilQuotesDetailBean detailBean = bean.getDetailBeans()
					.get(mChild);
			int detailId = detailBean.getId();
			// The id is put on the shared instance before startService, so the selected id is
			// already there when the service is started.
			NewsLogic.getInstance().setPupilDetailId(detailId);
			startService(mGetPupilQuotesDetailDataService);
			showProgressDialog("数据加载中..");
		} catch (Exception e) {
			// no such group or entry in the held list: nothing to fetch
			showPrompt(R.string.get_data_error);
		}
	}

	private class PupilQuotesDetailReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int flag = bundle.getInt("flag");
			switch (flag) {
			case 100:
				// The dialog closes on flag 100 whatever the stat; the text is replaced only when
				// the stat is 200.
				dismissProgressDialog();
				ResultBean resultBean = NewsLogic.getInstance()
						.getPupilQuotesDetailDataResult();
				if (resultBean.getStat() == 200) {
					mPupilDetailTextView.setText(resultBean.getData());
				}
				break;
			default:
				break;
			}
		}

	}
}
