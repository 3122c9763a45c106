/*
 * Wraps an inflated navigation item layout whose label and icon are set once from the resource ids
 * given to the constructor. Callers show the view returned by getView; click listeners and
 * selection state set on this object are passed on to that layout, so selection switches the
 * icon's selected state and the label's colour.
 */
package com.bridaza.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.R;

/**
 * A plain View that fronts a separately held item view, inflated here or given through setView;
 * the label and icon live in it.
 */
public class QuotesNavigationItemView extends View {
	
	private View mView;
	
	private TextView mQuotesNavigationNameView;
	private ImageView mQuotesNavigationImageView;
	
	public QuotesNavigationItemView(Context context, int drawableId, int resId) {
		super(context);
		
		// Inflated with a null parent, so the root is not attached to anything until a caller adds
		// getView's result to a container.
		mView = LayoutInflater.from(context).inflate(R.layout.quotes_navigation_item, null);
		
		// 设置行情导航名称
		mQuotesNavigationNameView = (TextView)mView.findViewById(R.id.navigationTextView);
		mQuotesNavigationNameView.setText(resId);
		
		// 设置行情导航图标
		mQuotesNavigationImageView = (ImageView)mView.findViewById(R.id.navigationImageView);
		mQuotesNavigationImageView.setImageResource(drawableId);
		
	}
	
    public View getView() {
        return mView;
    }

    public void setView(View view) {
        mView = view;
    }

    @Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		// Also registered on the inflated view, the one shown on screen, so taps on it reach the
		// same listener.
		mView.setOnClickListener(l);
	}
    
    /**
     * 重写父类方法
     */
    @Override
    public void setSelected(boolean selected) {
    	super.setSelected(selected);
    	
    	// 设置行情导航图标是否被选择
    	mQuotesNavigationImageView.setSelected(selected);
    	
    	// 设置行情导航名称颜色
    	if (selected) {
    		mQuotesNavigationNameView.setTextColor(getResources().getColor(R.color.quotes_navigation_selected_color));
    	} else {
    		mQuotesNavigationNameView.setTextColor(getResources().getColor(R.color.quotes_navigation_color));
    	}
    }
    
}
