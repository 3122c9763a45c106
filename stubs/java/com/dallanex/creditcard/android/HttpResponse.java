// Stand-in for the card-payment SDK's HttpResponse: the reply body (JSON text).
package com.dallanex.creditcard.android;

public class HttpResponse {
    public final String body;

    public HttpResponse(String body) {
        this.body = body;
    }
}
