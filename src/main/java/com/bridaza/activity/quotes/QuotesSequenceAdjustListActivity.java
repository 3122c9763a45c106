/*
 * Lets the user drag quote groups into a new display order and toggle whether each is shown,
 * saving both at once. The groups come from the data group in QuotesMainLogic. Drop positions are
 * shifted by one, so list row n maps to group index n + 1, which matches the save loop that starts
 * at index 1. After a drop or a show toggle, saveQuotesQueue writes "gid@isShow" entries to
 * InitData and rebuilds the shared show group from every group marked shown, including index 0.
 */
package com.bridaza.activity.quotes;

import android.os.Bundle;
import android.util.Log;

import com.bridaza.R;
import com.bridaza.adapter.QuotesSequenceAdjustListAdapter;
import com.bridaza.bean.QuotesDataGroup;
import com.bridaza.bean.QuotesDataViewBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.view.DragAndDropListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表视图中点击顺序编辑跳转过来的界面
 * 对品种的展示顺序进行拖动保存
 */
public class QuotesSequenceAdjustListActivity extends BaseActivity implements DragAndDropListView.DropListener, QuotesSequenceAdjustListAdapter.OnSelectImageClickListener {

    private DragAndDropListView mDragAndDropListView;
    private QuotesSequenceAdjustListAdapter mQuotesSequenceAdjustListAdapter;

    private QuotesDataGroup mQuotesDataGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** 初始化视图 */
    private void initView(){
        setContentView(R.layout.quotes_sequence_list_view);
        mDragAndDropListView = (DragAndDropListView) findViewById(R.id.dragAndDropListView);
        mDragAndDropListView.setDropListener(this);
    }

    /** 初始化数据 */
    private void initData(){
        mQuotesDataGroup = QuotesMainLogic.getInstance().getQuotesDataGroup();
        if(null == mQuotesSequenceAdjustListAdapter){
            mQuotesSequenceAdjustListAdapter = new QuotesSequenceAdjustListAdapter(this, mQuotesDataGroup);
            mDragAndDropListView.setAdapter(mQuotesSequenceAdjustListAdapter);
            mQuotesSequenceAdjustListAdapter.setOnSelectImageClickListener(this);
        }else{
            mQuotesSequenceAdjustListAdapter.setQuotesDataGroup(mQuotesDataGroup);
            mQuotesSequenceAdjustListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void drop(int from, int to) {
        // Offset by one because group 0 stays out of the reorder; drop(0, 2) removes the group at
        // index 1 and reinserts it at index 3.
        QuotesDataViewBean quotesDataViewBean = mQuotesDataGroup.getQuotesDataViewBean(from+1);
        mQuotesDataGroup.removeQuotesDataViewBean(from+1);
        mQuotesDataGroup.addDataViewBean(to+1, quotesDataViewBean);
        // Redraws first, then saves the new order at once.
        mQuotesSequenceAdjustListAdapter.notifyDataSetChanged();

        //保存顺序
        saveQuotesQueue();
    }

    /** 保存品种顺序和是否显示状态 */
    private void saveQuotesQueue(){
        // Builds entries such as "7@true,9@false" for the groups from index 1 on, with a comma
        // between entries but not after the last; if only group 0 exists, the string stays "".
        String string = "";
        int count = mQuotesDataGroup.getDataViewBeanSize();
        //从1开始表示不包括自选品种
        for(int i = 1; i < count; i++){
            string += mQuotesDataGroup.getQuotesDataViewBean(i).getGid();
            string += "@" + mQuotesDataGroup.getQuotesDataViewBean(i).isIsShow();
            if(i != count - 1){
                string += ",";
            }
        }
        List<QuotesDataViewBean> beans = new ArrayList<QuotesDataViewBean>();
        // The show group is cleared before refilling so repeated saves do not stack duplicate
        // entries; unlike the string, this loop starts at index 0.
        QuotesMainLogic.getInstance().getShowDataGroup().clearDataViewBean();
        for(int i = 0; i < mQuotesDataGroup.getDataViewBeanSize(); i++){
            QuotesDataViewBean quotesDataViewBean = mQuotesDataGroup.getQuotesDataViewBean(i);
            if(quotesDataViewBean.isIsShow()){
                beans.add(quotesDataViewBean);
                QuotesMainLogic.getInstance().getShowDataGroup().addDataViewBean(quotesDataViewBean);
            }
        }
        if(InitData.DEBUG){
            Log.v("mQuotesDataGroup", string);
        }
        InitData.getInstance(this).setDefaultQuotesQueue(string);
    }

    @Override
    public void onSelectImageClick() {
        //清零首页指向的页面
        InitData.getInstance(this).setDefaultMetalsShow(0);
        // Saves after every show toggle, so the shown set and the stored queue stay current.
        saveQuotesQueue();
    }

    @Override
    public void onSelectWarn() {
        // Shows the select_warn string as a tip whenever the adapter reports this case.
        showTipDialog(R.string.select_warn);
    }
}
