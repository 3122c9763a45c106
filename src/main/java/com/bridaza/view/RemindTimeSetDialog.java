/*
 * Lets the user choose a daily start and end time for free reminders with two 24-hour TimePickers.
 * The constructor seeds both pickers from the "H:M" strings held by RemindLogic. The set button
 * checks that the start is not after the end, writes the times back to RemindLogic in the same
 * colon-separated form and reports them to the optional listener.
 */
package com.bridaza.view;

import android.content.Context;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bridaza.R;
import com.bridaza.common.BaseDialog;
import com.bridaza.logic.RemindLogic;

/**
 * 免费提醒时间设置Dialog
 */
public class RemindTimeSetDialog extends BaseDialog implements TimePicker.OnTimeChangedListener{
	/**
	 * 时间监听器
	 */
	public interface OnLocalTimeSetListener{
		public void localTimeSetChangeListener(int startHour, int startMin, int endHour, int endMin);
	}
	
	private OnLocalTimeSetListener mListener;
	
	public OnLocalTimeSetListener getListener() {
		return mListener;
	}

	public void setOnLocalTimeSetListener(OnLocalTimeSetListener listener) {
		this.mListener = listener;
	}

	private TimePicker mStartTimePicker;
	private TimePicker mEndTimePicker;

	public RemindTimeSetDialog(Context context) {
        super(context);
        
        addContentView(R.layout.remind_time_setting);
        initView();
        
        // 初始化开始时间和结束时间选择器
		String shour = RemindLogic.getInstance().getAlertLocalStartTime();
		String ehour = RemindLogic.getInstance().getAlertLocalEndTime();
		
		// 时和分分开
		String[] startTime = shour.split(":");
		String[] endTime = ehour.split(":"); 
		setTime(String2Int(startTime[0]),String2Int(startTime[1]), String2Int(endTime[0]), String2Int(endTime[1]));
    }

	/***
	 * 将字符串转换为整数
	 * @param text --String
	 */
	private int String2Int(String text){
		// Throws NumberFormatException for non-numeric text; leading zeros are accepted, so "08"
		// and "8" both give 8.
		return Integer.parseInt(text);
	}
	
	/***
	 * 设置当前的开始和结束时间
	 * @param sHour--int
	 * @param sMin --int
	 * @param eHour--int
	 * @param eMin --int
	 */
	private void setTime(int sHour, int sMin,int eHour, int eMin){
		mStartTimePicker.setCurrentHour(sHour);
		mStartTimePicker.setCurrentMinute(sMin);
		mEndTimePicker.setCurrentHour(eHour);
		mEndTimePicker.setCurrentMinute(eMin);
	}
	
    @SuppressWarnings("deprecation")
	private void initView(){
    	mStartTimePicker = (TimePicker)findViewById(R.id.startTimePicker);
        mEndTimePicker = (TimePicker)findViewById(R.id.endTimePicker);
        
        // 24-hour mode keeps getCurrentHour in the range 0 to 23, which matches the plain hour
        // comparison in checkInput.
        mStartTimePicker.setIs24HourView(true);
        mStartTimePicker.setOnTimeChangedListener(this);
        mEndTimePicker.setIs24HourView(true);
        mEndTimePicker.setOnTimeChangedListener(this);
        
        setSureButtonClickListener("设置", new TimeSetClickListener());
        setTitle("免费提醒提醒时间设置");
    }
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		
	}
	
	/**
	 * 设置按钮的点击事件
	 */
	private class TimeSetClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if(checkInput()){
		    	int sHour = mStartTimePicker.getCurrentHour();
		    	int sMin = mStartTimePicker.getCurrentMinute();
		    	int eHour = mEndTimePicker.getCurrentHour();
		    	int eMin = mEndTimePicker.getCurrentMinute();
		    	// Minutes are not zero-padded, so 9:05 is stored as "9:5"; the constructor's split
		    	// and parseInt read that form back to the same numbers.
		    	RemindLogic.getInstance().setStartTime(sHour + ":" + sMin);
		        RemindLogic.getInstance().setEndTime(eHour + ":" + eMin);
		        if(mListener != null){
		        	mListener.localTimeSetChangeListener(sHour, sMin, eHour, eMin);
		        }
			}
		}
	}
	
	/**
	 * 检查输入时间是否正确
	 */
	private boolean checkInput() {
		int sHour = mStartTimePicker.getCurrentHour();
    	int sMin = mStartTimePicker.getCurrentMinute();
    	int eHour = mEndTimePicker.getCurrentHour();
    	int eMin = mEndTimePicker.getCurrentMinute();
    	
    	boolean isChecked = true;
    	
    	// Compares hours first and minutes only when the hours are equal. Equal times pass: 08:30
    	// to 08:30 is accepted, while 09:00 to 08:59 is rejected.
    	if(sHour>eHour || (sHour==eHour && sMin>eMin)){
    		isChecked = false;
    		Toast.makeText(getContext(), "起始时间不能大于结束时间", Toast.LENGTH_LONG).show();
    	}
		return isChecked;
	}
}
