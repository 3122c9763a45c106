/*
 * Submits feedback without blocking the caller. onStart or onBind launches one MyThread, which
 * calls MoreLogic.addFeedback with the base context and then posts message 0 to its Handler. The
 * Handler broadcasts com.bridaza.feedbackReceiver with flag 200, and the worker stops the service.
 */
package com.bridaza.service.more;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MoreLogic;

/**
 * 提交反馈
 */
public class AddFeedbackService extends Service {

	MyThread myThread;
	public void onCreate(){
		super.onCreate();
	}
	public void onStart(Intent intent ,int startId){
		// The null check means a second start while the field is set begins no second submission.
		if(myThread == null){
			myThread = new MyThread();
			myThread.start();
		}
		super.onStart(intent, startId);
	}
	public IBinder onBind(Intent arg0) {
		if(myThread == null){
			myThread = new MyThread();
			myThread.start();
		}
		return null;
	}
	public boolean onUnbind(Intent intent){
		if(myThread != null){
			myThread = null;
		}
		return super.onUnbind(intent);
	}
	public void onDestroy(){
		if(myThread != null){
			myThread = null;
		}
		super.onDestroy();
	}
	public class MyThread extends Thread{
		public void run(){
			try {
				MoreLogic.getInstance().addFeedback(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				AddFeedbackService.this.stopSelf();
			} catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				AddFeedbackService.this.stopSelf();
			}
		}
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
					case 0:
						//请求成功
						Intent intent = new Intent("com.bridaza.feedbackReceiver");
						// Flag 200 marks a submission. GetFeedbackListService sends the same
						// action with flag 100, so a receiver on this action must check the flag
						// to tell the two apart.
						intent.putExtra("flag", 200);
						AddFeedbackService.this.sendBroadcast(intent);
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
