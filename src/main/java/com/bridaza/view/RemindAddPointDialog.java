/*
 * Collects a price point and a direction for a price alert. Two image views act as a pair of radio
 * buttons for greater-than and less-than, with greater-than selected at start. The sure button
 * writes the direction and the typed point into the RemindLogic singleton, notifies the optional
 * listener and then starts RemindPointSetService.
 */
package com.bridaza.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bridaza.R;
import com.bridaza.common.BaseDialog;
import com.bridaza.logic.RemindLogic;
import com.bridaza.service.services.RemindPointSetService;

/**
 * 提醒添加点位提醒Dialog
 */
public class RemindAddPointDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mGreaterImageView;
    private ImageView mLessImageView;
    private EditText mPointEditText;

    private onAddPointListener mAddPointListener;
    public onAddPointListener getAddPointListener() {
        return mAddPointListener;
    }
    public void setAddPointListener(onAddPointListener addPointListener) {
        mAddPointListener = addPointListener;
    }

    public RemindAddPointDialog(Context context) {
        super(context);

        addContentView(R.layout.remind_add_point);

        // 设置Dialog标题
        setTitle("添加点位提醒");

        mGreaterImageView = (ImageView)findViewById(R.id.greaterImageView);
        mLessImageView = (ImageView)findViewById(R.id.lessImageView);
        mPointEditText = (EditText)findViewById(R.id.pointValueEditText);

        //默认大于
        mGreaterImageView.setSelected(true);

        mGreaterImageView.setOnClickListener(this);
        mLessImageView.setOnClickListener(this);

        // 设置确定按钮点击监听器
        setSureButtonClickListener(new SureClickListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.greaterImageView:
                // Switches only when the tapped option is not already selected, so tapping the
                // current choice leaves the pair unchanged.
                if(!mGreaterImageView.isSelected()) {
                    mGreaterImageView.setSelected(true);
                    mLessImageView.setSelected(false);
                }
                break;
            case R.id.lessImageView:
                if(!mLessImageView.isSelected()) {
                    mLessImageView.setSelected(true);
                    mGreaterImageView.setSelected(false);
                }
                break;
        }
    }

    /************************************************************
     * 确定点击监听器
     */
    private class SureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 0为大于，1为小于
            if(mGreaterImageView.isSelected()) {
                RemindLogic.getInstance().setPointType(0);
            } else {
                RemindLogic.getInstance().setPointType(1);
            }
            String point = mPointEditText.getText().toString();
            // An empty field only shows a toast and keeps the dialog open, but the point type has
            // already been written above even in this case.
            if (0 == point.length()) {
                Toast.makeText(getContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if(mAddPointListener != null){
                    // The listener runs before setBasePrice and startService below, so anything it
                    // does happens ahead of them.
                    mAddPointListener.onAddPoint();
                }
                // The point is passed on as the raw typed string; this dialog does no numeric
                // parsing.
                RemindLogic.getInstance().setBasePrice(point);
                Intent intent = new Intent(getContext(), RemindPointSetService.class);
                getContext().startService(intent);
            }
        }
    }

    /**
     * 添加点位监听事件
     */
    public interface onAddPointListener{
        public void onAddPoint();
    }
}
