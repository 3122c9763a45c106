// Stand-in for the card-payment SDK's HttpDataRecUtil: reply JSON to a map, and the map to the init bean.
package com.dallanex.creditcard.android.util;

import com.dallanex.creditcard.android.data.InitializeReceive;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpDataRecUtil {

    // Text that is not a JSON object gives an empty map.
    public static Map<String, String> getData(String json) {
        Map<String, String> data = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                data.put(key, object.getString(key));
            }
        } catch (JSONException e) {
        }
        return data;
    }

    public static InitializeReceive ResultMaptoBean(Map<String, String> data) {
        return new InitializeReceive(data);
    }
}
