/*
 * Lets the user pick which quote items are optional through two linked lists: the groups from
 * QuotesMainLogic, and the items of the selected group. Tapping an item toggles its tick and the
 * optional flag in its bean. handleOptionalType then reconciles the saved comma-separated TID
 * string from InitData with the flags of all items, saves the string and updates the on-screen
 * count. The name adapter can also report a change through onOptionalQuotesChanged, which runs the
 * same reconciliation.
 */
package com.bridaza.activity.quotes;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.adapter.MetalsNameListAdapter;
import com.bridaza.adapter.MetalsTypeListAdapter;
import com.bridaza.bean.QuotesDataViewBean;
import com.bridaza.bean.QuotesItemBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesMainLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情tab中点击自选品种中编辑按钮跳转过来的界面
 * 用于进行自选品种的添加与删除
 */
public class QuotesOptionalEditActivity extends BaseActivity implements MetalsNameListAdapter.onOptionalQuotesChangedListener {

    private ListView mMetalsTypeListView,mMetalsNameListView;
    private MetalsTypeListAdapter mTypeListAdapter;
    private MetalsNameListAdapter mNameListAdapter;
    /**
     * Holds the group list obtained from QuotesMainLogic; the optional flags set on this screen
     * are written into these item beans.
     */
    private List<QuotesDataViewBean> mQuotesDataViewBeans;
    private int mMetalsTypeSelect = 1;
    private TextView mOptionalNumTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scrolls the group list to its top row; the type adapter's own selected index is not
        // changed by this.
        mMetalsTypeListView.setSelection(0);
        // Refills the item list for the group the type adapter marks as selected. Any exception
        // here, such as an index outside the group list, is swallowed, and the item list keeps its
        // previous contents.
        try {
            mNameListAdapter.setList(mQuotesDataViewBeans.get(mTypeListAdapter.getSelectedItem()).getItems());
            mNameListAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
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
        setContentView(R.layout.quotes_optional_edit_view);
        mMetalsTypeListView = (ListView) findViewById(R.id.metalsTypeListView);
        mMetalsNameListView = (ListView) findViewById(R.id.metalsNameListView);
        mOptionalNumTextView = (TextView) findViewById(R.id.optionalNumTextView);


        // Count shown at start: "".split(",") has length 1, so the empty string is checked first,
        // while "a,b" shows 2.
        String optional = InitData.getInstance(this).getOptionalTIDs();
        String[] optionalItems = optional.split(",");
        mOptionalNumTextView.setText((optional.equals("") ? 0 : optionalItems.length) + "");

        mMetalsTypeListView.setDivider(null);

        mQuotesDataViewBeans = QuotesMainLogic.getInstance().getQuotesDataViewBeans();

        mTypeListAdapter = new MetalsTypeListAdapter(getApplicationContext());
        mTypeListAdapter.setList(mQuotesDataViewBeans);
        mMetalsTypeListView.setAdapter(mTypeListAdapter);

        mNameListAdapter = new MetalsNameListAdapter(getApplicationContext());
        mNameListAdapter.setOnOptionalQuotesChangedListener(this);
        mMetalsNameListView.setAdapter(mNameListAdapter);

    }

    private void setListener(){
        mMetalsTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Records the tapped position, marks that group in the type adapter and switches
                // the item list to its items.
                mMetalsTypeSelect = position;
                mTypeListAdapter.setSelectedItem(position);
                mTypeListAdapter.notifyDataSetChanged();

                mNameListAdapter.setList(mQuotesDataViewBeans.get(position).getItems());
                mNameListAdapter.notifyDataSetChanged();
            }
        });

        mMetalsNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The bean is found through the type adapter's selected group, so that selection
                // must match the items shown, which the group click handler keeps in step.
                QuotesItemBean quotesItemBean = mQuotesDataViewBeans.get(mTypeListAdapter.getSelectedItem()).getItem(position);
                // The tick image's selected state acts as the toggle: it flips, and the bean's
                // optional flag is set to the new state.
                View iv = view.findViewById(R.id.metalSelectImageView);
                boolean isSelect = iv.isSelected();
                isSelect = !isSelect;
                iv.setSelected(isSelect);
                quotesItemBean.setIsOptional(isSelect);
                //处理品种类型
                handleOptionalType();
            }
        });
    }

    /** 点击名称后选中或取消对应的品种 */
    private void handleOptionalType(){
        // Starts from the saved order, so TIDs already chosen keep their places.
        String optional = InitData.getInstance(this).getOptionalTIDs();
        String[] optionalItems = optional.split(",");
        List<String> optionalList = new ArrayList<String>();
        if(optional.equals("")){
        }else{
            for(String t:optionalItems){
                optionalList.add(t);
            }
        }
        if(InitData.DEBUG){
            Log.v("queue", optionalList.toString());
        }
        // Checks every item in every group: a saved TID whose item is no longer optional is
        // removed, and an optional item not yet saved is appended. With "a,b" saved, deselecting a
        // and selecting c gives [b, c].
        for(int i = 0; i < mQuotesDataViewBeans.size(); i++){
            List<QuotesItemBean> beans = mQuotesDataViewBeans.get(i).getItems();
            for(QuotesItemBean quotesItemBean:beans){
                String id = quotesItemBean.getTid();
                boolean isOptional = quotesItemBean.isOptional();
                if(optionalList.contains(id)){
                    if(!isOptional){
                        optionalList.remove(id);
                    }
                }else{
                    if(isOptional){
                        optionalList.add(id);
                    }
                }
            }
        }


        // A comma goes after each entry unless its index is the last, so [b, c] becomes "b,c".
        String tids = "";
        for(String string:optionalList){
            tids += string;
            if(optionalList.indexOf(string) != (optionalList.size() - 1)){
                tids += ",";
            }
        }

        // The label count checks for the empty string first because splitting "" yields one
        // element.
        String[] temp = tids.split(",");

        mOptionalNumTextView.setText((tids.equals("") ? 0 : temp.length) + "");
        if(InitData.DEBUG){
            Log.v("queue", tids);
        }
        if(InitData.DEBUG){
            Log.v("queue", tids.split(",").length + "");
        }
        // Each toggle saves at once, so leaving the screen needs no further save step.
        InitData.getInstance(this).setOptionalTIDs(tids);
        if(InitData.DEBUG){
            Log.v("queue", optionalList.toString());
        }
    }

    @Override
    public void onOptionalQuotesChanged() {
        // Runs the same reconciliation as an item tap, using whatever flags the adapter has
        // changed.
        handleOptionalType();
    }
}
