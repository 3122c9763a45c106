// Stand-in for the card-payment SDK's ResponseListener: receives the init reply or a network failure.
package com.dallanex.creditcard.android;

public interface ResponseListener {
    void onInitResponse(HttpResponse response);

    void onInitFailure(HttpResponse errorResponse);
}
