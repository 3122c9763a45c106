/*
 * Keeps a stack of views whose focus is to come back later. pushFocus hides the soft keyboard and
 * stacks any non-null view; restoreFocus hides it again, pops the newest view, clears and
 * re-requests its focus, and passes that view to the callback, or calls onEmpty when the stack is
 * empty. setCallback must run before restoreFocus, which uses the callback without a null check.
 */
package com.dallanex.creditcard.android;

import android.app.Activity;

import java.util.ArrayList;

public class FocusManager{
	private ArrayList<FocusableView> focusStack=new ArrayList<FocusableView>();
	private FocusCallback callback=null;
	private Activity activity;
	
	public FocusManager(Activity activity) {
		this.activity=activity;
	}
	
	public void restoreFocus() {
		int stackSize=focusStack.size();
		int lastViewIdx=stackSize-1;
		if(lastViewIdx>=0){
			CommonUtil.hideSoftInput(activity);
			FocusableView lastView=focusStack.remove(lastViewIdx);
			lastView.clearFocus();
			if(!lastView.hasFocus()){
				lastView.requestFocus();
			}
			if(lastView!=null){
				callback.onFocusRestored(lastView);
			}else{
				callback.onEmpty();
			}
		}else{
			callback.onEmpty();
		}
	}

	public void setCallback(FocusCallback callback) {
		this.callback = callback;
	}

	public void pushFocus(FocusableView focusableView) {
		CommonUtil.hideSoftInput(activity);
		if(focusableView!=null){
			focusStack.add(focusableView);
		}
	}
	
}
