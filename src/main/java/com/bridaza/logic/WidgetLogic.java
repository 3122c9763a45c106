/*
 * Keeps one boolean flag, false until set, shared through a lazily created synchronized singleton;
 * its field comment ties the flag to getting desktop widget prices.
 */
package com.bridaza.logic;

import com.bridaza.common.BaseLogic;

/**
 * 小部件_逻辑类型
 * @ClassName: com.bridaza.logic WidgetLogic
 * @Description: 小部件_逻辑类型
 * 
 */
public class WidgetLogic extends BaseLogic {
	private static WidgetLogic instance = null;
	
	public static synchronized WidgetLogic getInstance() {
		if(instance == null) {
			instance = new WidgetLogic();
		}
		return instance;
	}
	
	/** 是否获取桌面小部件的报价 **/
	private boolean mIsGetWidgetPrice = false;

	public void setGetWidgetPrice(boolean state) {
		mIsGetWidgetPrice = state;
	}
	
	public boolean isGetWidgetPrice() {
		return mIsGetWidgetPrice;
	}
}
