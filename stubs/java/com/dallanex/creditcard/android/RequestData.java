// Stand-in for the card-payment SDK's RequestData: the named string fields of one request.
package com.dallanex.creditcard.android;

import java.util.HashMap;
import java.util.Map;

public class RequestData {
    final Map<String, String> params = new HashMap<String, String>();

    public void setFunCode(String value) { params.put("funCode", value); }
    public void setScreenSize(String value) { params.put("screenSize", value); }
    public void setChannelCode(String value) { params.put("channelCode", value); }
    public void setClientType(String value) { params.put("clientType", value); }
    public void setOsType(String value) { params.put("osType", value); }
    public void setDeviceId(String value) { params.put("deviceId", value); }
    public void setDeviceToken(String value) { params.put("deviceToken", value); }
    public void setExtraInfo(String value) { params.put("extraInfo", value); }
    public void setPayMode(String value) { params.put("payMode", value); }
    public void setPhoneModel(String value) { params.put("phoneModel", value); }
    public void setOsVersion(String value) { params.put("osVersion", value); }
    public void setTerminalId(String value) { params.put("terminalId", value); }
    public void setTradeNo(String value) { params.put("tradeNo", value); }
    public void setUmpVer(String value) { params.put("umpVer", value); }
    public void setUpopVer(String value) { params.put("upopVer", value); }
}
