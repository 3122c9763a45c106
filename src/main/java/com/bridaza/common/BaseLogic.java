package com.bridaza.common;

import android.content.Context;

import com.bridaza.bean.ResultBean;
import com.bridaza.util.Net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the logic singletons: requests whose reply is the envelope {"stat":int,"data":...}.
 */
public class BaseLogic {

    /**
     * Never null and never throws: data holds the reply's data as text (JSON text for an object or
     * array, "null" for null); a failed request or an unreadable reply gives stat -1 with a message.
     */
    public ResultBean getStringFromUrl(String url, Context context) {
        ResultBean resultBean = new ResultBean();
        String body = Net.getInstance().getStringFromUrl(url, context);
        try {
            // A missing or non-int "stat" throws here and ends as a parse failure.
            JSONObject object = new JSONObject(body);
            resultBean.setStat(object.getInt("stat"));
            // A JSON null becomes the text "null"; an object or array becomes its JSON text.
            resultBean.setData(object.isNull("data") ? "null" : object.getString("data"));
        } catch (Exception e) {
            resultBean.setStat(-1);
            // An empty body is reported as a connection failure, any other unreadable body as a
            // parse failure.
            resultBean.setData(body.length() == 0 ? "网络连接失败，请检查网络" : "数据解析失败");
        }
        return resultBean;
    }

    /**
     * Image urls of a history reply; its data is a JSON array of url strings. Empty when unreadable.
     */
    public List<String> handleData(String data) {
        List<String> urls = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (Exception e) {
            // One bad element drops the urls already read, so the result is all or nothing.
            urls.clear();
        }
        return urls;
    }
}
