// Stand-in for the card-payment SDK's InitializeReceive: the init reply's fields.
package com.dallanex.creditcard.android.data;

import java.util.Map;

public class InitializeReceive {
    private String retCode, cardType, terminalId, newestUmpSeq, newestUmpVer, newestUpopSeq, newestUpopVer;

    public InitializeReceive(Map<String, String> data) {
        retCode = data.get("retCode");
        cardType = data.get("cardType");
        terminalId = data.get("terminalId");
        newestUmpSeq = data.get("newestUmpSeq");
        newestUmpVer = data.get("newestUmpVer");
        newestUpopSeq = data.get("newestUpopSeq");
        newestUpopVer = data.get("newestUpopVer");
    }

    public String getRetCode() { return retCode; }
    public String getCardType() { return cardType; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getTerminalId() { return terminalId; }
    public String getNewestUmpSeq() { return newestUmpSeq; }
    public String getNewestUmpVer() { return newestUmpVer; }
    public String getNewestUpopSeq() { return newestUpopSeq; }
    public String getNewestUpopVer() { return newestUpopVer; }
}
