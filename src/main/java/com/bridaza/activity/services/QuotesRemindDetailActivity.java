/*
 * Shows and edits the price alerts for one quote. The on/off switch carries a base price and
 * range, and a list holds point alerts; when the quote type is 2, the account balance is shown as
 * well. The activity never talks to the server directly: it writes parameters into the RemindLogic
 * singleton (quote id, base price, range, switch state, point id), then starts a service by
 * intent. Each service answers with a broadcast carrying an int "flag", and the inner receiver
 * reads the matching result bean from RemindLogic or AccountLogic. Views must exist before
 * onCreate branches on the type, and the adapter must exist before any detail result calls
 * refreshView.
 */
package com.bridaza.activity.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.adapter.PointListAdapter;
import com.bridaza.bean.AccountInfoBean;
import com.bridaza.bean.QuotesDataGroup;
import com.bridaza.bean.QuotesDataViewBean;
import com.bridaza.bean.QuotesItemBean;
import com.bridaza.bean.QuotesRemindDetailBean;
import com.bridaza.bean.QuotesRemindItemBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.common.BaseDialog;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.logic.RemindLogic;
import com.bridaza.service.account.AccountInfoRefreshService;
import com.bridaza.service.remind.GetQuotesService;
import com.bridaza.service.services.GetRemindDetailDataService;
import com.bridaza.service.services.RemindFloatService;
import com.bridaza.service.services.RemindPointDeleteService;
import com.bridaza.service.services.RemindSwitchService;
import com.bridaza.util.Tools;
import com.bridaza.view.RemindAddPointDialog;

import java.util.List;

public class QuotesRemindDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RemindAddPointDialog.onAddPointListener {

	/**
	 * Service intents are built once and reused. The detail intent is created in initView and the
	 * rest in initService, and onStop stops all six.
	 */
	private Intent mRemindSwitchService;
	private Intent mGetRemindDetailService;
	private Intent mDeletePointService;
	private Intent mRefreshAccountInfoService;
	private Intent mGetQuotesDataService;
	private Intent mSetFloatService;

	/**
	 * Quote name taken from the launching intent; it is shown in the title and in the delete-point
	 * dialog text.
	 */
	private String mName;

	private RemindAddPointDialog mAddPointDialog;
	private BaseDialog mDeletePointDialog;

	private ImageView mSwitchImageView;
	private EditText mBasePriceEditText;
	private EditText mRangeEditText;
	private TextView mRemindValueTextView;
	private ListView mPointListView;
	private TextView mTitleTextView;
	private View mAccountView;
	private TextView mBalanceTextView;
	private TextView mFreezeTextView;
	private TextView mBonusTextView;
	private View mRemindSettingView;
	private ImageView mSwitchInfoImageView;
	private ImageView mBasePriceInfoImageView;
	private ImageView mRangeInfoImageView;
	private ImageView mPointInfoImageView;
	private View mRingView;
	private Button mAddPointButton;

	private PointListAdapter mPointListAdapter;

	/**
	 * Only broadcasts with this action reach the receiver; every service reply is routed through
	 * it by its flag.
	 */
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.QuotesRemindDetailReceiver");
	private QuotesRemindDetailReceiver mReceiver = new QuotesRemindDetailReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate, which presumably reads it to enforce login.
		setNeedLogin(true);
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The type is read from RemindLogic rather than the intent. Type 1 hides the account panel
		// and shows the ring row; any other value does the reverse.
		int quotesType = RemindLogic.getInstance().getQuotesType();
		String quotesId = bundle.getString("id");
		mName = bundle.getString("name");
		// Stored so the services, and setRange, know which quote they act on.
		RemindLogic.getInstance().setQuotesId(quotesId);
		initView();
		if (quotesType == 1) {
			mAccountView.setVisibility(View.GONE);
			mRingView.setVisibility(View.VISIBLE);
		} else {
			mAccountView.setVisibility(View.VISIBLE);
			mRingView.setVisibility(View.GONE);
		}
		String remindTypeName = quotesType == 1 ? "免费提醒"
				: "短信提醒";
		String title = mName + remindTypeName;
		mTitleTextView.setText(title);
		initService();
	}

	@Override
	protected void onStart() {
		// Registered before super.onStart and unregistered in onStop, so replies are only handled
		// while the activity is visible.
		registerReceiverNotExported(mReceiver, mIntentFilter);
		super.onStart();
		// Listeners and the adapter are only created when logged in. refreshView relies on
		// mPointListAdapter, so a detail reply cannot arrive before this setup because the load
		// starts right after it.
		if (AccountLogic.getInstance().isHasLogin()) {
			setListener();
			getRemindDetailData();
		}
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mReceiver);
		super.onStop();
		stopService(mDeletePointService);
		stopService(mGetQuotesDataService);
		stopService(mGetRemindDetailService);
		stopService(mRefreshAccountInfoService);
		stopService(mRemindSwitchService);
		stopService(mSetFloatService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		mGetRemindDetailService = new Intent(this,
				GetRemindDetailDataService.class);
		setContentView(R.layout.quotes_remind_detail_view);
		mSwitchImageView = (ImageView) findViewById(R.id.quotesRemindSwitchImageView);
		mBasePriceEditText = (EditText) findViewById(R.id.basePriceEditText);
		mRangeEditText = (EditText) findViewById(R.id.rangeEditText);
		mRemindValueTextView = (TextView) findViewById(R.id.remindValueTextView);
		mAddPointButton = (Button) findViewById(R.id.pointAddButton);
		mTitleTextView = (TextView) findViewById(R.id.quotesRemindDetailTitleTextView);
		mPointListView = (ListView) findViewById(R.id.remindPointListView);
		mAccountView = findViewById(R.id.remindAccountLinearLayout);
		mBalanceTextView = (TextView) findViewById(R.id.remindBalanceTextView);
		mFreezeTextView = (TextView) findViewById(R.id.remindFreezeTextView);
		mBonusTextView = (TextView) findViewById(R.id.remindBonusTextView);
		mRemindSettingView = findViewById(R.id.remindSettingLinearLayout);
		mSwitchInfoImageView = (ImageView) findViewById(R.id.switchInfoImageView);
		mBasePriceInfoImageView = (ImageView) findViewById(R.id.basePriceInfoImageView);
		mRangeInfoImageView = (ImageView) findViewById(R.id.rangeInfoImageView);
		mPointInfoImageView = (ImageView) findViewById(R.id.pointInfoImageView);
		mRingView = findViewById(R.id.ringLinearLayout);
	}

	private void setListener() {
		mRemindSettingView.setOnClickListener(this);
		mSwitchImageView.setOnClickListener(this);
		// A new adapter and add-point dialog are built on every onStart. They start from the point
		// list already cached in RemindLogic and are replaced by refreshView once fresh data
		// arrives.
		mPointListAdapter = new PointListAdapter(this);
		List<QuotesRemindItemBean> itemBeans = RemindLogic.getInstance()
				.getQuotesRemindDetailBean().getPointList();
		mPointListAdapter.setQuotesRemindItemBeans(itemBeans);
		mPointListView.setAdapter(mPointListAdapter);
		mPointListView.setOnItemClickListener(this);
		mAddPointDialog = new RemindAddPointDialog(this);
		mAddPointDialog.setAddPointListener(this);
		mAddPointButton.setOnClickListener(this);
		mSwitchInfoImageView.setOnClickListener(this);
		mBasePriceInfoImageView.setOnClickListener(this);
		mRangeInfoImageView.setOnClickListener(this);
		mPointInfoImageView.setOnClickListener(this);
		mRingView.setOnClickListener(this);
	}

	private void initService() {
		mDeletePointService = new Intent(this, RemindPointDeleteService.class);
		mRemindSwitchService = new Intent(this, RemindSwitchService.class);
		mRefreshAccountInfoService = new Intent(this,
				AccountInfoRefreshService.class);
		mGetQuotesDataService = new Intent(this, GetQuotesService.class);
		mSetFloatService = new Intent(this, RemindFloatService.class);
	}

	/**
	 * The reply arrives as flag 100. For type 2, an account refresh is also started, whose reply
	 * is flag 600 and which updates the balance views.
	 */
	private void getRemindDetailData() {
		showProgressDialog(R.string.data_loading);
		startService(mGetRemindDetailService);
		if (RemindLogic.getInstance().getQuotesType() == 2) {
			startService(mRefreshAccountInfoService);
		}
	}

	private void refreshView() {
		QuotesRemindDetailBean detailBean = RemindLogic.getInstance()
				.getQuotesRemindDetailBean();
		// An open alert fills the inputs from the saved values and shows the trigger band. For
		// example, base "100" and range "5" give high 105 and low 95, each passed through
		// Tools.formatFloat.
		if (detailBean.getIsOpen() == 1) {
			mSwitchImageView.setSelected(true);
			String price = detailBean.getBasePrice();
			String range = detailBean.getRange();
			Tools tools = Tools.getInstance();
			mBasePriceEditText.setText(tools.formatFloat(Float
					.parseFloat(price)));
			mRangeEditText.setText(range);
			float high = Float.parseFloat(price) + Float.parseFloat(range);
			float low = Float.parseFloat(price) - Float.parseFloat(range);
			String text = "报价>=" + tools.formatFloat(high) + " 或 报价<= "
					+ tools.formatFloat(low);
			mRemindValueTextView.setText(text);
			mRemindSettingView.setVisibility(View.VISIBLE);
		} else {
			mSwitchImageView.setSelected(false);
			mBasePriceEditText.setText("");
			mRangeEditText.setText("");
			mRemindValueTextView.setText("");
			mRemindSettingView.setVisibility(View.GONE);
			startService(mGetQuotesDataService);
		}
		mPointListAdapter.setQuotesRemindItemBeans(detailBean.getPointList());
		mPointListAdapter.notifyDataSetChanged();
		// The account panel is only visible for type 2, so cash is refreshed only then.
		if (RemindLogic.getInstance().getQuotesType() == 2) {
			updateCash();
		}
	}

	private boolean checkInput() {
		boolean ret = true;
		String price = mBasePriceEditText.getText().toString();
		String range = mRangeEditText.getText().toString();
		// Both checks can fire in one call. An empty field makes parseDouble throw, so the
		// comparison is skipped and only the empty-field prompt appears.
		if (price.length() < 1 || range.length() < 1) {
			showPrompt("基准价或浮动值不能为空");
			ret = false;
		}
		try {
			// A range equal to the price passes. For example, price 10 with range 12 fails, while
			// price 10 with range 10 succeeds.
			if (Double.parseDouble(range) > Double.parseDouble(price)) {
				showPrompt("浮动值不能大于基准价");
				ret = false;
			}
		} catch (Exception e) {
			// 输入无法解析为数字时不做比较
		}
		return ret;
	}

	private boolean checkCash(float money) {
		boolean ret = true;
		AccountInfoBean accountInfoBean = AccountLogic.getInstance()
				.getAccountInfoBean();
		String cash = accountInfoBean.getCash();
		String bonus = accountInfoBean.getBonus();
		// The spendable balance is cash plus bonus; the freeze amount is not counted. For example,
		// cash "15" and bonus "6" give 21, which passes the 20 threshold.
		float balance = Float.valueOf(cash) + Float.valueOf(bonus);
		if (balance < money) {
			ret = false;
		}
		return ret;
	}

	private boolean checkPhoneBind() {
		boolean isBind = true;
		// Returns false at once while the dialog stays open. Its confirm button opens the account
		// screen and then dismisses itself.
		if (AccountLogic.getInstance().getAccountInfoBean().getPhoneIsValid() == 0) {
			isBind = false;
			final BaseDialog baseDialog = new BaseDialog(this);
			baseDialog.setTitle(R.string.tip);
			baseDialog.setContent("您还未绑定手机，请至账号界面绑定后再操作，谢谢！");
			baseDialog.setSureButtonClickListener("前往设置", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QuotesRemindDetailActivity.this,
							AccountMainActivity.class);
					startActivity(intent);
					baseDialog.dismiss();
				}
			});
			baseDialog.show();
		}
		return isBind;
	}

	private void updateCash() {
		AccountInfoBean accountInfoBean = AccountLogic.getInstance()
				.getAccountInfoBean();
		mBalanceTextView.setText(accountInfoBean.getCash());
		mFreezeTextView.setText(accountInfoBean.getFreeze());
		mBonusTextView.setText(accountInfoBean.getBonus());
	}

	private void switchRemind() {
		int type = RemindLogic.getInstance().getQuotesType();
		// Switching off needs no validation and leaves the stored base price and range untouched;
		// only the state is set to 0.
		if (mSwitchImageView.isSelected()) { // 已开启提醒
			RemindLogic.getInstance().setSwitchState(0);
		} else {
			if (!checkInput()) {
				return;
			}
			if (type == 2) {
				if (!checkPhoneBind()) {
					return;
				}
				// Turning on an alert of type 2 needs a bound phone and at least 20 in cash plus
				// bonus. Type 1 only needs valid input.
				if (!checkCash(20.0f)) {
					showPrompt(R.string.cash_twenty_info);
					return;
				}
			}
			String price = mBasePriceEditText.getText().toString();
			String range = mRangeEditText.getText().toString();
			RemindLogic.getInstance().setBasePrice(price);
			RemindLogic.getInstance().setRange(range);
			RemindLogic.getInstance().setSwitchState(1);
		}
		// The switch service reads the state, price and range set above from RemindLogic. Its
		// reply is flag 500.
		showProgressDialog(R.string.data_upload);
		startService(mRemindSwitchService);
	}

	private void setFloat() {
		int type = RemindLogic.getInstance().getQuotesType();
		// Changing the float only works while the alert is on. Unlike switching on, there is no
		// balance check here, even for type 2.
		if (mSwitchImageView.isSelected()) {
			if (checkInput()) {
				if (type == 2) {
					if (!checkPhoneBind()) {
						return;
					}
				}
			} else {
				return;
			}
		} else {
			return;
		}
		String price = mBasePriceEditText.getText().toString();
		String range = mRangeEditText.getText().toString();
		RemindLogic.getInstance().setBasePrice(price);
		RemindLogic.getInstance().setRange(range);
		showProgressDialog(R.string.data_upload);
		// The reply arrives as flag 200 in the receiver.
		startService(mSetFloatService);
	}

	/**
	 * 自动获取浮动值
	 */
	private void setRange() {
		String id = RemindLogic.getInstance().getQuotesId();
		QuotesDataGroup dataGroup = QuotesMainLogic.getInstance()
				.getQuotesDataGroup();
		// "5" is used when no quote item matches the current quote id.
		String range = "5";
		boolean isGet = false;
		// The scan starts at index 1, so the data view bean at index 0 is never searched. The
		// first item whose tid equals the id wins, and isGet breaks out of both loops.
		for (int i = 1; i < dataGroup.getDataViewBeanSize(); i++) {
			QuotesDataViewBean dataViewBean = dataGroup.getQuotesDataViewBean(i);
			for (QuotesItemBean bean : dataViewBean.getItems()) {
				if (bean.getTid().equals(id)) {
					range = bean.getFloatValue();
					isGet = true;
					break;
				}
			}
			if (isGet) {
				break;
			}
		}
		mRangeEditText.setText(range);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quotesRemindSwitchImageView: // 开启/关闭提醒
			switchRemind();
			break;
		case R.id.switchInfoImageView: // 开启关闭提醒Info
			showTipDialog(R.string.switch_info);
			break;
		case R.id.basePriceInfoImageView: // 基准价Info
			showTipDialog(R.string.base_price_info);
			break;
		case R.id.rangeInfoImageView: // 浮动值Info
			showTipDialog(R.string.range_info);
			break;
		case R.id.remindSettingLinearLayout: // 设置浮动值
			setFloat();
			break;
		case R.id.pointAddButton: // 添加点位提醒
			// For type 2, adding a point needs a bound phone and at least 0.2 in cash plus bonus
			// before the add dialog opens.
			if (RemindLogic.getInstance().getQuotesType() == 2) {
				if (!checkPhoneBind()) {
					break;
				}
				if (!checkCash(0.2f)) {
					showPrompt(R.string.cash_info);
					break;
				}
			}
			mAddPointDialog.show();
			break;
		case R.id.pointInfoImageView: // 点位提醒Info
			showTipDialog(R.string.point_info);
			break;
		// This row is only visible for type 1, per onCreate.
		case R.id.ringLinearLayout:
			Intent intent = new Intent(QuotesRemindDetailActivity.this,
					QuotesLocalRingSetUpActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the detail bean's point list, the same list handed to the adapter
		// in refreshView, so rows and beans line up.
		QuotesRemindItemBean itemBean = RemindLogic.getInstance()
				.getQuotesRemindDetailBean().getPoint(position);
		int pointId = itemBean.getId();
		int quotesType = RemindLogic.getInstance().getQuotesType();
		// The delete service reads this id from RemindLogic; it is set before the dialog so
		// confirming deletes the tapped point.
		RemindLogic.getInstance().setPointId(pointId);
		mDeletePointDialog = new BaseDialog(this);
		mDeletePointDialog.setTitle("删除点位提醒");
		// Alert type 0 is shown as ">" and any other value as "<", followed by the point price.
		String content = mName + "，最新价"
				+ (itemBean.getAlertType() == 0 ? ">" : "<")
				+ itemBean.getPrice();
		String push = "提醒方式："
				+ (quotesType == 1 ? "在线推送"
						: "短信提醒");
		mDeletePointDialog.setContent(content + "\n" + push);
		mDeletePointDialog
				.setSureButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressDialog("提交数据中");
						// The reply arrives as flag 300, whose success branch dismisses this
						// dialog.
						startService(mDeletePointService);
					}
				});
		mDeletePointDialog.show();
	}

	/**
	 * 确定添加
	 */
	@Override
	public void onAddPoint() {
		// Only the progress dialog is shown here; it is dismissed when the flag 400 reply arrives.
		showProgressDialog(R.string.data_upload);
	}

	/**
	 * 广播接收
	 */
	private class QuotesRemindDetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every branch dismisses the progress dialog first, because each request shows one
			// before starting its service.
			int flag = intent.getExtras().getInt("flag");
			ResultBean resultBean;
			switch (flag) {
			case 100: // 提醒详情
				dismissProgressDialog();
				resultBean = RemindLogic.getInstance()
						.getQuotesDetailResult();
				// Any other status leaves the views as they were.
				if (resultBean.getStat() == 200) {
					refreshView();
				}
				break;
			case 400: // 添加点位
				dismissProgressDialog();
				resultBean = RemindLogic.getInstance().getSetPointResult();
				switch (resultBean.getStat()) {
				case 200:
					// Success needs both status 200 and data "1". A successful add, delete, switch
					// or float change then reloads the detail, which comes back as flag 100 and
					// redraws the screen.
					if (resultBean.getData().equals("1")) {
						mAddPointDialog.dismiss();
						showPrompt("添加成功");
						getRemindDetailData();
					} else {
						showPrompt("添加失败，请重试");
					}
					break;
				// Status 401 shows the balance prompt used by the add-point check.
				case 401:
					showPrompt(R.string.cash_info);
					break;
				default:
					break;
				}
				break;
			case 300: // 删除点位
				dismissProgressDialog();
				resultBean = RemindLogic.getInstance().getDeletePointResult();
				switch (resultBean.getStat()) {
				case 200:
					if (resultBean.getData().equals("1")) {
						mDeletePointDialog.dismiss();
						showPrompt("删除成功");
						getRemindDetailData();
					} else {
						showPrompt("删除失败，请重试");
					}
					break;
				default:
					break;
				}
				break;
			case 600: // 账户信息
				dismissProgressDialog();
				resultBean = AccountLogic.getInstance().getRefreshAccountResult();
				switch (resultBean.getStat()) {
				case 200:
					updateCash();
					break;
				default:
					break;
				}
				break;
			case 500: // 开关提醒
				dismissProgressDialog();
				resultBean = RemindLogic.getInstance().getSwitchFloatResult();
				switch (resultBean.getStat()) {
				case 200:
					if (resultBean.getData().equals("1")) {
						showPrompt("设置成功");
						getRemindDetailData();
					} else {
						showPrompt("设置失败，请重试");
					}
					break;
				// Status 401 reuses the 20-minimum prompt from switchRemind.
				case 401:
					showPrompt(R.string.cash_twenty_info);
					break;
				default:
					break;
				}
				break;
			case 700: // 行情报价
				dismissProgressDialog();
				// Fills the base price from the quote just fetched, then looks up a suggested
				// range for the same quote id.
				mBasePriceEditText.setText(RemindLogic.getInstance()
						.getBasePrice());
				setRange();
				break;
			case 200: // 设置浮动值
				dismissProgressDialog();
				resultBean = RemindLogic.getInstance().getSetFloatResult();
				switch (resultBean.getStat()) {
				case 200:
					if (resultBean.getData().equals("1")) {
						showPrompt("设置成功");
						getRemindDetailData();
					} else {
						showPrompt("设置失败，请重试");
					}
					break;
				case 401:
					showPrompt(R.string.cash_twenty_info);
					break;
				// Unlike the other branches, any unexpected status here still shows the failure
				// prompt.
				default:
					showPrompt("设置失败，请重试");
					break;
				}
				break;
			default:
				break;
			}
		}
	}

}
