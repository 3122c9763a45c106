/*
 * Runs a three-step recharge: load the product list, create an order for the tapped product, and
 * sync the balance after payment. Each step puts its input on the AccountLogic singleton, shows a
 * progress dialog and starts a service. It then waits for a broadcast whose "flag" extra (1000,
 * 1100 or 1200) names the finished step and reads that step's result from the singleton. Between
 * the order and sync steps, payment runs in a separate activity whose answer returns through
 * onActivityResult. The receiver is registered only from onStart to onStop, and onStop also stops
 * all three services. Results that finish while the screen is hidden are therefore never shown.
 */
package com.bridaza.activity.account;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bridaza.R;
import com.bridaza.adapter.AccountRechargeListAdapter;
import com.bridaza.bean.AccountRechargeItemBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.AccountLogic;
import com.bridaza.service.account.AccountRechargeGetListService;
import com.bridaza.service.account.AccountRechargeGetOrderService;
import com.bridaza.service.account.AccountRechargeUpdateOrderService;
import com.dallanex.creditcard.android.DallanexActivity;

import java.util.List;

/**
 * Lists recharge products, creates an order for the tapped one, hands it to DallanexActivity, and
 * then asks the server to update the balance.
 */
public class AccountRechargeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * These are compared with the "resultCode" string extra returned by the payment activity. A
	 * code matching none of the three shows nothing.
	 */
	private final static String PAY_SUCCESS = "0000";
	private final static String PAY_CANCEL = "1001";
	private final static String PAY_FAIL = "1002";
	/**
	 * Sent as "payType" to DallanexActivity.
	 */
	private final static int PAY_CREDITCARD = 1;
	/**
	 * Both codes must match in onActivityResult. Any other pair, including the platform's
	 * RESULT_CANCELED (0), is ignored.
	 */
	private final static int PAY_REQUEST_CODE = 888;
	private final static int PAY_RESULT_CODE = 88888;
	private static final String SYN_SUCCESS = "账号金额同步成功";
	private static final String SYN_ERROR = "付款成功，请稍后刷新账户，若有异常请联系管理员。";

	private ListView mRechargeListView = null;
	private AccountRechargeListAdapter mRechargeListAdapter = null;
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.AccountRechargeReceiver");
	private RechargeReceiver mRechargeReceiver = new RechargeReceiver();

	private Intent mRechargeGetListService;
	private Intent mRechargeGetOrderService;
	private Intent mRechargeUpdateOrderService;

	/**
	 * onItemClick indexes into this list, so it must be the same list the adapter shows.
	 * initProductList assigns both from one getter.
	 */
	private List<AccountRechargeItemBean> mRechargeItemBeans;

	public class RechargeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");

			switch (flag) {
			// The loaded list is taken as is, with no status check, and re-read from the
			// singleton.
			case 1000:
				dismissProgressDialog();
				initProductList();
				break;
			case 1100:
				dismissProgressDialog();
				ResultBean orderBean = AccountLogic.getInstance()
						.getRechargeOrderResult();

				// On 200, getData() holds the trade number that is handed to the payment activity.
				if (orderBean.getStat() == 200) {
					payStart(orderBean.getData());
				} else {
					showPrompt("订单生成失败，请重试或者向管理员反馈!");
				}
				break;
			case 1200:
				dismissProgressDialog();
				ResultBean updateBean = AccountLogic.getInstance()
						.getRechargeUpdateResult();

				// Only 200 is handled. Any other status just closes the dialog with no message.
				switch (updateBean.getStat()) {
				case 200:
					// "0": paid, but the balance could not be synced yet
					if (updateBean.getData().equals("0")) {
						showDialog();
					} else
						Toast.makeText(getApplicationContext(), SYN_SUCCESS,
								Toast.LENGTH_SHORT).show();

					break;
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU), so older releases use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mRechargeReceiver, mIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mRechargeReceiver, mIntentFilter);
		}

		mRechargeItemBeans = AccountLogic.getInstance().getRechargeItemBeans();

		// onStart runs again after the payment activity returns. A list already cached on the
		// singleton is reused, so the products are fetched only while that cache is empty.
		if (mRechargeItemBeans.size() < 1) {
			showProgressDialog("正在初始化数据...");
			startService(mRechargeGetListService);
		} else {
			initProductList();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mRechargeReceiver);

		// The services are stopped together with unregistering, so no step keeps running for a
		// screen that can no longer receive its result.
		stopService(mRechargeGetListService);
		stopService(mRechargeGetOrderService);
		stopService(mRechargeUpdateOrderService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.account_recharge_view);
		mRechargeListView = (ListView) findViewById(R.id.accountRechargeListView);

		mRechargeGetListService = new Intent(this,
				AccountRechargeGetListService.class);
		mRechargeGetOrderService = new Intent(this,
				AccountRechargeGetOrderService.class);
		mRechargeUpdateOrderService = new Intent(this,
				AccountRechargeUpdateOrderService.class);

		mRechargeListAdapter = new AccountRechargeListAdapter(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PAY_REQUEST_CODE == requestCode
				&& resultCode == PAY_RESULT_CODE) {
			// For example, "0000" shows a toast and starts the balance sync, while "1001" only
			// shows a toast.
			String code = data.getStringExtra("resultCode");
			if (PAY_SUCCESS.equals(code)) {
				Toast.makeText(this, "支付成功。", Toast.LENGTH_SHORT).show();

				showProgressDialog("正在同步余额...");
				startService(mRechargeUpdateOrderService);
			} else if (PAY_CANCEL.equals(code)) {
				Toast.makeText(this, "您已取消支付。", Toast.LENGTH_SHORT).show();
			} else if (PAY_FAIL.equals(code)) {
				Toast.makeText(this, "支付失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initProductList() {
		mRechargeItemBeans = AccountLogic.getInstance().getRechargeItemBeans();

		mRechargeListAdapter.setRechargeItemBeans(mRechargeItemBeans);
		// setAdapter runs on every call, including from onStart, so the list is rebound each time
		// the screen becomes visible.
		mRechargeListView.setAdapter(mRechargeListAdapter);
		mRechargeListView.setOnItemClickListener(this);
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(SYN_ERROR);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * tradNO is the data field of a 200 order result. It is sent as "tradNo" with request code 888
	 * so the answer can be matched in onActivityResult.
	 */
	private void payStart(String tradNO) {
		Intent intent = new Intent();
		intent.putExtra("tradNo", tradNO);
		intent.putExtra("payType", PAY_CREDITCARD);
		intent.setClass(this, DallanexActivity.class);
		startActivityForResult(intent, PAY_REQUEST_CODE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For example, tapping the third row stores the ID of element 2 on the singleton before
		// the order service starts.
		AccountLogic.getInstance().setRechargeID(
				mRechargeItemBeans.get(position).getID());

		showProgressDialog("正在生成支付订单...");
		startService(mRechargeGetOrderService);
	}

}
