/*
 * A two-list dialog for choosing a precious-metal quote. The left list shows the categories from
 * QuotesMainLogic and the right list shows the items of the selected category. Tapping an item
 * opens QuotesRemindDetailActivity with its id and name, then closes the dialog. Views and
 * adapters are built in the constructor and the listeners are attached in onCreate. onStart
 * refills the right list from the type adapter's selection each time the dialog is shown.
 */
package com.bridaza.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bridaza.R;
import com.bridaza.activity.services.QuotesRemindDetailActivity;
import com.bridaza.adapter.MetalsNameListAdapter;
import com.bridaza.adapter.MetalsTypeListAdapter;
import com.bridaza.bean.QuotesDataViewBean;
import com.bridaza.bean.QuotesItemBean;
import com.bridaza.common.BaseDialog;
import com.bridaza.logic.QuotesMainLogic;

import java.util.List;

public class QuotesListDialog extends BaseDialog
{
	
	private ListView mMetalsTypeListView;
	/**
	 * Set to 1 at construction and on each category tap; item lookups use the type adapter's
	 * selection instead.
	 */
	private int mMetalsTypeSelect;
	private ListView mMetalsNameListView;
	private List<QuotesDataViewBean> mQuotesDataViewBeans;
	private MetalsTypeListAdapter mTypeListAdapter;
	private MetalsNameListAdapter mNameListAdapter;

	public QuotesListDialog(Context context)
	{
		super(context);
		mMetalsTypeSelect=1;
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setListener();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Scrolls the category list to the top; the adapter's selected item is left as it was.
		mMetalsTypeListView.setSelection(0);
		// Any exception, for example when there are no categories, is ignored and the item list
		// keeps its previous contents.
		try
		{//更新
			mNameListAdapter.setList(mQuotesDataViewBeans.get(mTypeListAdapter.getSelectedItem()).getItems());
			mNameListAdapter.notifyDataSetChanged();
		}
		catch(Exception ex)
		{
					
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initView()
	{
		addContentView(R.layout.quotes_list_view);
		setTitle("选择贵金属种类");
		mMetalsTypeListView=(ListView)findViewById(R.id.metalsTypeListView);
		mMetalsNameListView=(ListView)findViewById(R.id.metalsNameListView);

		mMetalsTypeListView.setDivider(null);

		mQuotesDataViewBeans = QuotesMainLogic.getInstance().getQuotesDataViewBeans();
		mTypeListAdapter=new MetalsTypeListAdapter(getContext());
		mTypeListAdapter.setList(mQuotesDataViewBeans);
		mMetalsTypeListView.setAdapter(mTypeListAdapter);

		mNameListAdapter=new MetalsNameListAdapter(getContext());
		mNameListAdapter.setHideIcon(true);
		mMetalsNameListView.setAdapter(mNameListAdapter);
	}

	private void setListener()
	{
		mMetalsTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's selection is updated along with the field, because onStart and the
				// item click both read from the adapter.
				mMetalsTypeSelect=position;
				mTypeListAdapter.setSelectedItem(position);
				mTypeListAdapter.notifyDataSetChanged();
				mNameListAdapter.setList(mQuotesDataViewBeans.get(position).getItems());
				mNameListAdapter.notifyDataSetChanged();
			}
		});
		
		mMetalsNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	
		    	Intent intent = null;
		    	// Finds the quote through the type adapter's selected category and the tapped row.
		    	QuotesItemBean quotesItemBean=mQuotesDataViewBeans.get(mTypeListAdapter.getSelectedItem()).getItem(position);
		    	intent = new Intent(QuotesListDialog.this.getContext(), QuotesRemindDetailActivity.class);
	    		Bundle bundle = new Bundle();
	    		bundle.putString("id", quotesItemBean.getTid());
	    		bundle.putString("name", quotesItemBean.getName());
	    		intent.putExtras(bundle);
	    		QuotesListDialog.this.getContext().startActivity(intent);
	    		QuotesListDialog.this.dismiss();
		    }
		});
		
		// The confirm button is labelled "关闭" and only dismisses the dialog.
		setSureButtonClickListener("关闭", new ClickListener());
	}

	private class ClickListener implements android.view.View.OnClickListener
	{

		public void onClick(View v)
		{
			QuotesListDialog.this.dismiss();
		}

	}

}
