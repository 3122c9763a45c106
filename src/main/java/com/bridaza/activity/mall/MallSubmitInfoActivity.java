/*
 * Collects shipping contact details for redeeming one mall product and submits the order. On start
 * it shows the product summary from MallLogic's cached list and asks MallProductContactInfoService
 * for saved contacts until a successful reply arrives; the first saved contact then fills the
 * form. Text watchers copy each field into MallLogic's shared contact bean, and the review panel
 * displays that bean. The submit button checks the fields and swaps the input panel for the review
 * panel, confirm starts MallProductOrderService, and back returns to input. Replies arrive as
 * broadcasts on "com.bridaza.mallSubmitInfoReceiver" while the activity is started.
 */
package com.bridaza.activity.mall;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.bean.MallContactInfoBean;
import com.bridaza.bean.MallProductBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.MallLogic;
import com.bridaza.service.mall.MallProductContactInfoService;
import com.bridaza.service.mall.MallProductOrderService;
import com.bridaza.util.LoadImageUtil;

/**
 * 提交订单信息Activity
 */
public class MallSubmitInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Input panel; it and the review panel are shown one at a time, switched by checkInput, the
	 * back button and onBackPressed.
	 */
	private View mInputContactInfoView;

	private ImageView mProductImageView;
	private TextView mProductNameTextView;
	private TextView mUserIntergationTextView;
	private TextView mCostTextView;
	private Button mCheckDetailButton;

	private EditText mNameEditText;
	private EditText mAddressEditText;
	private EditText mCodeEditText;
	private EditText mPhoneEditText;

	private Button mProductSubmitButton;

	private View mCheckInfoView;

	private TextView mNameTextView;
	private TextView mAddressTextView;
	private TextView mCodeTextView;
	private TextView mPhoneTextView;

	private Button mProductSureSubmitButton;
	private Button mProductBackButton;

	/**
	 * Product id from the "id" extra, or 0 when absent; it is used for the lookup, the order and
	 * the detail screen.
	 */
	private int mId;

	private Intent mContactInfoService;
	private Intent mSubmitOrderService;
	/**
	 * Set to true only by a contact reply with stat 200. As an instance field it goes back to
	 * false only when the activity is created again.
	 */
	private boolean mContactLoaded;

	private ActivityReceiver mReceiver = new ActivityReceiver();
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.mallSubmitInfoReceiver");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNeedLogin(true);

		super.onCreate(savedInstanceState);

		mId = this.getIntent().getIntExtra("id", 0);

		initView();
	}

	@Override
	protected void onStart() {
		// Registered before the refresh work in onStart, so replies to requests started there can
		// be received; removed again in onStop.
		this.registerReceiverNotExported(mReceiver, mIntentFilter);

		super.onStart();

		if (AccountLogic.getInstance().isHasLogin()) {
			// Runs on every onStart, so the text watchers are added again each time the screen
			// restarts. The contact info is requested until it has arrived, so later edits stay.
			setListener();
			refreshView();
			if (!mContactLoaded) {
				getContactInfo();
			}
		}
	}

	@Override
	protected void onStop() {
		this.unregisterReceiver(mReceiver);

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		this.setContentView(R.layout.mall_submit_info_view);

		mProductImageView = (ImageView) findViewById(R.id.mallProductImageView);
		mProductNameTextView = (TextView) findViewById(R.id.mallProductNameTextView);
		mCostTextView = (TextView) findViewById(R.id.mallProductIntegrationTextView);
		mUserIntergationTextView = (TextView) findViewById(R.id.mallUserIntegrationTextView);
		mCheckDetailButton = (Button) findViewById(R.id.mallProductCheckDetailButton);

		// Built once and reused; neither intent carries extras, so the services get their input
		// from MallLogic.
		mContactInfoService = new Intent(this, MallProductContactInfoService.class);
		mSubmitOrderService = new Intent(this, MallProductOrderService.class);

		mNameEditText = (EditText) findViewById(R.id.productGetUserEditText);
		mAddressEditText = (EditText) findViewById(R.id.productGetAddressEditText);
		mCodeEditText = (EditText) findViewById(R.id.productGetCodeEditText);
		mPhoneEditText = (EditText) findViewById(R.id.productGetPhoneEditText);
		mInputContactInfoView = findViewById(R.id.mallInputContactInfoView);
		mProductSubmitButton = (Button) findViewById(R.id.mallProductSubmitInfoButton);

		initCheckView();

		findViewById(R.id.accountImageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MallSubmitInfoActivity.this.getBaseContext(), AccountMainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化核对界面
	 */
	private void initCheckView() {
		mCheckInfoView = findViewById(R.id.mallSubmitInfoCheckView);
		mNameTextView = (TextView) findViewById(R.id.productGetUserTextView);
		mAddressTextView = (TextView) findViewById(R.id.productGetAddressTextView);
		mCodeTextView = (TextView) findViewById(R.id.productGetCodeTextView);
		mPhoneTextView = (TextView) findViewById(R.id.productGetPhoneTextView);

		mProductSureSubmitButton = (Button) findViewById(R.id.mallProductSubmitInfoSureButton);
		mProductBackButton = (Button) findViewById(R.id.mallProductSubmitInfoBackButton);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Setting a click listener replaces the previous one, so repeated calls do not stack
		// clicks as the text watchers do.
		mProductSubmitButton.setOnClickListener(this);
		mProductSureSubmitButton.setOnClickListener(this);
		mProductBackButton.setOnClickListener(this);

		// Each watcher writes the field's full text into whatever bean getMallContactInfoBean
		// returns at that moment.
		mNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				MallLogic.getInstance().getMallContactInfoBean().setName(s.toString());
			}
		});

		mAddressEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				MallLogic.getInstance().getMallContactInfoBean().setAddress(s.toString());
			}
		});

		mCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				MallLogic.getInstance().getMallContactInfoBean().setPostCode(s.toString());
			}
		});

		mPhoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				MallLogic.getInstance().getMallContactInfoBean().setTelephone(s.toString());
			}
		});
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// Empty bean as a fallback when no cached product has getId() equal to mId.
		MallProductBean mallProductBean = new MallProductBean();
		List<MallProductBean> mallProductBeans = MallLogic.getInstance().getMallProductsInfoBean().getMallProductBeans();

		for (MallProductBean productBean : mallProductBeans) {
			if (productBean.getId() == mId) {
				mallProductBean = productBean;

				break;
			}
		}

		LoadImageUtil.getInstance().loadImageByUrl(mallProductBean.getProductImage(), mProductImageView,
				mallProductBean.getProductName() + mallProductBean.getId());
		mProductNameTextView.setText(mallProductBean.getProductName());
		int credits = AccountLogic.getInstance().getAccountInfoBean().getCredits();
		String needIntegration = "需要积分：" + mallProductBean.getCost();
		String userIntegration = "我的积分：" + credits;
		mCostTextView.setText(needIntegration);
		mUserIntergationTextView.setText(userIntegration);

		mCheckDetailButton.setOnClickListener(this);
	}

	/**
	 * 刷新收货信息界面
	 */
	private void refreshContactView() {
		// Only the first saved contact is used. An empty list leaves both the form and the shared
		// bean as they were.
		int size = MallLogic.getInstance().getMallContactInfoBeans().size();

		if (size != 0) {
			// The saved contact becomes the shared bean first, so the setText calls below fire the
			// watchers, which write the same values back into it.
			MallLogic.getInstance().setMallContactInfoBean(MallLogic.getInstance().getMallContactInfoBeans().get(0));

			MallContactInfoBean mallContactInfoBean = MallLogic.getInstance().getMallContactInfoBean();

			mNameEditText.setText(mallContactInfoBean.getName());
			mAddressEditText.setText(mallContactInfoBean.getAddress());
			mCodeEditText.setText(mallContactInfoBean.getPostCode());
			mPhoneEditText.setText(mallContactInfoBean.getTelephone());
		}
	}

	/**
	 * 获取联系信息
	 */
	private void getContactInfo() {
		showProgressDialog(R.string.data_loading);
		startService(mContactInfoService);
	}

	/**
	 * 订单提交
	 */
	private void order() {
		// The product id goes to MallLogic because the order intent carries no extras.
		MallLogic.getInstance().setProductId(mId);

		showProgressDialog(R.string.data_loading);
		startService(mSubmitOrderService);
	}

	/**
	 * 检查输入的信息
	 */
	private void checkInput() {
		String name = mNameEditText.getText().toString();
		String address = mAddressEditText.getText().toString();
		String code = mCodeEditText.getText().toString();
		String phone = mPhoneEditText.getText().toString();

		// Only empty fields are rejected; a single space has length 1 and passes. The review panel
		// reads the shared bean, which the watchers keep equal to these fields.
		if ((name.length() == 0) || (address.length() == 0) || (code.length() == 0) || (phone.length() == 0)) {
			showPrompt(R.string.not_empty);
		} else {
			mInputContactInfoView.setVisibility(View.GONE);
			mCheckInfoView.setVisibility(View.VISIBLE);

			MallContactInfoBean mallContactInfoBean = MallLogic.getInstance().getMallContactInfoBean();

			mNameTextView.setText(mallContactInfoBean.getName());
			mAddressTextView.setText(mallContactInfoBean.getAddress());
			mCodeTextView.setText(mallContactInfoBean.getPostCode());
			mPhoneTextView.setText(mallContactInfoBean.getTelephone());
		}
	}

	/**
	 * Clicks from all four registered buttons are dispatched here by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the detail screen for the same product id. That screen shows the redemption view
		// only when MallLogic's mall type is 0.
		case R.id.mallProductCheckDetailButton:
			Intent intent = new Intent(this, MallProductActivity.class);
			intent.putExtra("id", mId);
			startActivity(intent);

			break;
		case R.id.mallProductSubmitInfoBackButton:
			mCheckInfoView.setVisibility(View.GONE);
			mInputContactInfoView.setVisibility(View.VISIBLE);

			break;
		case R.id.mallProductSubmitInfoSureButton:
			order();

			break;
		case R.id.mallProductSubmitInfoButton:
			checkInput();

			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the review panel and returns to the input panel; only from the input
		// panel does it leave the screen.
		if (mCheckInfoView.getVisibility() == View.VISIBLE) {
			mCheckInfoView.setVisibility(View.GONE);
			mInputContactInfoView.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Activity广播接收器
	 */
	private class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "flag" reads 0 and is ignored. Here 200 means the contact reply and 100
			// the order reply.
			int flag = intent.getExtras().getInt("flag");

			switch (flag) {
			case 200:
				dismissProgressDialog();

				ResultBean contactResult = MallLogic.getInstance().getMallContactInfoResult();

				switch (contactResult.getStat()) {
				case 200:
					// Marked loaded only on success, so a failed request is sent again on the next
					// onStart.
					mContactLoaded = true;
					refreshContactView();

					break;
				default:
					showPrompt(contactResult.getData());

					break;
				}

				break;
			case 100:
				dismissProgressDialog();

				ResultBean requestResult = MallLogic.getInstance().getMallRequestOrderResult();

				showPrompt(requestResult.getData());

				// Only the exact reply text "操作成功" counts as success: user info is refreshed and
				// the screen closes. Any other reply keeps the review panel open so the user can
				// confirm again.
				if (requestResult.getData().equals("操作成功")) {
					refreshUserInfo();

					finish();
				}

				break;
			}
		}
	}
}
