// Stand-in for the card-payment SDK's HttpHelper: a local payment backend that answers on the main thread, as the network layer would.
package com.dallanex.creditcard.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class HttpHelper {
    private static boolean sPaid;
    private final ResponseListener mListener;

    /**
     * For tests only; the app never calls it: makes the backend report every trade as paid.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public HttpHelper(Context context, ResponseListener listener) {
        mListener = listener;
    }

    public void send(RequestData request) {
        final HttpResponse response = new HttpResponse(answer(request));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mListener.onInitResponse(response);
            }
        });
    }

    /**
     * The init answer: retCode "0000" only for a paid trade, and a terminal id made from the
     * device id when the client has none yet.
     */
    private String answer(RequestData request) {
        JSONObject reply = new JSONObject();
        try {
            String terminalId = request.params.get("terminalId");
            if (TextUtils.isEmpty(terminalId)) {
                terminalId = UUID.nameUUIDFromBytes(String.valueOf(request.params.get("deviceId")).getBytes())
                        .toString().substring(0, 8);
            }
            reply.put("retCode", sPaid ? "0000" : "1002");
            reply.put("retMsg", sPaid ? "交易已支付" : "交易未支付");
            reply.put("tradeNo", request.params.get("tradeNo"));
            reply.put("terminalId", terminalId);
        } catch (JSONException e) {
        }
        return reply.toString();
    }
}
