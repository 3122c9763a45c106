/*
 * Lets the user reorder and remove optional quote items on a drag-and-drop grid, and saves the
 * result. onStart gathers two inputs for QuotesOptionalEditAdapter: the saved comma-separated TID
 * string from InitData, and every item flagged optional across the groups held by QuotesMainLogic.
 * When the adapter reports a delete or an exchange, handleOptionalData takes the adapter's TID
 * list as the new truth. It rewrites each item's optional flag from that list and saves the joined
 * string back to InitData. The add button opens QuotesOptionalEditActivity, and its changes are
 * picked up when onStart runs again on return.
 */
package com.bridaza.activity.quotes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.bridaza.R;
import com.bridaza.adapter.DragGridViewAdapter;
import com.bridaza.adapter.QuotesOptionalEditAdapter;
import com.bridaza.bean.QuotesDataViewBean;
import com.bridaza.bean.QuotesItemBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.view.DragAndDropGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情tab中点击自选品种中编辑按钮跳转过来的界面
 * 处理拖动、删除选中的自选品种
 */
public class QuotesOptionalAdjustActivity extends BaseActivity implements QuotesOptionalEditAdapter.onGridItemDeleteListener,DragGridViewAdapter.onItemExchangeListener {

    private DragAndDropGridView mDragAndDropGridView;
    private Button mAddOptionalButton;
    private QuotesOptionalEditAdapter mQuotesOptionalEditAdapter;
    private List<QuotesItemBean> mEditListData;

    /**
     * Only the views are set up here. Data loading sits in onStart so it reruns each time the
     * screen becomes visible again, for example after the edit screen closes.
     */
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
        setContentView(R.layout.quotes_optional_adjust_view);
        mDragAndDropGridView =(DragAndDropGridView)findViewById(R.id.quotesAdjustDragAndDropGridView);
        mAddOptionalButton = (Button)findViewById(R.id.addOptionalButton);

        mAddOptionalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //跳转到品种编辑界面
                Intent intent = new Intent(QuotesOptionalAdjustActivity.this,QuotesOptionalEditActivity.class);
                QuotesOptionalAdjustActivity.this.startActivity(intent);
            }
        });
    }

    /** 初始化数据 */
    private void initData(){
        // The saved TIDs form one comma-separated string, and an empty string means no optional
        // items.
        String optionalTids = InitData.getInstance(this).getOptionalTIDs();
        // The list is reused and cleared on later starts, so items from the previous pass are not
        // added a second time.
        if(null == mEditListData){
            mEditListData = new ArrayList<QuotesItemBean>();
        }else{
            mEditListData.clear();
        }
        List<QuotesDataViewBean> quotesDataViewBeans = QuotesMainLogic.getInstance().getQuotesDataViewBeans();
        List<Object> optionalList = new ArrayList<Object>();
        if(InitData.DEBUG){
            Log.v("hellooptionalTids",optionalTids);
        }
        // "".split(",") returns one empty element, so the empty case is skipped to keep
        // optionalList empty rather than holding a single "".
        if(optionalTids.equals("")){
        }else{
            String[] items = optionalTids.split(",");
            for(String item:items){
                optionalList.add(item);
            }
        }
        if(InitData.DEBUG){
            Log.v("hello", quotesDataViewBeans.toString());
        }
        // Items are collected in group order, not in the saved TID order; the saved order travels
        // separately in optionalList.
        for(int i = 0; i < quotesDataViewBeans.size(); i++){
            List<QuotesItemBean> beans = quotesDataViewBeans.get(i).getItems();
            for(QuotesItemBean quotesItemBean:beans){
                boolean isOptional = quotesItemBean.isOptional();
                if(isOptional){
                    mEditListData.add(quotesItemBean);
                }
            }
        }
        // The adapter and its listeners are created once; later starts only hand it the rebuilt
        // lists and redraw.
        if(null == mQuotesOptionalEditAdapter){
            mQuotesOptionalEditAdapter = new QuotesOptionalEditAdapter(this, optionalList, mEditListData);
            mQuotesOptionalEditAdapter.setOnDeleteListener(this);
            mQuotesOptionalEditAdapter.setOnItemExchangeListener(this);
            mDragAndDropGridView.setAdapter(mQuotesOptionalEditAdapter);
        }else{
            mQuotesOptionalEditAdapter.setList(optionalList);
            mQuotesOptionalEditAdapter.setQuotesItemBeans(mEditListData);
            mQuotesOptionalEditAdapter.notifyDataSetChanged();
        }
        if(InitData.DEBUG){
            Log.v("hello", mEditListData.toString());
        }
    }

    @Override
    public void onItemDelete() {
        handleOptionalData();
    }

    @Override
    public void onItemExchange(int startID, int endID) {
        // The new order is taken from the adapter's list inside handleOptionalData rather than
        // from startID and endID.
        handleOptionalData();
    }

    /** 拖动或者删除后对数据进行处理 */
    private void handleOptionalData(){
        // After a drag or delete the adapter's list is the source of truth, and every TID still in
        // it stays optional.
        List<Object> optionalList =mQuotesOptionalEditAdapter.getList();
        if(InitData.DEBUG){
            Log.v("queue", optionalList.toString());
        }
        List<QuotesDataViewBean> dataViewBeans = QuotesMainLogic.getInstance().getQuotesDataViewBeans();

        // Every item in every group gets its flag rewritten, so an item whose TID has left the
        // list becomes non-optional.
        for(int i = 0; i < dataViewBeans.size(); i++){
            List<QuotesItemBean> beans = dataViewBeans.get(i).getItems();
            for(QuotesItemBean quotesItemBean:beans){
                String id = quotesItemBean.getTid();
                if(optionalList.contains(id)){
                    quotesItemBean.setIsOptional(true);
                }else{
                    quotesItemBean.setIsOptional(false);
                }
            }
        }

        // A comma is appended unless the entry's index is the last one, so [a, b, c] gives "a,b,c"
        // and an empty list gives "".
        String tids = "";
        for(Object object:optionalList){
            tids += object.toString();
            if(optionalList.indexOf(object) != (optionalList.size() - 1)){
                tids += ",";
            }
        }
        if(InitData.DEBUG){
            Log.v("queue", tids);
        }
        if(InitData.DEBUG){
            Log.v("queue", tids.split(",").length + "");
        }
        // Persisting here lets the next initData, and the other optional screens that read
        // getOptionalTIDs, see the new order.
        InitData.getInstance(this).setOptionalTIDs(tids);
        if(InitData.DEBUG){
            Log.v("queue", optionalList.toString());
        }
    }
}
