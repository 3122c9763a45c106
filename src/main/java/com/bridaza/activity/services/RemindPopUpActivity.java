/*
 * Shows a full-screen price alert that plays the chosen rise or fall ring or vibrates, wakes the
 * screen and lifts the keyguard. onCreate reads the message and direction from the intent extras
 * and calls alert. It then schedules a daemon timer whose task posts message 1 to a main-thread
 * handler, which calls alertStop after two minutes. alertStop undoes the sound, vibration,
 * keyguard and wake lock, and it also runs from onStop and onDestroy, so closing or leaving the
 * popup ends the alarm early. onDestroy then releases the player.
 */
package com.bridaza.activity.services;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.util.Cal;

import java.util.Timer;
import java.util.TimerTask;

public class RemindPopUpActivity extends BaseActivity {

	/**
	 * True selects the rise ring, false the fall ring.
	 */
	private boolean mIsUp;
	private Timer mTimer;
	/**
	 * Set only when a ring is configured and is not the silent marker; alertStop checks it before
	 * touching the player.
	 */
	private boolean isSetRing = false;
	private AudioManager mAudioManager;
	private MediaPlayer mMediaPlayer;
	private PowerManager.WakeLock mWakeLock;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	/**
	 * Ringer mode read when the ring starts; alertStop uses the same value to choose between
	 * stopping sound and cancelling vibration. It stays at 0, which is RINGER_MODE_SILENT, when no
	 * ring is set, so alertStop then skips both branches.
	 */
	private int mVibrateSetting;
	private Vibrator mVibrator = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remind_pop_up_view);		
	
		TextView popupTime = (TextView)this.findViewById(R.id.remindPopupTimeTextView);
		TextView popupInfo = (TextView)this.findViewById(R.id.remindPopupInfoTextView);
		Bundle bd = new Bundle();
		bd = this.getIntent().getExtras();
		String info = bd.getString("info");
		mIsUp = bd.getBoolean("isup");
		// The title shows the time the popup opened, as hour, minute and second.
		String time = new Cal().getDate_ex("HH:mm:ss");
		popupTime.setText("掌上贵金属-本地报价提醒（" + time + "）");		
		popupInfo.setText(info);

		Button closeButton = (Button)this.findViewById(R.id.sureButton);
		closeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();				
			}			
		});
		// 播放铃声和震动
		alert();
		// Created on the main thread, so alertStop runs there even though the timer fires on its
		// own thread.
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1){
					alertStop();
				}
			}			
		};		
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// A daemon timer, so its thread does not keep the process alive; 1000*60*2 is 120000 ms.
		mTimer = new Timer(true);
		// 两分钟后停止提醒
		mTimer.schedule(task, 1000*60*2);
	}
	
	private void alert(){
		try{
			String picked;
			if (mIsUp == false){
				picked = InitData.getInstance(getBaseContext()).getFallRing();
			}
			else{
				picked = InitData.getInstance(getBaseContext()).getRiseRing();
			}
			// An empty ring setting skips sound and vibration, but the screen is still woken and
			// the keyguard disabled below.
			// "静音" is the silent marker saved by the ring setting, not a URI
			if (picked.length() > 0 && !picked.equals("静音")){
				isSetRing = true;
				Uri alert = Uri.parse(picked);
				mMediaPlayer = new MediaPlayer();
				mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			    mVibrateSetting = mAudioManager.getRingerMode();
			    // 根据系统设置的铃声模式播放铃声或者震动
			    if (AudioManager.RINGER_MODE_NORMAL == mVibrateSetting) {
			        if (mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			            // A ring that cannot be read only stays silent; the screen is still woken below.
			            try {
			                mMediaPlayer.setDataSource(this, alert);
			                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			                // Looping keeps the ring going until alertStop stops it.
			                mMediaPlayer.setLooping(true);
			                mMediaPlayer.prepare();
			                mMediaPlayer.start();
			            } catch (Exception e) {
			                e.printStackTrace();
			            }
			        }
			    } else if (AudioManager.RINGER_MODE_VIBRATE == mVibrateSetting){
			        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			        // In Vibrator's pattern format this waits 800 ms, vibrates 500 ms, and repeats
			        // from index 0 until cancel is called.
			        long[] pattern = {800, 500};        // 停止 开启
			        mVibrator.vibrate(pattern, 0);
			    }
			}
		    // 获取电源管理器对象
		    PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			//后面的参数｜表示同时传入两个值，最后的是调试用的Tag
		    mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
			            PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the alert arrives; the lock is held
		    // until alertStop releases it.
		    mWakeLock.acquire();
		    
		    KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		    mKeyguardLock = km.newKeyguardLock("unLock");
		    // Lets the popup show over the lock screen until alertStop re-enables the keyguard.
		    mKeyguardLock.disableKeyguard();
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	@Override
	public void onStop(){
		super.onStop();		
		alertStop();
	}
	
	private void alertStop(){
		try{
			if (AudioManager.RINGER_MODE_NORMAL == mVibrateSetting) {		      
				// stop() on a player that never started throws, and would skip the releases below
				if (isSetRing == true && mMediaPlayer.isPlaying()){
			        mMediaPlayer.stop();
				}
		    } else if (AudioManager.RINGER_MODE_VIBRATE == mVibrateSetting){
		        if (mVibrator != null){
		        	mVibrator.cancel();
		        }
		    }			    
			// Runs after the sound or vibration step; any exception here or above is swallowed so
			// the lifecycle callbacks carry on.
			mKeyguardLock.reenableKeyguard();		
			mWakeLock.release();
 		}
		catch(Exception ex){
			
		}	
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		alertStop();
		if (mMediaPlayer != null) {
			// Released only here, after alertStop, so no earlier stop call meets a released
			// player.
			mMediaPlayer.release();
		}
	}
}
