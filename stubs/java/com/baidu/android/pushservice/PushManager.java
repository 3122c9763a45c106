// Stand-in for the Baidu push SDK's PushManager: startWork binds at once and answers the app's receiver as the push service would.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

    /**
     * Sends the "method_bind" answer to the app's own package. The ids stay the same for one api
     * key on one device: appid from the key, user_id from the device, channel_id from both.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        JSONObject params = new JSONObject();
        try {
            params.put("appid", String.valueOf(id(apiKey) % 10000000));
            params.put("channel_id", String.valueOf(id(apiKey + "@" + deviceId)));
            params.put("user_id", String.valueOf(id(deviceId)));
            String content = new JSONObject().put("response_params", params).toString();
            if (PushSettings.sDebugMode) {
                Log.d("PushManager", "bind: " + content);
            }
            Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
            intent.setPackage(context.getPackageName());
            intent.putExtra("method", "method_bind");
            intent.putExtra("error_msg", 0);
            intent.putExtra("content", content.getBytes(StandardCharsets.UTF_8));
            context.sendBroadcast(intent);
        } catch (JSONException e) {
        }
    }

    private static long id(String source) {
        return UUID.nameUUIDFromBytes(String.valueOf(source).getBytes()).getMostSignificantBits() & Long.MAX_VALUE;
    }
}
