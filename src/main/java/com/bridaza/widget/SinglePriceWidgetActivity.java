/*
 * Configures a single-metal price home screen widget. The left list shows quote categories from
 * QuotesMainLogic and the right list shows the items of the selected category. If no data is
 * loaded, it shows a progress dialog and starts QuotesGetTypeService, and a broadcast on the
 * receiver's action with flag 100 then dismisses the dialog and refreshes. Choosing an item adds a
 * record for it to the stored widget string, pushes an initial RemoteViews with placeholder prices
 * and returns RESULT_OK to the host. It then starts the monitor and manual refresh services before
 * finishing.
 */
package com.bridaza.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.bridaza.LoadActivity;
import com.bridaza.R;
import com.bridaza.adapter.MetalsNameListAdapter;
import com.bridaza.adapter.MetalsTypeListAdapter;
import com.bridaza.bean.QuotesDataViewBean;
import com.bridaza.bean.QuotesItemBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.logic.WidgetLogic;
import com.bridaza.service.DaemonManualService;
import com.bridaza.service.MonitorService;
import com.bridaza.service.quotes.QuotesGetTypeService;

import java.util.List;

/**
 * 单一金属价格桌面插件配置Activity
 */
public class SinglePriceWidgetActivity extends BaseActivity {
	private static final String mPerfName = "com.bridaza.widget";
	private Intent mQuotesGetTypeService;
	private MetalsTypeListAdapter mTypeListAdapter;
	private ListView mMetalsTypeListView;
	private MetalsNameListAdapter mNameListAdapter;
	private ListView mMetalsNameListView;
	/**
	 * Shared by both list click handlers; positions in the left list index into it, so it must be
	 * the same list the type adapter is showing.
	 */
	private List<QuotesDataViewBean> mQuotesDataViewBeans;
	
	/**
	 * Stays 0 when the launching intent has no extras, and becomes INVALID_APPWIDGET_ID when
	 * extras exist but lack the id.
	 */
	private int mAppWidgetId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set first so that leaving before an item is chosen reports cancellation, and the widget
        // host then drops the widget.
        setResult(RESULT_CANCELED);
        
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        // 初始化视图
        initView();
        setListener();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// 注册广播接收器
    	registerReceiverNotExported(mReceiver, mIntentFilter);
    	
    	// 刷新视图
    	refreshView();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	// 反注册广播接收器
    	unregisterReceiver(mReceiver);
    	//结束数据获取服务
    	stopService(mQuotesGetTypeService);
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * 初始化
     */
    private void initView() {
        setContentView(R.layout.widget_single_price_view);
        mQuotesGetTypeService = new Intent(this, QuotesGetTypeService.class);
        
        // 设置行情列表
        mMetalsTypeListView = (ListView)findViewById(R.id.metalsTypeListView);
        mMetalsNameListView = (ListView)findViewById(R.id.metalsNameListView);
        mMetalsTypeListView.setDivider(null);
        
        // 获取行情数据
        mQuotesDataViewBeans = QuotesMainLogic.getInstance().getQuotesDataViewBeans();
        
        // 设置适配器
        mTypeListAdapter = new MetalsTypeListAdapter(this);
        mTypeListAdapter.setList(mQuotesDataViewBeans);
        mMetalsTypeListView.setAdapter(mTypeListAdapter);
        mNameListAdapter = new MetalsNameListAdapter(this);
        // 设置隐藏图标
        mNameListAdapter.setHideIcon(true);
        // 设置适配器
        mMetalsNameListView.setAdapter(mNameListAdapter);
    }
    
    /**
     * 刷新视图
     */
    private void refreshView() {
        // 获取行情数据并视图设置
        if (QuotesMainLogic.getInstance().getQuotesDataGroup().getDataViewBeanSize() == 0) {
            showProgressDialog(R.string.data_loading);
            startService(mQuotesGetTypeService);
        } 
        else {
            // Scrolls the category list back to the top; the selected category stays whatever the
            // type adapter holds.
            mMetalsTypeListView.setSelection(0);
            mQuotesDataViewBeans = QuotesMainLogic.getInstance().getQuotesDataViewBeans();
            mTypeListAdapter.setList(mQuotesDataViewBeans);
            // 更新数据
            mTypeListAdapter.notifyDataSetChanged();
            // （类型行情界面）使用异常捕获，处理第一次进入行情时数据列表为空的崩溃问题
            try {
                // 获得金属行情类列表
                mNameListAdapter.setList(mQuotesDataViewBeans.get(mTypeListAdapter.getSelectedItem()).getItems());
                // 更新数据
                mNameListAdapter.notifyDataSetChanged();
            }
            catch (Exception e) {

            }
        }
    }

    /**
     * 设置listener处理规则为：
     * 1.点击左侧栏目时高亮左侧栏目，并在右侧加载对应的子项目
     * 2.点击右侧子项目时添加对应的桌面插件
     */
    private void setListener() {
        // 点击左侧类别事件处理
        mMetalsTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 设置所选的行情类型
                mTypeListAdapter.setSelectedItem(position);
                // 更新数据
                mTypeListAdapter.notifyDataSetChanged();
                // 设置右侧金属行情类列表
                mNameListAdapter.setList(mQuotesDataViewBeans.get(position).getItems());
                // 更新数据
                mNameListAdapter.notifyDataSetChanged();
            }
        });
        
        // 点击右侧子项目事件处理
        mMetalsNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取所选的行情类型的子项目
                QuotesItemBean bean = mQuotesDataViewBeans.get(mTypeListAdapter.getSelectedItem()).getItem(position);
                String str = InitData.getInstance(SinglePriceWidgetActivity.this).getWidgetIds();

                Log.v("widget_str",str);
                
                // 存储桌面插件添加
                String newStr = mAppWidgetId + "," + bean.getTid() + "," + bean.getName()+ "@";
                
                str += newStr; 
                Log.v("widget_str",str);
                // 更新全局微件IDs缓存
                InitData.getInstance(SinglePriceWidgetActivity.this).setWidgetIds(str);

                // 创建widget布局
                RemoteViews rView = new RemoteViews(getPackageName(), R.layout.widget_single_price);

                // 设置界面显示的数据
                rView.setTextViewText(R.id.widgetSinglePriceName, bean.getName());
                // Placeholder values shown until a price update reaches the widget.
                rView.setTextViewText(R.id.widgetSinglePricePrice, "N/A");
                rView.setTextViewText(R.id.widgetSinglePriceUpdown, "N/A");

                // 创建启动主界面的intent
                Intent intentClick = new Intent(SinglePriceWidgetActivity.this, LoadActivity.class);
                // Putting the widget id in the action makes each widget's intent differ, so the
                // PendingIntents of different widgets are not treated as the same one.
                intentClick.setAction("com.bridaza.widget"+mAppWidgetId);
                intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // 点击Widget会携带该参数，通过该参数可以知道进入的widget

                // 设置当显示widget的layout被点击时，启动主界面
                PendingIntent pendingIntent = PendingIntent.getActivity(SinglePriceWidgetActivity.this, 0, intentClick, 0);
                rView.setOnClickPendingIntent(R.id.WidgetSingleLinearLayout, pendingIntent);

                // 点击数据区域时手动刷新数据
                Intent intentService = new Intent(SinglePriceWidgetActivity.this, DaemonManualService.class);
                PendingIntent pendingIntentService = PendingIntent.getService(SinglePriceWidgetActivity.this, 0, intentService, 0);
                rView.setOnClickPendingIntent(R.id.WidgetSinglePriceContent, pendingIntentService);


                // 获得appWidgetManager对象
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SinglePriceWidgetActivity.this);
                // 更新widget
                appWidgetManager.updateAppWidget(mAppWidgetId, rView);

                // 设置返回数据
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // RESULT_OK with the widget id tells the host that configuration finished and the
                // widget should be kept.
                setResult(RESULT_OK, resultValue);

                WidgetLogic.getInstance().setGetWidgetPrice(false);

                Intent intentMonitor = new Intent();
                intentMonitor.setClass(getBaseContext(), MonitorService.class);
                getBaseContext().startService(intentMonitor);
                
                showPrompt("桌面插件添加成功\n" +
                		   "默认刷新时间"+InitData.getInstance(getBaseContext()).getWidgetRefreshClock()+"秒\n");
                showPrompt("点击桌面插件标题可开启应用\n" +
                           "点击数据区域可手动刷新数据");
                Intent i = new Intent();
                i.setClass(SinglePriceWidgetActivity.this, DaemonManualService.class);
                startService(i);
                // 关闭Activity
                finish();
            }
        });
    }

    // 活动广播接收器
    private ActivityReceiver mReceiver = new ActivityReceiver();
    // 广播过滤器
    private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.WidgetSinglePriceReceiver");
    private class ActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getExtras().getInt("flag");
            
            // 根据不同的标识进行处理
            switch (flag) {
                // Only flag 100 is handled: it closes the loading dialog and refreshes both lists.
                // Any other flag, or a missing one read as 0, is ignored.
                case 100:
                    dismissProgressDialog();
                    refreshView();
                	break;

                default:
                	break;
            }
        }
    }
}
