/*
 * Lists the products the user has already taken, with the same advert carousel as the main mall
 * screen and a way to cancel an order. When the user is logged in, onStart starts the taken-list
 * and advert services. Flag 100 on the registered action delivers the taken list, 500 the adverts
 * and 200 a cancel result. Cancelling stores the chosen order id in the MallLogic singleton and,
 * after the user confirms, starts the cancel service. Its result reloads the taken list and the
 * user info. Row and carousel positions index MallLogic's lists directly, so the views must be
 * rebuilt from those lists in order.
 */
package com.bridaza.activity.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.adapter.MallProductGotListAdapter;
import com.bridaza.bean.MallAdBean;
import com.bridaza.bean.MallProductGotBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.MallLogic;
import com.bridaza.service.mall.MallAdService;
import com.bridaza.service.mall.MallProductCancelOrderService;
import com.bridaza.service.mall.MallProductGotListService;
import com.bridaza.util.LoadImageUtil;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

/**
 * List of products already taken, with the same advert carousel and the ability to cancel an
 * order. Results arrive on "com.bridaza.mallGetReceiver".
 */
public class MallGotActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, MallProductGotListAdapter.OnCancelButtonClickListener {

    private MallProductGotListAdapter mMallProductGotListAdapter;

    private View mMallAdView;

    private Intent mMallGotDataService;

    private Intent mMallAdService;

    private Intent mMallCancelOrderService;

    private ActivityReceiver mReceiver = new ActivityReceiver();

    /**
     * Must match the action the taken-list, advert and cancel services broadcast on.
     */
    private IntentFilter mIntentFilter = new IntentFilter(
            "com.bridaza.mallGetReceiver");

    private ListView mMallProductGotListView;

    private SwipeView mMallAdSwipeView;

    private RelativeLayout mMallAdPageControlLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setNeedLogin(true);

        super.onCreate(savedInstanceState);

        initView();

    }

    @Override
    protected void onStart() {

        // Shared singleton value; MallActivity sets it to 0 on its own start.
        MallLogic.getInstance().setMallType(1);

        // Registered before super.onStart and unregistered before super.onStop, so the receiver's
        // window spans the start and stop handling in BaseActivity.
        registerReceiverNotExported(mReceiver, mIntentFilter);

        super.onStart();

        if (AccountLogic.getInstance().isHasLogin()) {

            getProductGotData();

            getMallAd();

        }

    }

    @Override
    protected void onStop() {

        unregisterReceiver(mReceiver);

        super.onStop();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    private void initView() {

        setContentView(R.layout.mall_got_view);

        ((TextView) findViewById(R.id.titleTextView))
                .setText(R.string.already_product_get);

        mMallAdSwipeView = (SwipeView) findViewById(R.id.mallAdSwipeView);

        mMallProductGotListView = (ListView) findViewById(R.id.mallProductListView);

        mMallProductGotListAdapter = new MallProductGotListAdapter(this);

        mMallProductGotListAdapter.setOnCancelButtonClickListener(this);

        mMallProductGotListView.setAdapter(mMallProductGotListAdapter);

        mMallProductGotListView.setOnItemClickListener(this);

        mMallAdService = new Intent(this, MallAdService.class);

        mMallGotDataService = new Intent(this, MallProductGotListService.class);

        // This intent carries no extras; the order to cancel is chosen beforehand through
        // MallLogic.setCancelOrderId in onCancelButtonClick.
        mMallCancelOrderService = new Intent(this,
                MallProductCancelOrderService.class);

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

    private void getProductGotData() {

        showProgressDialog(R.string.data_loading);

        startService(mMallGotDataService);

    }

    private void getMallAd() {

        showProgressDialog(R.string.data_loading);

        startService(mMallAdService);

    }

    /**
     * Same carousel rebuild as on the main mall screen. Page i must stay matched to
     * getMallAdBeans().get(i) for MallAdClickListener, which is why the receiver empties the
     * container first.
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
                String name = adBean.getImageUrl().replace("/", "");
                loadImage.loadImageByUrl(adBean.getImageUrl(), imageView, name);
                mMallAdSwipeView.addView(imageView);

            }

            mMallAdPageControlLayout.removeAllViews();

            PageControl pageControl = new PageControl(getBaseContext());

            mMallAdPageControlLayout.addView(pageControl);

            mMallAdSwipeView.setPageControl(pageControl);

        } else {

            mMallAdView.setVisibility(View.GONE);

        }

    }

    /**
     * The adapter receives the same list that onItemClick and onCancelButtonClick index by
     * position; the tip text shows only when it is empty.
     */
    private void refreshListView() {

        List<MallProductGotBean> beans = MallLogic.getInstance()
                .getMallProductsGotInfoBean().getMallProductGotBeans();

        mMallProductGotListAdapter.setMallProductGotBeans(beans);

        mMallProductGotListAdapter.notifyDataSetChanged();

        if (beans.size() == 0) {

            findViewById(R.id.tipTextView).setVisibility(View.VISIBLE);

        } else {

            findViewById(R.id.tipTextView).setVisibility(View.GONE);

        }

    }

    private class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();

            int flag = extras.getInt("flag");

            // Unlike the other flags, 200 here identifies a cancel result, and is not a status
            // code.
            switch (flag) {

            // 商品列表数据
            case 100:

                dismissProgressDialog();

                ResultBean resultBean = MallLogic.getInstance()
                        .getMallProductGotResult();

                // A non-200 stat keeps the old list and shows the result's data text.
                switch (resultBean.getStat()) {
                case 200:

                    refreshListView();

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

                    // Clears old pages so appended pages start at index 0 again; a failed advert
                    // result keeps the current carousel.
                    mMallAdSwipeView.getChildContainer().removeAllViews();

                    refreshView();

                    break;

                default:
                    break;
                }

                break;

            // 取消订单结果
            case 200:

                // The cancel result is handled the same way whatever its stat: the taken list is
                // requested again, the user info is refreshed and the result's data text is shown.
                dismissProgressDialog();

                resultBean = MallLogic.getInstance().getMallCancelOrderResult();

                getProductGotData();

                refreshUserInfo();

                showPrompt(resultBean.getData());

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

        intent.putExtra("id", MallLogic.getInstance()
                .getMallProductsGotInfoBean().getMallProductGotBean(position)
                .getId());

        startActivity(intent);

    }

    /**
     * Records the selected order's id in MallLogic at once, before asking for confirmation.
     * Choosing the sure button then starts the cancel service, whose answer arrives as flag 200.
     */
    @Override
    public void onCancelButtonClick(int position) {

        MallLogic.getInstance().setCancelOrderId(
                MallLogic.getInstance().getMallProductsGotInfoBean()
                        .getMallProductGotBean(position).getId());

        getTipDialog().setContent("是否取消订单？");

        getTipDialog().setSureButtonClickListener("确定",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        getTipDialog().dismiss();

                        showProgressDialog(R.string.data_loading);

                        startService(mMallCancelOrderService);

                    }
                });

        getTipDialog().show();

    }

    /**
     * Maps the clicked page's index in the swipe container to the advert bean at the same index
     * and opens its detail URL in WebViewActivity.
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
