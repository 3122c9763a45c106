/*
 * Lets a logged-in user pick the ringtones for rising and falling price reminders and edit the
 * local reminder time window. Ringtone choices go through the system ringtone picker and are
 * stored in InitData as URI strings, with "静音" stored when no ringtone is picked. The labels show
 * each ringtone's title. Time values are loaded and saved by starting RemindTimeGetService and
 * RemindTimeSetService, and the outcome comes back through LocalRingReceiver, which reads the
 * results from RemindLogic. The receiver is registered in onStart and removed in onStop, so it
 * only reacts while the screen is started.
 */
package com.bridaza.activity.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.RemindLogic;
import com.bridaza.service.services.RemindTimeGetService;
import com.bridaza.service.services.RemindTimeSetService;
import com.bridaza.util.Net;
import com.bridaza.view.RemindTimeSetDialog;

/**
 * 本地提醒铃声设置
 */
public class QuotesLocalRingSetUpActivity extends BaseActivity implements View.OnClickListener,
		RemindTimeSetDialog.OnLocalTimeSetListener {
	private RelativeLayout mRiseRingLayout;
	private RelativeLayout mFallRingLayout;
	private Button mCloseButton;

	private View mStartTimeView;
	private View mEndTimeView;
	private TextView mStartTextView;
	private TextView mEndTextView;

	private TextView mRiseRingTextView;
	private TextView mFallRingTextView;

	/**
	 * Built lazily by getRemindTimeSetDialog and set back to null after the times load, so it
	 * should be reached through that method rather than through the field.
	 */
	private RemindTimeSetDialog mRemindTimeSetDialog;

	private Intent mGetTimeService;
	private Intent mSetTimeService;

	/**
	 * The receiver only gets broadcasts with this action, and on each one it branches on the
	 * "flag" extra: 100 for a loaded time window, 200 for a saved one.
	 */
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.LocalRingReceiver");
	private LocalRingReceiver mReceiver = new LocalRingReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNeedLogin(true);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onStart() {
		// The receiver is registered before the get-time service is started further down, so the
		// reply broadcast already has a receiver waiting for it.
		registerReceiverNotExported(mReceiver, mIntentFilter);
		super.onStart();
		// Listeners, service intents and the first load are set up only when a login exists;
		// without one the screen shows just its layout.
		if (AccountLogic.getInstance().isHasLogin()) {
			refreshView();
			setListener();
			initService();
			getTimeData();
		}

	}

	@Override
	protected void onStop() {
		unregisterReceiver(mReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		setContentView(R.layout.quotes_local_remind_ring_view);
		mRiseRingTextView = (TextView) findViewById(R.id.localRiseRingTextView);
		mRiseRingLayout = (RelativeLayout) findViewById(R.id.localRiseRingRelativeLayout);

		mFallRingLayout = (RelativeLayout) findViewById(R.id.localFallRingRelativeLayout);
		mFallRingTextView = (TextView) findViewById(R.id.localFallRingTextView);

		mCloseButton = (Button) findViewById(R.id.localRingCloseButton);

		mStartTimeView = (View) findViewById(R.id.startTimeRelativeLayout);
		mEndTimeView = (View) findViewById(R.id.endTimeRelativeLayout);
		mStartTextView = (TextView) findViewById(R.id.localStartTimeEditText);
		mEndTextView = (TextView) findViewById(R.id.localEndTimeEditText);

		// Creates the time dialog up front and wires this activity in as its listener.
		getRemindTimeSetDialog();

	}

	private void initService() {
		mGetTimeService = new Intent(this, RemindTimeGetService.class);
		mSetTimeService = new Intent(this, RemindTimeSetService.class);
	}

	/**
	 * 初始化事件
	 */
	private void setListener() {
		mRiseRingLayout.setOnClickListener(this);
		mFallRingLayout.setOnClickListener(this);
		mStartTimeView.setOnClickListener(this);
		mEndTimeView.setOnClickListener(this);

		mCloseButton.setOnClickListener(this);
	}

	/**
	 * 获取提醒时间
	 */
	private void getTimeData() {
		showProgressDialog(R.string.data_loading);
		startService(mGetTimeService);
	}

	/**
	 * 刷新页面
	 */
	private void refreshView() {
		String riseRing = InitData.getInstance(getBaseContext()).getRiseRing();
		String fallRing = InitData.getInstance(getBaseContext()).getFallRing();
		// "静音" marks that no ringtone is set, so it is shown as it is. Any other value is a URI
		// string, and the ringtone's title replaces it. If the ringtone can't be resolved, the raw
		// URI string is shown instead.
		if (!riseRing.equals("静音")) {
			Ringtone risetone = RingtoneManager.getRingtone(this, Uri.parse(riseRing));
			if (null != risetone) {
				riseRing = risetone.getTitle(this);
			}
		}
		if (!fallRing.equals("静音")) {
			Ringtone falltone = RingtoneManager.getRingtone(this, Uri.parse(fallRing));
			if (null != falltone) {
				fallRing = falltone.getTitle(this);
			}
		}
		mRiseRingTextView.setText(riseRing);
		mFallRingTextView.setText(fallRing);
	}

	/**
	 * 获取提醒时间设置对话框
	 */
	public RemindTimeSetDialog getRemindTimeSetDialog() {
		if (null == mRemindTimeSetDialog) {
			mRemindTimeSetDialog = new RemindTimeSetDialog(this);
			mRemindTimeSetDialog.setOnLocalTimeSetListener(this);
		}
		return mRemindTimeSetDialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.localRiseRingRelativeLayout:
			Intent intent = new Intent();
			intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);

			// The picker opens on the current choice. The "静音" marker is turned into an empty URI
			// because it is not a ringtone address.
			String picked = InitData.getInstance(getBaseContext()).getRiseRing();
			if (picked.equals("静音")) {
				picked = "";
			}
			Uri phoneUri = Uri.parse(picked);

			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, phoneUri);
			// Request code 100 marks the rise ringtone and 200 below marks the fall ringtone;
			// onActivityResult uses these codes to decide which setting to store.
			startActivityForResult(intent, 100);
			break;
		case R.id.localFallRingRelativeLayout:
			Intent fallIntent = new Intent();
			fallIntent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
			String fall = InitData.getInstance(getBaseContext()).getFallRing();
			if (fall.equals("静音")) {
				fall = "";
			}
			Uri fallUri = Uri.parse(fall);
			fallIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, fallUri);
			startActivityForResult(fallIntent, 200);
			break;
		case R.id.startTimeRelativeLayout:
		case R.id.endTimeRelativeLayout:
			// The start row and the end row open the same dialog, which edits the whole window at
			// once.
			getRemindTimeSetDialog().show();
			break;
		case R.id.localRingCloseButton:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and other request codes are ignored, and the stored ringtone stays as
		// it was.
		if (Activity.RESULT_OK == resultCode && (requestCode == 100 || requestCode == 200)) {
			try {
				Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

				String strRingtone = "静音";
				String strUri = "静音";

				// The picker returns a null URI when silence is chosen, so the "静音" marker is both
				// stored and shown. Picking a real ringtone instead stores its URI string and
				// shows its title.
				if (pickedUri != null) {
					Ringtone ringtone = RingtoneManager.getRingtone(this, pickedUri);
					strRingtone = ringtone.getTitle(this);
					strUri = pickedUri.toString();
				}

				if (requestCode == 100) {
					InitData.getInstance(getBaseContext()).setRiseRing(strUri);
					mRiseRingTextView.setText(strRingtone);
				} else {
					InitData.getInstance(getApplication()).setFallRing(strUri);
					mFallRingTextView.setText(strRingtone);
				}
				showPrompt("提醒铃声设置为：" + strRingtone);
			} catch (Exception e) {
				Net.getInstance().saveBug(e.toString(), this);
				showPrompt("设置失败，请重试");
			}
		}
	}

	/**
	 * The save is started with a plain intent that carries no extras; its outcome arrives as flag
	 * 200 in LocalRingReceiver.
	 */
	@Override
	public void localTimeSetChangeListener(int sHour, int sMin, int eHour, int eMin) {
		showProgressDialog(R.string.data_upload);
		startService(mSetTimeService);
	}

	private class LocalRingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing flag reads as 0 and matches no case, so that broadcast changes nothing.
			int flag = intent.getExtras().getInt("flag");
			ResultBean resultBean = null;
			switch (flag) {
			case 100:
				dismissProgressDialog();
				resultBean = RemindLogic.getInstance().getGetTimeResult();
				// Only status 200 updates the start and end labels; any other status just closes
				// the progress dialog.
				switch (resultBean.getStat()) {
				case 200:
					mStartTextView.setText(RemindLogic.getInstance().getAlertLocalStartTime());
					mEndTextView.setText(RemindLogic.getInstance().getAlertLocalEndTime());
					// the time dialog is made again, from these times, when it is next opened
					mRemindTimeSetDialog = null;
					break;
				}
				break;
			case 200:
				dismissProgressDialog();
				resultBean = RemindLogic.getInstance().getSetTimeResult();
				switch (resultBean.getStat()) {
				case 200:
					// A data value of "1" means the save took effect: the times are reloaded and
					// the dialog is closed. Any other data or status leaves the dialog open with a
					// retry prompt.
					if (resultBean.getData().equals("1")) {
						showPrompt("设置成功");
						getTimeData();
						// This still closes the dialog that is currently held. The reload reply
						// that clears the field is only handled after this onReceive returns,
						// because registered receivers run one at a time on the main thread.
						getRemindTimeSetDialog().dismiss();
					} else {
						showPrompt("设置失败，请重试");
					}
					break;
				default:
					showPrompt("设置失败，请重试");
					break;
				}
				break;
			}
		}

	}
}
