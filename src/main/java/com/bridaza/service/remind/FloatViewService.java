/*
 * Shows each incoming message as a floating overlay with its title, content and time, and plays
 * the default notification sound once. The overlay's close icon removes it and stops the service.
 * Its button also removes it and stops the service, then opens an activity chosen by the message
 * id. The message comes from the start intent's extras, so the service does nothing unless it is
 * started.
 */
package com.bridaza.service.remind;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.news.AnnouncementActivity;
import com.bridaza.activity.news.ExclusivePolicyActivity;
import com.bridaza.activity.services.IntradyGuideActivity;
import com.bridaza.data.Api;

import java.io.IOException;
import java.util.Timer;

public class FloatViewService extends Service {
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWMLayoutParams;

	private String mTitle;
	private String mContent;
	private String mTime;
	private int mId;
	private int mDepthId;

	/**
	 * Holds only the player from the latest start, so a later start replaces the reference while
	 * an earlier player may still be playing.
	 */
	private MediaPlayer mediaPlayer;
	private Timer timer;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A sticky restart after the process was killed brings no intent and no message to show.
		if (intent == null) {
			stopSelf(startId);
			return;
		}
		// Each start replaces these fields and adds a new overlay, so several dialogs can be on
		// screen at once; each overlay's button acts on its own message's id.
		mTitle = intent.getStringExtra("msgTitle");
		mContent = intent.getStringExtra("msgContent");
		mTime = intent.getStringExtra("msgTime");
		mId = intent.getIntExtra("msgId", 0);
		mDepthId = intent.getIntExtra("depthId", 0);
		// The listeners need final copies, because mId and mDepthId are overwritten by the next
		// start.
		final int id = mId, depthId = mDepthId;
		final View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.receive_msg_dialog, null);
		contentView.setBackgroundColor(getApplicationContext().getResources()
				.getColor(R.color.transparent));
		TextView mTitleView = (TextView) contentView.findViewById(R.id.receiveTitleView);
		TextView mContentView = (TextView) contentView
				.findViewById(R.id.receiveContentView);
		TextView mTimeView = (TextView) contentView.findViewById(R.id.receiveTimeView);

		mTitleView.setText(mTitle);
		mContentView.setText(mContent);
		mTimeView.setText(mTime);
		Button button = (Button) contentView
				.findViewById(R.id.receiveDialogButton);
		// Id 7 has no target screen in the button's switch, so its button is labelled as a plain
		// close.
		if (mId == 7) {
			button.setText("关闭");
		}
		else {
			button.setText(R.string.check_detail);
		}

		mWindowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		mWMLayoutParams = new WindowManager.LayoutParams();
		// TYPE_PHONE makes a system overlay window that is drawn above other apps, which needs the
		// app to hold the SYSTEM_ALERT_WINDOW permission.
		mWMLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mWMLayoutParams.gravity = Gravity.CENTER;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// This leaves a 20 pixel margin in total, so a 1080 pixel wide screen gives a 1060 pixel
		// wide dialog.
		mWMLayoutParams.width = width - 20;
		mWMLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWMLayoutParams.format = PixelFormat.RGBA_8888;
		mWindowManager.addView(contentView, mWMLayoutParams);

		ImageView tipsCloseImageView = (ImageView) (contentView
				.findViewById(R.id.receivedialogCloseImageView));
		tipsCloseImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removes only this start's view; stopSelf stops the whole service, not just this
				// one start.
				mWindowManager.removeView(contentView);
				FloatViewService.this.stopSelf();
			}
		});

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The overlay is removed before the activity is launched, so it does not stay on
				// top of the new screen.
				mWindowManager.removeView(contentView);
				FloatViewService.this.stopSelf();
				Bundle bundle = new Bundle();
				// Ids 3 to 6 open a screen; any other id, including the default 0 when the extra
				// is missing, only dismisses the dialog.
				switch (id) {
				case 3:
					Intent intent = new Intent(getBaseContext(), ExclusivePolicyActivity.class);
					intent.putExtra("count", 0);
					// A Service context has no activity task, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(getBaseContext(),
							AnnouncementActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(getBaseContext(),
							WebViewActivity.class);
					bundle.putString("title", "深度解析详情");
					String url = Api.News.DEPTH_ANALYSIS_DETAIL;
					// Every "@id" in the URL template is replaced with the depth id; for example,
					// depthId 42 becomes the text "42".
					url = url.replace("@id", depthId+"");
					bundle.putString("url", url);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				case 6:
					intent = new Intent(getBaseContext(),
							IntradyGuideActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				}
			}
		});
		try {
			mediaPlayer = ring();
			// If the notification volume is 0, ring() returns an unprepared player, start()
			// throws, and the catch below releases it (stop() is not allowed in that state).
			mediaPlayer.start();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Each player is released once its own playback finishes, so it
							// cannot be reused after that.
							mp.stop();
							mp.release();
						}
					});
		}
		catch (IOException exs) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}
		catch (Exception ex) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}
	}

	/**
	 * Exceptions from setDataSource or prepare are not caught here; they propagate to the try
	 * block in onStart.
	 */
	private MediaPlayer ring() throws Exception, java.io.IOException {
		// 系统默认通知铃声的地址
		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(this, alert);

		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 通知音量不为0时才准备播放
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			player.setLooping(false); // 播放一遍就ok了
			player.prepare();
		}
		return player;

	}
}
