/*
 * Shows a vertical stack of chart images for one of three kinds, chosen by the "type" extra as 0,
 * 1 or 2. Each kind has its own title and its own URL list in MoreLogic. The type is stored in
 * MoreLogic before any fetch is started. refreshView either starts GetImageUrlService when the
 * chosen list is empty, or adds one ImageView per URL and hands each to LoadImageUtil. A flag-100
 * broadcast with status 200 calls refreshView again, and the receiver lives from onCreate to
 * onDestroy.
 */
package com.bridaza.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.MoreLogic;
import com.bridaza.service.more.GetImageUrlService;
import com.bridaza.util.LoadImageUtil;

import java.util.List;

public class MetalsHistoryActivity extends BaseActivity {
	
	private TextView mHistoryTitleTextView = null;
	private LinearLayout mHistoryLayout = null;
	
	private Intent mGetImageUrlService = null;
	
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.MetalsHistoryReceiver");
	private MetalsHistoryReceiver mReceiver = new MetalsHistoryReceiver();
	
	/**
	 * Any value other than 0, 1 or 2 makes refreshView only clear the layout.
	 */
	private int mType = 0;
	
	private class MetalsHistoryReceiver  extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle bundle = intent.getExtras();
			int flag = bundle.getInt("flag");
			switch (flag) {
				case 100: {
					
					dismissProgressDialog();
					// A non-200 status only closes the dialog, so the layout that refreshView
					// cleared stays empty for this start.
					ResultBean resultBean = MoreLogic.getInstance().getImageUrlResult();
					if (resultBean.getStat() == 200) {
						refreshView();
					}
					break;
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		registerReceiverNotExported(mReceiver, mIntentFilter);
		// Defaults to 0 when the extra is absent.
		mType = getIntent().getIntExtra("type", 0);
		mGetImageUrlService = new Intent(MetalsHistoryActivity.this, GetImageUrlService.class);
		// Set before initView and onStart, so any fetch that refreshView starts happens with the
		// type already in MoreLogic.
		MoreLogic.getInstance().setImageType(mType);
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// This runs on every onStart and again after each fetch; refreshView clears the old
		// views first, so images do not repeat.
		refreshView();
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
	 * initView
	 */
	private void initView() {
		setContentView(R.layout.metals_history_view);
		
		mHistoryLayout =(LinearLayout)findViewById(R.id.historyChildLinearLayout);
		mHistoryTitleTextView = (TextView)findViewById(R.id.metalsHistoryTitleTextView);
	}
	
	/**
	 * refreshView
	 */
	private void refreshView() {
		
		LoadImageUtil loadImage = LoadImageUtil.getInstance();
		mHistoryLayout.removeAllViews();
		// One params object is shared by every image: full width, height from content, and 5-pixel
		// margins on all sides.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 5, 5, 5);
		switch (mType) {
			case 0:
				mHistoryTitleTextView.setText(R.string.gold_history);
				List<String> au = MoreLogic.getInstance().getGoldHistoryUrl();
				// An empty list means no URLs are held yet, so a fetch is started and the receiver
				// later calls this method again.
				if (au.size() == 0) {
					showProgressDialog(R.string.data_loading);
					startService(mGetImageUrlService);
				} else {
					for (int i = 0; i < au.size(); ++i) {
						ImageView auItem = new ImageView(MetalsHistoryActivity.this);
						mHistoryLayout.addView(auItem, layoutParams);
						// The placeholder is set before the load call, so the slot shows something
						// while the image loads.
						auItem.setImageResource(R.drawable.image_load);
						// The save name is the package name plus his.pic plus the index; for
						// example, three URLs give names ending in his.pic0, his.pic1 and
						// his.pic2.
						String saveName = this.getPackageName() + "his.pic" + i;
						loadImage.loadMetalsHistoryImage(au.get(i), auItem, saveName);
					}
				}
				break;
			case 1:
				mHistoryTitleTextView.setText(R.string.silver_history);
				List<String> ag = MoreLogic.getInstance().getSilverHistoryUrl();
				if (ag.size() == 0) {
					showProgressDialog(R.string.data_loading);
					startService(mGetImageUrlService);
				} else {
					for (int i = 0; i < ag.size(); ++i) {
						ImageView agItem = new ImageView(MetalsHistoryActivity.this);
						mHistoryLayout.addView(agItem, layoutParams);
						agItem.setImageResource(R.drawable.image_load);
						String saveName = this.getPackageName() + "his.pic" + i;
						loadImage.loadMetalsHistoryImage(ag.get(i), agItem, saveName);
					}
				}
				break;
			case 2:
				mHistoryTitleTextView.setText(R.string.auag_us_oil_percent);
				List<String> history = MoreLogic.getInstance().getAuAgUsdOil();
				if (history.size() == 0) {
					showProgressDialog(R.string.data_loading);
					startService(mGetImageUrlService);
				} else {
					for (int i = 0; i < history.size(); ++i) {
						ImageView historyItem = new ImageView(MetalsHistoryActivity.this);
						mHistoryLayout.addView(historyItem, layoutParams);
						historyItem.setImageResource(R.drawable.image_load);
						// Type 2 uses auagusdoil.pic plus the index instead, so its names differ
						// from those of types 0 and 1.
						String saveName = this.getPackageName() + "auagusdoil.pic" + i;
						loadImage.loadMetalsHistoryImage(history.get(i), historyItem, saveName);
					}
				}
				break;
			default:
				break;
		}
	}
	
}
