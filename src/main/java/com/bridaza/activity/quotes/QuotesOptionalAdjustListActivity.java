/*
 * Shows the optional quote items in a drag-and-drop list where the user can reorder them, mark
 * several for deletion and remove them with one button. Two lists back
 * QuotesOptionalEditListAdapter: mOptionalList holds the TIDs in saved order, and mEditListData
 * holds every item bean currently flagged optional. A drop moves a TID inside mOptionalList and
 * saves at once. A delete removes the marked beans and their TIDs from both lists, rewrites the
 * optional flag on every item held by QuotesMainLogic, then saves. Saving writes mOptionalList to
 * InitData as one comma-separated string, and onStart rebuilds both lists from that string and the
 * item flags.
 */
package com.bridaza.activity.quotes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.adapter.QuotesOptionalEditListAdapter;
import com.bridaza.bean.QuotesDataViewBean;
import com.bridaza.bean.QuotesItemBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.view.DragAndDropListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情tab中点击自选品种中编辑按钮跳转过来的界面
 * 处理拖动、删除选中的自选品种
 */
public class QuotesOptionalAdjustListActivity extends BaseActivity implements DragAndDropListView.RemoveListener, DragAndDropListView.DropListener,QuotesOptionalEditListAdapter.onItemDeleteListener {

    private QuotesOptionalEditListAdapter mQuotesOptionalEditListAdapter;
    private List<QuotesItemBean> mEditListData;
    private LinearLayout mAddOptionalLinearLayout;
    private RelativeLayout mDeleteLayout;
    private TextView mDeleteTextView;
    private DragAndDropListView mDragAndDropListView;
    /**
     * Holds the TIDs in display order; this is the list that gets persisted, so its order is the
     * saved order.
     */
    private ArrayList<String> mOptionalList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // This must follow initView because it attaches click handlers to the views found there.
        setListener();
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
        setContentView(R.layout.quotes_optional_list_view);
        mAddOptionalLinearLayout = (LinearLayout) findViewById(R.id.addOptionalLinearLayout);
        mDeleteLayout = (RelativeLayout) findViewById(R.id.sequenceDeleteRelativeLayout);
        mDeleteTextView = (TextView) findViewById(R.id.sequenceDeleteTextView);
        mDragAndDropListView = (DragAndDropListView) findViewById(R.id.dragAndDropListView);
        mDragAndDropListView.setDropListener(this);
        mDragAndDropListView.setRemoveListener(this);
    }
    private void setListener(){
        mDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                deleteOptionalTids();
            }
        });
        mAddOptionalLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //跳转到品种编辑界面
                Intent intent = new Intent(QuotesOptionalAdjustListActivity.this,QuotesOptionalEditActivity.class);
                QuotesOptionalAdjustListActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void remove(int which) {
        // Only redraws; neither list changes here, and items are removed through the delete button
        // instead.
        mQuotesOptionalEditListAdapter.notifyDataSetChanged();
    }

    @Override
    public void drop(int from, int to) {
        // Moves one TID: with [a, b, c], drop(0, 2) removes a to leave [b, c], then inserts it at
        // index 2, giving [b, c, a].
        String movedtid = mOptionalList.get(from);
        mOptionalList.remove(from);
        mOptionalList.add(to, movedtid);
        // Optional flags do not change on a reorder, so only the new order needs saving.
        saveOptionalTids();
        mQuotesOptionalEditListAdapter.notifyDataSetChanged();
    }
    /** 初始化数据 */
    private void initData(){
        String optionalTids = InitData.getInstance(this).getOptionalTIDs();
        if(null == mEditListData){
            mEditListData = new ArrayList<QuotesItemBean>();
        }else{
            mEditListData.clear();
        }
        List<QuotesDataViewBean> quotesDataViewBeans = QuotesMainLogic.getInstance().getQuotesDataViewBeans();

        // split runs before the empty check; for "" it yields one empty element, which the check
        // below keeps out of mOptionalList.
        String[] temp = optionalTids.split(",");
        // A fresh list is made on each start, so an existing adapter is handed the new instance
        // through setList below.
        mOptionalList = new ArrayList<String>();
        if(optionalTids.equals("")){
        }else{
            for(String t:temp){
                mOptionalList.add(t);
            }
        }
        // Beans come in group order, while the saved TID order is held separately in
        // mOptionalList.
        for(int i = 0; i < quotesDataViewBeans.size(); i++){
            List<QuotesItemBean> beans = quotesDataViewBeans.get(i).getItems();
            for(QuotesItemBean quotesItemBean:beans){
                boolean isOptional = quotesItemBean.isOptional();
                if(isOptional){
                    mEditListData.add(quotesItemBean);
                }
            }
        }
        // The adapter and its listener are created once; later starts only swap in the rebuilt
        // lists.
        if(null == mQuotesOptionalEditListAdapter){
            mQuotesOptionalEditListAdapter = new QuotesOptionalEditListAdapter(this, mOptionalList, mEditListData);
            mDragAndDropListView.setAdapter(mQuotesOptionalEditListAdapter);
            mQuotesOptionalEditListAdapter.setOnItemDeleteListener(this);
        }else{
            mQuotesOptionalEditListAdapter.setList(mOptionalList);
            mQuotesOptionalEditListAdapter.setQuotesItemBeans(mEditListData);
            mQuotesOptionalEditListAdapter.notifyDataSetChanged();
        }
        if(InitData.DEBUG){
            Log.v("hello", mEditListData.toString());
        }
    }

    private void deleteOptionalTids(){

        List<QuotesItemBean> itemBeans = new ArrayList<QuotesItemBean>();
        List<String> strings = new ArrayList<String>();
        // Marked beans are collected first and removed afterwards, so mEditListData is not
        // modified while it is being iterated.
        for(QuotesItemBean bean:mEditListData){

            if(bean.isDelete()){
                itemBeans.add(bean);
                strings.add(bean.getTid());
            }
        }

        //从adapter中的数据集合中移除
        mEditListData.removeAll(itemBeans);
        // mOptionalList loses the same TIDs as the bean list, keeping the two lists in step.
        mOptionalList.removeAll(strings);

        //隐藏按钮
        mDeleteLayout.setVisibility(View.GONE);

        mQuotesOptionalEditListAdapter.notifyDataSetChanged();

        //处理并保存自选品种tids
        handleOptionalData();
    }



    /** 拖动或者删除后对数据进行处理 并赋值*/
    private void handleOptionalData(){
        if(InitData.DEBUG){
            Log.v("queue", mOptionalList.toString());
        }
        List<QuotesDataViewBean> dataViewBeans = QuotesMainLogic.getInstance().getQuotesDataViewBeans();

        // Each item in every group is flagged optional only if its TID is still in mOptionalList,
        // so deleted items lose the flag in the shared data.
        for(int i = 0; i < dataViewBeans.size(); i++){
            List<QuotesItemBean> beans = dataViewBeans.get(i).getItems();
            for(QuotesItemBean quotesItemBean:beans){
                String id = quotesItemBean.getTid();
                if(mOptionalList.contains(id)){
                    quotesItemBean.setIsOptional(true);
                }else{
                    quotesItemBean.setIsOptional(false);
                }
            }
        }
        //保存自选tids
        saveOptionalTids();
    }
    /**保存自选tids*/
    private void saveOptionalTids(){
        // A comma follows each entry whose index is not the last, so [b, c, a] gives "b,c,a" and
        // an empty list saves "".
        String tids = "";
        for(String string:mOptionalList){
            tids += string;
            if(mOptionalList.indexOf(string) != (mOptionalList.size() - 1)){
                tids += ",";
            }
        }
        InitData.getInstance(this).setOptionalTIDs(tids);
        if(InitData.DEBUG){
            Log.v("queue", mOptionalList.toString());
        }
    }
    @Override
    public void onItemDelete() {
        // Runs when the adapter reports a change to an item's delete mark; only the button state
        // is updated, and no data is removed yet.
        handleDeleteData();
    }
    private void handleDeleteData(){
        // All marks are recounted each time, so the label stays right whether a mark was added or
        // cleared; for example, two marked items show a count of 2.
        int count = 0;
        for(QuotesItemBean bean:mEditListData){
            if(bean.isDelete()){
                count ++;
            }
        }
        if(count == 0){
            //隐藏按钮
            mDeleteLayout.setVisibility(View.GONE);
        }else{
            //显示删除按钮
            mDeleteLayout.setVisibility(View.VISIBLE);
            mDeleteTextView.setText("删除 ("+count+")");
        }
    }
}
