/*
 * Shows the user's quote reminders in two expandable lists, one for online push and one for SMS,
 * and only the visible list is active. The visible list decides the quotes type stored in the
 * RemindLogic singleton: 1 for push, 2 for SMS. RemindLogic also holds the reminder lists, the
 * point id to delete and each request's result. Data is loaded with GetRemindDataService and point
 * reminders are removed with RemindPointDeleteService, and QuotesRemindReceiver reacts to the
 * outcomes by refreshing the list or reporting the deletion. A group tap opens the detail page,
 * while a child tap either opens it or asks to delete that point reminder.
 */
package com.bridaza.activity.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.adapter.QuotesRemindExpandableListAdapter;
import com.bridaza.bean.QuotesRemindBean;
import com.bridaza.bean.QuotesRemindItemBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.common.BaseDialog;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.RemindLogic;
import com.bridaza.service.services.GetRemindDataService;
import com.bridaza.service.services.RemindPointDeleteService;
import com.bridaza.view.QuotesListDialog;

import java.util.List;

/**
 * 行情提醒列表页面
 */
public class QuotesRemindActivity extends BaseActivity implements View.OnClickListener,
		QuotesRemindExpandableListAdapter.OnInfoIconClickListener {
	/**
	 * Rebuilt on each child click that targets a point reminder, and closed by the receiver once a
	 * deletion succeeds.
	 */
	private BaseDialog mDeletePointDialog;
	private TextView mPromptTextView;
	private Button mPushButton;
	private Button mSmsButton;
	private View mRingView;

	private Button mAddRemindButton;
	private ExpandableListView mRemindPushExpandableListView;
	private ExpandableListView mRemindSmsExpandableListView;
	private QuotesRemindExpandableListAdapter mPushAdapter;
	private QuotesRemindExpandableListAdapter mSmsAdapter;

	/**
	 * Re-read from RemindLogic in refreshListView after each load rather than kept as a fixed
	 * reference.
	 */
	private List<QuotesRemindBean> mQuotesPushRemindBeans;
	private List<QuotesRemindBean> mQuotesSmsRemindBeans;
	private QuotesListDialog mQuotesListDialog;

	private Intent mGetRemindDataService;
	private Intent mDeletePointService;

	/**
	 * Broadcasts with this action carry a "flag" extra: 100 after reminder data loads and 300
	 * after a point deletion.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.QuotesRemindReceiver");
	private QuotesRemindReceiver mReceiver = new QuotesRemindReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNeedLogin(true);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiverNotExported(mReceiver, mIntentFilter);
		// Without a login the lists keep the data they were given in initView, and nothing is
		// requested.
		if (AccountLogic.getInstance().isHasLogin()) {
			refreshView();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 刷新数据布局
	 */
	private void refreshView() {
		// The visible list picks the type for the next load. For example, after the SMS button is
		// tapped the push list is GONE, so type 2 is set and the SMS button is shown as selected.
		if (mRemindPushExpandableListView.getVisibility() == View.VISIBLE) {
			RemindLogic.getInstance().setQuotesType(1);
			mPushButton.setSelected(true);
			mSmsButton.setSelected(false);
		} else {
			RemindLogic.getInstance().setQuotesType(2);
			mPushButton.setSelected(false);
			mSmsButton.setSelected(true);
		}
		getRemindData();
	}

	/**
	 * 初始化布局视图
	 */
	private void initView() {
		setContentView(R.layout.quotes_remind_view);

		mQuotesListDialog = new QuotesListDialog(this);
		mRemindPushExpandableListView = (ExpandableListView) findViewById(R.id.quotesRemindPushExpandableListView);
		mRemindSmsExpandableListView = (ExpandableListView) findViewById(R.id.quotesRemindSmsExpandableListView);

		mPushButton = (Button) findViewById(R.id.localRemindButton);
		mSmsButton = (Button) findViewById(R.id.smsButton);

		mRingView = (View) findViewById(R.id.ringLinearLayout);

		mAddRemindButton = (Button) findViewById(R.id.addRemindTypeButton);
		mPromptTextView = (TextView) findViewById(R.id.promptTextView);

		// 事件设置
		mPushButton.setOnClickListener(this);
		mSmsButton.setOnClickListener(this);

		mRingView.setOnClickListener(this);
		mAddRemindButton.setOnClickListener(this);

		// 数据初始化
		mQuotesPushRemindBeans = RemindLogic.getInstance().getQuotesPushRemindBeans();
		mQuotesSmsRemindBeans = RemindLogic.getInstance().getQuotesSmsRemindBeans();
		mPushAdapter = new QuotesRemindExpandableListAdapter(this);
		mSmsAdapter = new QuotesRemindExpandableListAdapter(this);
		mPushAdapter.setQuotesRemindBeans(mQuotesPushRemindBeans);
		mSmsAdapter.setQuotesRemindBeans(mQuotesSmsRemindBeans);
		mPushAdapter.setOnInfoIconClickListener(this);
		mSmsAdapter.setOnInfoIconClickListener(this);

		mRemindPushExpandableListView.setAdapter(mPushAdapter);
		mRemindSmsExpandableListView.setAdapter(mSmsAdapter);

		// 事件设置
		mRemindPushExpandableListView.setOnGroupClickListener(new RemindGroupClickListener());
		mRemindPushExpandableListView.setSelector(R.drawable.transparent);
		mRemindPushExpandableListView.setOnChildClickListener(new RemindChildClickListener());

		mRemindSmsExpandableListView.setOnGroupClickListener(new RemindGroupClickListener());
		mRemindSmsExpandableListView.setSelector(R.drawable.transparent);
		mRemindSmsExpandableListView.setOnChildClickListener(new RemindChildClickListener());

		// Both requests use plain intents with no extras. The values that go with them, the quotes
		// type and the point id, are placed on RemindLogic beforehand.
		mGetRemindDataService = new Intent(this, GetRemindDataService.class);
		mDeletePointService = new Intent(this, RemindPointDeleteService.class);
	}

	/**
	 * 获取提醒数据
	 */
	private void getRemindData() {
		showProgressDialog(R.string.data_loading);
		startService(mGetRemindDataService);
	}

	/**
	 * 转到提醒详情页面
	 * 
	 * @param id
	 *            品种ID
	 * @param name
	 *            品种名称
	 */
	private void gotoRemindDetail(String id, String name) {
		Intent intent = new Intent(this, QuotesRemindDetailActivity.class);
		Bundle bundle = new Bundle();
		// The detail page gets the product id and name under the "id" and "name" keys.
		bundle.putString("id", id);
		bundle.putString("name", name);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ringLinearLayout:
			Intent intent = new Intent(this, QuotesLocalRingSetUpActivity.class);
			startActivity(intent);
			break;
		case R.id.localRemindButton:
			// A tab that is already shown is not toggled, but refreshView still runs, so tapping
			// it again reloads the data.
			if (mRemindPushExpandableListView.getVisibility() == View.GONE) {
				mRemindPushExpandableListView.setVisibility(View.VISIBLE);
				mRemindSmsExpandableListView.setVisibility(View.GONE);
			}
			refreshView();
			break;
		case R.id.smsButton:
			if (mRemindSmsExpandableListView.getVisibility() == View.GONE) {
				mRemindSmsExpandableListView.setVisibility(View.VISIBLE);
				mRemindPushExpandableListView.setVisibility(View.GONE);
			}
			refreshView();
			break;
		case R.id.addRemindTypeButton:
			mQuotesListDialog.show();
			break;
		}
	}

	/**
	 * 刷新数据列表
	 */
	private void refreshListView() {
		// The quotes type set in refreshView decides which list and adapter are refreshed; the
		// other list is left as it was.
		if (RemindLogic.getInstance().getQuotesType() == 1) {
			mQuotesPushRemindBeans = RemindLogic.getInstance().getQuotesPushRemindBeans();
			// The empty prompt is hidden first and shown again only when the new list is empty.
			mPromptTextView.setVisibility(View.GONE);
			mPushAdapter.setQuotesRemindBeans(mQuotesPushRemindBeans);
			mPushAdapter.notifyDataSetChanged();
			if (mQuotesPushRemindBeans.size() == 0) {
				mPromptTextView.setVisibility(View.VISIBLE);
			} else {
				// Every group is expanded because group taps are used to open details, so the
				// children stay visible without the user expanding anything.
				for (int i = 0; i < mPushAdapter.getGroupCount(); i++) {
					mRemindPushExpandableListView.expandGroup(i);
				}
			}
		} else {
			mQuotesSmsRemindBeans = RemindLogic.getInstance().getQuotesSmsRemindBeans();
			mPromptTextView.setVisibility(View.GONE);
			mSmsAdapter.setQuotesRemindBeans(mQuotesSmsRemindBeans);
			mSmsAdapter.notifyDataSetChanged();
			if (mQuotesSmsRemindBeans.size() == 0) {
				mPromptTextView.setVisibility(View.VISIBLE);
			} else {
				for (int i = 0; i < mSmsAdapter.getGroupCount(); i++) {
					mRemindSmsExpandableListView.expandGroup(i);
				}
			}
		}

	}

	@Override
	public void onInfoIconClick() {
		showTipDialog(R.string.switch_info);
	}

	/**
	 * 提醒广播监听器
	 */
	private class QuotesRemindReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");
			ResultBean resultBean = null;
			switch (flag) {
			// The list is refreshed whatever the result status is, once the progress dialog has
			// closed.
			case 100:
				resultBean = RemindLogic.getInstance().getQuotesRemindResult();
				dismissProgressDialog();
				refreshListView();
				break;
			case 300:
				dismissProgressDialog();
				resultBean = RemindLogic.getInstance().getDeletePointResult();
				// A deletion only counts with status 200 and data "1"; then the delete dialog
				// closes and the data is reloaded. Status 200 with other data prompts a retry, and
				// any other status just closes the progress dialog.
				switch (resultBean.getStat()) {
				case 200:
					if (resultBean.getData().equals("1")) {
						mDeletePointDialog.dismiss();
						showPrompt("删除成功");
						getRemindData();
					} else {
						showPrompt("删除失败，请重试");
					}
					break;
				}
				break;
			}
		}
	}

	/**
	 * 列表单击监听器
	 */
	private class RemindGroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			List<QuotesRemindBean> beans;
			// The group position is looked up in the RemindLogic list that matches the current
			// quotes type.
			if (RemindLogic.getInstance().getQuotesType() == 1) {
				beans = RemindLogic.getInstance().getQuotesPushRemindBeans();
			} else {
				beans = RemindLogic.getInstance().getQuotesSmsRemindBeans();
			}
			QuotesRemindBean bean = beans.get(groupPosition);
			gotoRemindDetail(bean.getId(), bean.getName());
			// Returning true marks the click as handled, so ExpandableListView does not expand or
			// collapse the group.
			return true;
		}

	}

	/**
	 * 子项点击监听器
	 */
	private class RemindChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
				long id) {
			final int quotesType = RemindLogic.getInstance().getQuotesType();
			List<QuotesRemindBean> beans;
			if (quotesType == 1) {
				beans = RemindLogic.getInstance().getQuotesPushRemindBeans();
			} else {
				beans = RemindLogic.getInstance().getQuotesSmsRemindBeans();
			}
			// An empty list has no bean to look up, so the click is left to the default handling.
			if (beans.size() == 0) {
				return false;
			}
			final QuotesRemindBean bean = beans.get(groupPosition);
			QuotesRemindItemBean itemBean = bean.getQuotesRemindItemBean(childPosition);
			// Type 1 items open the detail page; any other item is a point reminder and opens a
			// delete confirmation.
			if (itemBean.getType() == 1) {
				gotoRemindDetail(bean.getId(), bean.getName());
			} else {
				final int pointId = itemBean.getId();
				// The point id is stored on RemindLogic now, because the delete service is later
				// started with an intent that carries no id.
				RemindLogic.getInstance().setPointId(pointId);
				mDeletePointDialog = new BaseDialog(QuotesRemindActivity.this);
				mDeletePointDialog.setTitle("删除点位提醒");
				// For example, alert type 0 with price 12.5 gives "name，最新价>12.5"; any other alert
				// type shows "<" instead.
				String content = bean.getName() + "，" + "最新价" + (itemBean.getAlertType() == 0 ? ">" : "<")
						+ itemBean.getPrice();
				String push = "提醒方式：" + (quotesType == 1 ? "在线推送" : "短信提醒");
				mDeletePointDialog.setContent(content + "\n" + push);
				mDeletePointDialog.setSureButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The progress dialog stays open until the flag 300 reply reaches the
						// receiver.
						showProgressDialog("提交数据中");
						startService(mDeletePointService);

					}
				});
				mDeletePointDialog.show();
			}
			// Returning false lets the list run its own child-click handling after this one.
			return false;
		}

	}

}
