/*
 * Shows the mall's product list and an advert carousel, loading both through background services
 * whose results come back as broadcasts. When the user is logged in, onStart starts the product
 * list and advert services. Each service answers on the registered action with a "flag" extra. The
 * receiver then reads the matching result and data from the shared MallLogic singleton and redraws
 * the list or the carousel. List rows and carousel pages are mapped back to MallLogic's lists by
 * position. That mapping only holds while the views are rebuilt from those same lists in the same
 * order.
 */
package com.bridaza.activity.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.adapter.MallProductListAdapter;
import com.bridaza.bean.MallAdBean;
import com.bridaza.bean.MallProductBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.MallLogic;
import com.bridaza.service.mall.MallAdService;
import com.bridaza.service.mall.MallProductListService;
import com.bridaza.util.LoadImageUtil;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

/**
 * Mall home screen. It lists products and an advert carousel, both loaded by background services
 * and delivered back through the "com.bridaza.mallMainReceiver" broadcast.
 */
public class MallActivity extends BaseActivity implements View.OnClickListener,
        MallProductListAdapter.OnProductGetButtonClickListener, AdapterView.OnItemClickListener {

    private MallProductListAdapter mMallProductListAdapter;

    private View mMallAdView;

    private Button mMallProductGotButton;

    private Intent mGetMallProductListService;

    private Intent mMallAdService;

    /**
     * Registered in onStart and unregistered in onStop, so broadcasts sent while the screen is
     * stopped are not received. Each start therefore requests fresh data.
     */
    private ActivityReceiver mReceiver = new ActivityReceiver();

    /**
     * Must match the action the product list and advert services broadcast on; flag 100 marks
     * product list results and flag 500 marks advert results.
     */
    private IntentFilter mIntentFilter = new IntentFilter(
            "com.bridaza.mallMainReceiver");

    private ListView mMallProductListView;

    private SwipeView mMallAdSwipeView;

    private RelativeLayout mMallAdPageControlLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so BaseActivity already knows this screen requires a login
        // when it initialises.
        setNeedLogin(true);

        super.onCreate(savedInstanceState);

        initView();

    }

    @Override
    protected void onStart() {

        // MallGotActivity sets this shared singleton value to 1, so the value seen by later code
        // depends on which mall screen started last.
        MallLogic.getInstance().setMallType(0);

        super.onStart();

        registerReceiverNotExported(mReceiver, mIntentFilter);

        // Both requests are skipped when no one is logged in, so the list and carousel stay as
        // they are until a later start after login.
        if (AccountLogic.getInstance().isHasLogin()) {

            getMallProductData();

            getMallAd();

        }

    }

    @Override
    protected void onStop() {

        super.onStop();

        // Pairs with the registration in onStart; each stop must follow a start, or
        // unregisterReceiver fails on an unregistered receiver.
        unregisterReceiver(mReceiver);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Looks up the views, wires the adapter and listeners, and builds the two service intents once
     * so onStart can restart the same services on every visit.
     */
    private void initView() {

        setContentView(R.layout.mall_view);

        mMallAdSwipeView = (SwipeView) findViewById(R.id.mallAdSwipeView);

        mMallProductGotButton = (Button) findViewById(R.id.mallProductGotButton);

        mMallProductListView = (ListView) findViewById(R.id.mallProductListView);

        mMallProductListAdapter = new MallProductListAdapter(this);

        mMallProductListAdapter.setOnProductGetButtonClickListener(this);

        mMallProductListView.setAdapter(mMallProductListAdapter);

        mMallProductListView.setOnItemClickListener(this);

        mGetMallProductListService = new Intent(this,
                MallProductListService.class);

        mMallAdService = new Intent(this, MallAdService.class);

        mMallProductGotButton.setOnClickListener(this);

        mMallAdView = findViewById(R.id.mallAdView);

        mMallAdPageControlLayout = (RelativeLayout) findViewById(R.id.mallAdPageControlLayout);

        findViewById(R.id.accountImageView).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(),
                                AccountMainActivity.class);
                        startActivity(intent);
                    }
                });

    }

    /**
     * Appends one ImageView per advert bean to the swipe view and attaches a fresh page indicator.
     * The receiver clears the swipe container first, so after a refresh page i corresponds to
     * getMallAdBeans().get(i). MallAdClickListener relies on that correspondence.
     */
    private void refreshView() {

        LoadImageUtil loadImage = new LoadImageUtil();

        List<MallAdBean> adBeans = MallLogic.getInstance().getMallAdBeans();

        if (adBeans.size() != 0) {

            mMallAdView.setVisibility(View.VISIBLE);

            for (int i = 0; i < adBeans.size(); i++) {

                final MallAdBean adBean = adBeans.get(i);

                final ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setOnClickListener(new MallAdClickListener());
                String name = adBean.getImageUrl().replaceAll("/", "");
                loadImage.loadImageByUrl(adBean.getImageUrl(), imageView, name);
                mMallAdSwipeView.addView(imageView);

            }

            // Removes any indicator from an earlier refresh so only one PageControl is ever
            // attached to the layout.
            mMallAdPageControlLayout.removeAllViews();

            PageControl pageControl = new PageControl(getBaseContext());

            mMallAdPageControlLayout.addView(pageControl);

            mMallAdSwipeView.setPageControl(pageControl);

        } else {

            // With no adverts the whole advert area is hidden, not left as an empty carousel.
            mMallAdView.setVisibility(View.GONE);

        }

    }

    /**
     * Hands the adapter the same list that onItemClick and onProductGetButtonClick index by
     * position, and shows the tip text only when that list is empty.
     */
    private void refreshProductList() {

        List<MallProductBean> beans = MallLogic.getInstance()
                .getMallProductsInfoBean().getMallProductBeans();

        mMallProductListAdapter.setMallProductBeans(beans);

        mMallProductListAdapter.notifyDataSetChanged();

        if (beans.size() == 0) {

            findViewById(R.id.tipTextView).setVisibility(View.VISIBLE);

        } else {

            findViewById(R.id.tipTextView).setVisibility(View.GONE);

        }

    }

    private void getMallProductData() {

        showProgressDialog(R.string.data_loading);

        startService(mGetMallProductListService);

    }

    private void getMallAd() {

        showProgressDialog(R.string.data_loading);

        startService(mMallAdService);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.mallProductGotButton:

            Intent intent = new Intent(this, MallGotActivity.class);

            startActivity(intent);

            break;

        default:
            break;
        }

    }

    /**
     * The position from the adapter's button selects the product in MallLogic's list, and that
     * product's id is passed on as the "id" extra.
     */
    @Override
    public void onProductGetButtonClick(int position) {

        Intent intent = new Intent(this, MallSubmitInfoActivity.class);

        intent.putExtra("id", MallLogic.getInstance().getMallProductsInfoBean()
                .getMallProductBean(position).getId());

        startActivity(intent);

    }

    private class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();

            // Flag 100 is the product list result and flag 500 the advert result; any other value
            // is ignored.
            int flag = extras.getInt("flag");

            switch (flag) {

            // 商品列表数据
            case 100:

                dismissProgressDialog();

                ResultBean resultBean = MallLogic.getInstance()
                        .getMallProductListResult();

                // Only stat 200 refreshes the list; any other stat shows the result's data text as
                // a prompt and keeps the old list.
                switch (resultBean.getStat()) {
                case 200:

                    refreshProductList();

                    break;

                default:

                    showPrompt(resultBean.getData());

                    break;
                }

                break;

            // 商城广告数据
            case 500:

                dismissProgressDialog();

                resultBean = MallLogic.getInstance().getMallAdResult();

                switch (resultBean.getStat()) {
                case 200:

                    // The container is emptied before refreshView appends pages, otherwise the
                    // adverts would be added again after the old ones and click positions would no
                    // longer match the bean list. A non-200 advert result leaves the current
                    // carousel untouched.
                    mMallAdSwipeView.getChildContainer().removeAllViews();

                    refreshView();

                    break;

                default:

                    break;
                }

                break;

            default:
                break;
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        Intent intent = new Intent(this, MallProductActivity.class);

        intent.putExtra("id", MallLogic.getInstance().getMallProductsInfoBean()
                .getMallProductBean(position).getId());

        startActivity(intent);

    }

    /**
     * Finds the clicked page's index in the swipe container and uses that index to pick the advert
     * bean. It then opens that bean's detail URL in WebViewActivity.
     */
    private class MallAdClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(getBaseContext(), WebViewActivity.class);

            int position = mMallAdSwipeView.getChildContainer().indexOfChild(v);

            String url = MallLogic.getInstance().getMallAdBeans()
                    .get(position).getDetailUrl();

            intent.putExtra("title", "商城活动详情");

            intent.putExtra("url", url);

            startActivity(intent);

        }

    }

}
