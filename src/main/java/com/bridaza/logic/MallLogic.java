/*
 * Talks to the mall endpoints of the server: the product list, saved contact addresses, placing
 * and cancelling an order, the user's orders, and banner ads. Each request method fills a URL
 * template from Api.Mall and keeps the raw ResultBean in a field. The list requests also parse the
 * JSON on status 200 into beans held on the singleton. The order calls read inputs that callers
 * must set first: setProductId and setMallContactInfoBean before requestMallOrder, and
 * setCancelOrderId before cancelMallOrder. Every request method swallows its exceptions, so a
 * failure shows only as a result or list left unchanged, or changed partway.
 */
package com.bridaza.logic;

import android.content.Context;
import android.net.Uri;

import com.bridaza.bean.MallAdBean;
import com.bridaza.bean.MallContactInfoBean;
import com.bridaza.bean.MallProductBean;
import com.bridaza.bean.MallProductGotBean;
import com.bridaza.bean.MallProductsGotInfoBean;
import com.bridaza.bean.MallProductsInfoBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseLogic;
import com.bridaza.data.Api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallLogic extends BaseLogic {
    /**
     * A single lazily created instance. All request results and caller-set inputs live on it, so a
     * value set from one screen is the one the next request uses.
     */
    private static MallLogic mInstance;

    /**
     * Holds the products, TotalCount and IsEnd from the last product list that was parsed.
     */
    private MallProductsInfoBean mMallProductsInfoBean;
    private ResultBean mMallProductListResult;
    private ResultBean mMallProductGotResult;
    /**
     * Holds the user's orders with their TotalCount and IsEnd, filled by getMallOrder.
     */
    private MallProductsGotInfoBean mMallProductsGotInfoBean;
    private ResultBean mMallContactInfoResult;
    private List<MallContactInfoBean> mMallContactInfoBeans;
    private ResultBean mMallCancelOrderResult;
    private ResultBean mMallRequestOrderResult;
    // cancel order id
    private int mCancelOrderId = 0;
    private int mMallType = 0;
    /**
     * The contact that requestMallOrder sends with an order.
     */
    private MallContactInfoBean mMallContactInfoBean;
    // product id
    private int mProductId = 0;

    private ResultBean mMallAdResult;
    private List<MallAdBean> mMallAdBeans;

    public static synchronized MallLogic getInstance() {
        if (mInstance == null) {
            mInstance = new MallLogic();
        }
        return mInstance;
    }

    /**
     * Only status 200 bodies are parsed, as an object holding ProductList, TotalCount and IsEnd.
     * Cost is kept as text rather than a number.
     */
    public void getMallProductList(Context context) {
        try {
            String url = Api.Mall.MALL_PRODUCT_LIST;
            mMallProductListResult = getStringFromUrl(url, context);
            if (getMallProductListResult().getStat() == 200) {
                JSONObject dataObject = new JSONObject(getMallProductListResult()
                        .getData());
                JSONArray jsonArray = dataObject.getJSONArray("ProductList");
                // clear is reached only after ProductList was found, so a body without it keeps
                // the previous products. A failure in TotalCount, IsEnd or any item after this
                // point leaves the bean cleared, or holding only the items read so far.
                getMallProductsInfoBean().clear();

                int totalCount = dataObject.getInt("TotalCount");
                boolean isEnd = dataObject.getBoolean("IsEnd");
                getMallProductsInfoBean().setIsEnd(isEnd);
                getMallProductsInfoBean().setTotalCount(totalCount);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);

                    int productId = itemObject.getInt("ProductId");
                    String productName = itemObject.getString("ProductName");
                    int inventory = itemObject.getInt("Inventory");
                    String gold = itemObject.getString("Cost");
                    String imageUrl = itemObject.getString("ImageUrl");

                    MallProductBean mallProductBean = new MallProductBean();
                    mallProductBean.setCost(gold);
                    mallProductBean.setId(productId);
                    mallProductBean.setInventory(inventory);
                    mallProductBean.setProductImage(imageUrl);
                    mallProductBean.setProductName(productName);

                    getMallProductsInfoBean().addMallProductBean(
                            mallProductBean);
                }

            }

        } catch (Exception e) {
        }
    }

    /**
     * Unlike the product list, this body is a bare JSON array of contacts, each needing ContactId,
     * Name, Address, PostCode and Tel. The list is cleared only after the array parses, then
     * refilled in server order.
     */
    public void getContactInfo(Context context) {
        try {
            String url = Api.Mall.MALL_CONTACT_INFO;
            mMallContactInfoResult = getStringFromUrl(url, context);
            if (getMallContactInfoResult().getStat() == 200) {
                JSONArray jsonArray = new JSONArray(getMallContactInfoResult().getData());
                getMallContactInfoBeans().clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);

                    int contactId = itemObject.getInt("ContactId");
                    String name = itemObject.getString("Name");
                    String address = itemObject.getString("Address");
                    String postCode = itemObject.getString("PostCode");
                    String tel = itemObject.getString("Tel");

                    MallContactInfoBean mallContactInfoBean = new MallContactInfoBean();
                    mallContactInfoBean.setAddress(address);
                    mallContactInfoBean.setId(contactId);
                    mallContactInfoBean.setName(name);
                    mallContactInfoBean.setPostCode(postCode);
                    mallContactInfoBean.setTelephone(tel);

                    getMallContactInfoBeans().add(mallContactInfoBean);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Places an order for one unit, since num is fixed at 1, of the product set with setProductId,
     * shipped to the contact from getMallContactInfoBean. The response is only stored; callers
     * read it through getMallRequestOrderResult.
     */
    public void requestMallOrder(Context context) {
        try {

            String url = Api.Mall.MALL_REQUEST_ORDER;

            // These reads go through getInstance(), so they see the shared singleton's contact and
            // product id.
            MallContactInfoBean mallContactInfoBean = getInstance().getMallContactInfoBean();

            url = url.replace("@pid", getInstance().getProductId() + "");
            url = url.replace("@num", "1");

            // Contact fields go into the URL encoded. A null field makes replace throw, the
            // catch swallows it, and the previous order result stays.
            url = url.replace("@name", Uri.encode(mallContactInfoBean.getName()));
            // Uri.encode escapes '@' as well, so an address containing "@tel" becomes "%40tel" and
            // cannot be matched by the later replace calls.
            url = url.replace("@address", Uri.encode(mallContactInfoBean.getAddress()));
            url = url.replace("@code", Uri.encode(mallContactInfoBean.getPostCode()));
            url = url.replace("@tel", Uri.encode(mallContactInfoBean.getTelephone()));
            // A contact id of 0 leaves "@contactid" replaced by empty text, while an id of 12
            // becomes "12". The product id above goes in as plain decimal digits without encoding.
            url = url.replace(
                    "@contactid",
                    mallContactInfoBean.getId() == 0 ? "" : mallContactInfoBean.getId() + "");

            mMallRequestOrderResult = getStringFromUrl(url, context);
        } catch (Exception e) {
        }
    }

    /**
     * Cancels the order whose id was set with setCancelOrderId, using the current account's id
     * from AccountLogic. The response is stored unparsed for getMallCancelOrderResult.
     */
    public void cancelMallOrder(Context context) {
        try {
            String url = Api.Mall.MALL_CANCEL_ORDER;
            url = url.replace("@uid", AccountLogic.getInstance().getAccountInfoBean().getId());
            url = url.replace("@orderId", getCancelOrderId() + "");
            mMallCancelOrderResult = getStringFromUrl(url, context);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the current account's orders. On status 200 the body is an object with OrderList,
     * TotalCount and IsEnd, the same layout as the product list. The same clear-then-fill order
     * applies, so a missing OrderList keeps the old orders.
     */
    public void getMallOrder(Context context) {
        try {
            String url = Api.Mall.MALL_PRODUCT_GOT_LIST;
            url = url.replace("@uid", AccountLogic.getInstance().getAccountInfoBean().getId());
            mMallProductGotResult = getStringFromUrl(url, context);
            if (getMallProductGotResult().getStat() == 200) {
                JSONObject dataObject = new JSONObject(
                        getMallProductGotResult().getData());
                JSONArray jsonArray = dataObject.getJSONArray("OrderList");
                getMallProductsGotInfoBean().clear();

                int totalCount = dataObject.getInt("TotalCount");
                boolean isEnd = dataObject.getBoolean("IsEnd");
                getMallProductsGotInfoBean().setIsEnd(isEnd);
                getMallProductsGotInfoBean().setTotalCount(totalCount);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);

                    int orderId = itemObject.getInt("OrderId");
                    int stat = itemObject.getInt("Status");
                    String productName = itemObject.getString("ProductName");
                    String cost = itemObject.getString("Cost");
                    String imageUrl = itemObject.getString("ImageUrl");
                    String createTime = itemObject.getString("CreateTime");
                    int productId = itemObject.getInt("ProductId");

                    // The bean's id holds OrderId, ProductId is stored separately, and Status
                    // stays the raw integer from the server.
                    MallProductGotBean mMallProductGotBean = new MallProductGotBean();
                    mMallProductGotBean.setCost(cost);
                    mMallProductGotBean.setId(orderId);
                    mMallProductGotBean.setImageUrl(imageUrl);
                    mMallProductGotBean.setOrderTime(createTime);
                    mMallProductGotBean.setProductName(productName);
                    mMallProductGotBean.setStatus(stat);
                    mMallProductGotBean.setProductId(productId);

                    getMallProductsGotInfoBean().addMallProductGotBean(
                            mMallProductGotBean);
                }

            }

        } catch (Exception e) {
        }
    }

    /**
     * Banner ads arrive as a bare JSON array of ImgUrl and DetailUrl pairs. The list is cleared
     * only after the array parses, so a malformed body keeps the previous ads.
     */
    public void getMallAd(Context context) {
        try {
            String url = Api.Mall.MALL_AD;
            mMallAdResult = getStringFromUrl(url, context);
            if (getMallAdResult().getStat() == 200) {
                JSONArray jsonArray = new JSONArray(getMallAdResult().getData());
                getMallAdBeans().clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);

                    String imgUrl = itemObject.getString("ImgUrl");
                    String detailUrl = itemObject.getString("DetailUrl");

                    MallAdBean mallAdBean = new MallAdBean();
                    mallAdBean.setImageUrl(imgUrl);
                    mallAdBean.setDetailUrl(detailUrl);

                    getMallAdBeans().add(mallAdBean);
                }

            }

        } catch (Exception e) {
        }
    }

    /**
     * Each getter below replaces a null field with a new empty object. Callers can therefore read
     * results and lists before any request has run, or after a setter was given null.
     */
    public MallProductsInfoBean getMallProductsInfoBean() {
        if (mMallProductsInfoBean == null) {
            mMallProductsInfoBean = new MallProductsInfoBean();
        }
        return mMallProductsInfoBean;
    }

    public void setMallProductsInfoBean(MallProductsInfoBean mallProductsInfoBean) {
        mMallProductsInfoBean = mallProductsInfoBean;
    }

    public ResultBean getMallProductListResult() {
        if (mMallProductListResult == null) {
            mMallProductListResult = new ResultBean();
        }
        return mMallProductListResult;
    }

    public void setMallProductListResult(ResultBean mallProductListResult) {
        mMallProductListResult = mallProductListResult;
    }

    public ResultBean getMallProductGotResult() {
        if (mMallProductGotResult == null) {
            mMallProductGotResult = new ResultBean();
        }
        return mMallProductGotResult;
    }

    public void setMallProductGotResult(ResultBean mallProductGotResult) {
        mMallProductGotResult = mallProductGotResult;
    }

    public MallProductsGotInfoBean getMallProductsGotInfoBean() {
        if (mMallProductsGotInfoBean == null) {
            mMallProductsGotInfoBean = new MallProductsGotInfoBean();
        }
        return mMallProductsGotInfoBean;
    }

    public void setMallProductsGotInfoBean(MallProductsGotInfoBean mallProductsGotInfoBean) {
        mMallProductsGotInfoBean = mallProductsGotInfoBean;
    }

    public ResultBean getMallContactInfoResult() {
        if (mMallContactInfoResult == null) {
            mMallContactInfoResult = new ResultBean();
        }
        return mMallContactInfoResult;
    }

    public void setMallContactInfoResult(ResultBean mallContactInfoResult) {
        mMallContactInfoResult = mallContactInfoResult;
    }

    /**
     * getContactInfo clears and refills this same list object, so a reference taken earlier sees
     * the new contacts; setMallContactInfoBeans swaps in a different object instead.
     */
    public List<MallContactInfoBean> getMallContactInfoBeans() {
        if (mMallContactInfoBeans == null) {
            mMallContactInfoBeans = new ArrayList<MallContactInfoBean>();
        }
        return mMallContactInfoBeans;
    }

    public void setMallContactInfoBeans(List<MallContactInfoBean> mallContactInfoBeans) {
        mMallContactInfoBeans = mallContactInfoBeans;
    }

    public ResultBean getMallCancelOrderResult() {
        if (mMallCancelOrderResult == null) {
            mMallCancelOrderResult = new ResultBean();
        }
        return mMallCancelOrderResult;
    }

    public void setMallCancelOrderResult(ResultBean mallCancelOrderResult) {
        mMallCancelOrderResult = mallCancelOrderResult;
    }

    public ResultBean getMallRequestOrderResult() {
        if (mMallRequestOrderResult == null) {
            mMallRequestOrderResult = new ResultBean();
        }
        return mMallRequestOrderResult;
    }

    public void setMallRequestOrderResult(ResultBean mallRequestOrderResult) {
        mMallRequestOrderResult = mallRequestOrderResult;
    }

    /**
     * Read by cancelMallOrder; it stays 0 until a caller sets it.
     */
    public int getCancelOrderId() {
        return mCancelOrderId;
    }

    public void setCancelOrderId(int cancelOrderId) {
        mCancelOrderId = cancelOrderId;
    }

    public int getMallType() {
        return mMallType;
    }

    public void setMallType(int mallType) {
        mMallType = mallType;
    }

    /**
     * Callers put the chosen contact here with setMallContactInfoBean before requestMallOrder
     * reads its fields. Without that, this returns a newly created bean.
     */
    public MallContactInfoBean getMallContactInfoBean() {
        if (mMallContactInfoBean == null) {
            mMallContactInfoBean = new MallContactInfoBean();
        }
        return mMallContactInfoBean;
    }

    public void setMallContactInfoBean(MallContactInfoBean mallContactInfoBean) {
        mMallContactInfoBean = mallContactInfoBean;
    }

    /**
     * Read by requestMallOrder as the pid; it stays 0 until a caller sets it.
     */
    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public ResultBean getMallAdResult() {
        if (mMallAdResult == null) {
            mMallAdResult = new ResultBean();
        }
        return mMallAdResult;
    }

    public void setMallAdResult(ResultBean mallAdResult) {
        mMallAdResult = mallAdResult;
    }

    /**
     * getMallAd clears and refills this same list object, so an earlier reference sees the new
     * ads, whereas setMallAdBeans replaces the object.
     */
    public List<MallAdBean> getMallAdBeans() {
        if (mMallAdBeans == null) {
            mMallAdBeans = new ArrayList<MallAdBean>();
        }
        return mMallAdBeans;
    }

    public void setMallAdBeans(List<MallAdBean> mallAdBeans) {
        mMallAdBeans = mallAdBeans;
    }

}
