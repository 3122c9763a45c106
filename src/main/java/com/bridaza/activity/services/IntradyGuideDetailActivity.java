/*
 * Shows one intraday guide with its replies and lets a user post a reply. The guide id from the
 * launching intent is stored in ServicesLogic. On start, the guide text is found in the shared
 * guide list and the replies are requested from GetIntradyGuideDetailDataService. A reply is
 * posted through ReplyIntradyGuideService after its text is stored in ServicesLogic. A private
 * receiver, live only between onStart and onStop, takes flag 100 for loaded replies and flag 200
 * for a reply result; a successful reply clears the input and reloads. Users at level 100 or below
 * get the upgrade tip instead.
 */
package com.bridaza.activity.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.bean.IntradyGuideBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.common.BaseDialog;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.ServicesLogic;
import com.bridaza.service.services.GetIntradyGuideDetailDataService;
import com.bridaza.service.services.ReplyIntradyGuideService;

import java.util.List;

public class IntradyGuideDetailActivity extends BaseActivity implements
		BaseDialog.OnDialogBackPressedListener,
		BaseDialog.OnDialogCloseClickListener,
		View.OnClickListener {
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.IntradyGuideDetailReceiver");
	private ActivityReceiver mReceiver = new ActivityReceiver();

	private Intent mGetIntradyGuideDetailDataService;
	private TextView mIntradyGuideTextView;
	private EditText mIntradyGuideEditText;
	private Button mIntradyGuideReplyButton;
	private Intent mIntradyGuideReplyService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNeedLogin(true);
		super.onCreate(savedInstanceState);
		// The id extra set by IntradyGuideActivity; it is kept in ServicesLogic rather than in a
		// field, and refreshIntradyGuide reads it back from there.
		int id = getIntent().getExtras().getInt("id");
		ServicesLogic.getInstance().setIntradyGuideId(id);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiverNotExported(mReceiver, mIntentFilter);
		if (AccountLogic.getInstance().isHasLogin()) {
			if (AccountLogic.getInstance().getAccountInfoBean().getLevel() > 100) {
				refreshIntradyGuide();
				getIntradyGuideData();
			} else {
				getTipDialog().setOnDialogBackPressedListener(this);
				getTipDialog().setOnDialogCloseClickListener(this);
				getTipDialog().setSureButtonClickListener("点击升级",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										IntradyGuideDetailActivity.this,
										AccountMainActivity.class);
								startActivity(intent);
							}
						});
				showTipDialog(R.string.not_vip);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mReceiver);
		// The detail service is also asked to stop once the screen is no longer visible.
		stopService(mGetIntradyGuideDetailDataService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.intrady_guide_detail_view);
		ListView listView = (ListView) findViewById(R.id.titleListListView);
		ServicesLogic.getInstance().createIntradyGuideDetailListView(listView);
		mIntradyGuideTextView = (TextView) findViewById(R.id.intradyGuideContentTextView);
		mIntradyGuideEditText = (EditText) findViewById(R.id.replyCommentEditText);
		mIntradyGuideReplyButton = (Button) findViewById(R.id.intradyGuideReplyButton);
		mGetIntradyGuideDetailDataService = new Intent(this,
				GetIntradyGuideDetailDataService.class);
		mIntradyGuideReplyService = new Intent(this,
				ReplyIntradyGuideService.class);
		mIntradyGuideReplyButton.setOnClickListener(this);
	}

	private void refreshListView() {
		ServicesLogic.getInstance().refreshIntradyGuideDetailListView();
	}

	private void refreshIntradyGuide() {
		List<IntradyGuideBean> beans = ServicesLogic.getInstance()
				.getIntradyGuideBeans();
		int id = ServicesLogic.getInstance().getIntradyGuideId();
		// Searches the list loaded by IntradyGuideActivity; if no bean has the id, the text view
		// keeps whatever it showed before.
		for (IntradyGuideBean intradyGuideBean : beans) {
			if (intradyGuideBean.getId() == id) {
				mIntradyGuideTextView.setText(intradyGuideBean.getContent());
				break;
			}
		}
	}

	private void getIntradyGuideData() {
		startService(mGetIntradyGuideDetailDataService);
		showProgressDialog(getResources().getString(R.string.data_loading));
	}

	private void reply() {
		String content = mIntradyGuideEditText.getText().toString();
		// Empty input only prompts; text made of spaces counts as non-empty and is sent.
		if (content.length() == 0) {
			showPrompt(R.string.reply_hint);
		} else {
			// The reply service intent carries no extras, so the text is handed over through
			// ServicesLogic and must be set before the service starts.
			ServicesLogic.getInstance().setIntradyGuideContent(content);
			showProgressDialog(R.string.data_loading);
			startService(mIntradyGuideReplyService);
		}
	}

	@Override
	public void onDialogBackPressed() {
		finish();
	}

	@Override
	public void onDialogCloseClick() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Clearing the shared reply list and the text before leaving keeps the next guide opened
		// from showing this guide's replies while its own load runs.
		ServicesLogic.getInstance().getIntradyGuideDetailBeans().clear();
		refreshListView();
		mIntradyGuideTextView.setText("");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intradyGuideReplyButton:
			reply();
			break;
		default:
			break;
		}
	}

	private class ActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Flag 100 is the reply-list load and flag 200 the reply post; both close the loading
			// dialog first.
			int flag = intent.getExtras().getInt("flag");
			switch (flag) {
			case 100:
				dismissProgressDialog();
				ResultBean resultBean = ServicesLogic.getInstance()
						.getIntradyGuideDetailResult();
				switch (resultBean.getStat()) {
				case 200:
					refreshListView();
					break;
				default:
					break;
				}
				break;
			case 200:
				dismissProgressDialog();
				resultBean = ServicesLogic.getInstance()
						.getIntradyGuideReplyResultBean();
				switch (resultBean.getStat()) {
				case 200:
					mIntradyGuideEditText.setText("");
					// After a successful post the replies are fetched again so the new one
					// appears.
					getIntradyGuideData();
					break;
				default:
					showPrompt("回复失败，请重试");
					break;
				}
				break;
			default:
				break;
			}
		}
	}
}
