/*
 * Lists feedback messages and lets the user send a new one. The receiver is registered in onCreate
 * and kept until onDestroy, so results that arrive while the screen is stopped are still handled.
 * Flag 100 is handled as a list fetch result and flag 200 as an add result, and both are read from
 * the MoreLogic singleton. MoreLogic also holds and refreshes the list view.
 */
package com.bridaza.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bridaza.R;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.MoreLogic;
import com.bridaza.service.more.AddFeedbackService;
import com.bridaza.service.more.GetFeedbackListService;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private Button mSubmitButton = null;
	private EditText mInputEditText = null;
	
	private Intent mGetFeedbackListService = null;
	private Intent mAddFeedbackService = null;
	
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.feedbackReceiver");
	private FeedbackReceiver  mReceiver = new FeedbackReceiver();
	
	private class FeedbackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle bundle = intent.getExtras();
			int flag = bundle.getInt("flag");
			// Both cases close the progress dialog even on failure, but only status 200 changes
			// the view; no prompt is shown otherwise.
			switch (flag) {
				case 100: {
					
					dismissProgressDialog();
					ResultBean resultBean = MoreLogic.getInstance().getFeedbackListResult();
					if (resultBean.getStat() == 200) {
						MoreLogic.getInstance().refreshFeedbackListView();
					}
					break;
				}
				case 200: {
					
					dismissProgressDialog();
					ResultBean resultBean = MoreLogic.getInstance().getFeedbackAddResult();
					if (resultBean.getStat() == 200) {
						// After a successful add the input is cleared and the list is fetched
						// again so the new message appears.
						mInputEditText.setText("");
						getFeedbackData();
					}
					break;
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		// Registered after initView, so the receiver's use of mInputEditText finds the field
		// already set.
		registerReceiverNotExported(mReceiver, mIntentFilter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every onStart, so returning to this screen reloads the list.
		getFeedbackData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * getFeedbackData
	 */
	private void getFeedbackData() {
		
		showProgressDialog(R.string.data_loading);
		startService(mGetFeedbackListService);
	}
	
	/**
	 * initView
	 */
	private void initView() {
		setContentView(R.layout.feedback_view);
		
		mSubmitButton = (Button)findViewById(R.id.feedbackSubmitButton);
		mInputEditText = (EditText)findViewById(R.id.feedbackEditText);
		ListView listView = (ListView)findViewById(R.id.feedbackListView);
		// The ListView is handed to MoreLogic, which the receiver later asks to refresh it. This
		// happens before onStart starts the first fetch.
		MoreLogic.getInstance().createFeedbackListView(listView);
		
		mGetFeedbackListService = new Intent(FeedbackActivity.this, GetFeedbackListService.class);
		mAddFeedbackService = new Intent(FeedbackActivity.this, AddFeedbackService.class);
		
		mSubmitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			case R.id.feedbackSubmitButton: {
				submit();
				break;
			}
			default: {
				break;
			}
		}
	}
	
	/**
	 * submit
	 */
	private void submit() {
		// The text is not trimmed, so input made only of spaces has a nonzero length and is sent.
		String content = mInputEditText.getText().toString();
		if (content.length() != 0) {
			// The message is stored in MoreLogic before the service starts, because the service
			// intent carries no extras.
			MoreLogic.getInstance().setFeedbackMessage(content);
			startService(mAddFeedbackService);
			showProgressDialog(R.string.data_loading);
		} else {
			showPrompt("输入不能为空！");
		}
	}
	
}
