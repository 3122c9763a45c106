// Stand-in for the card-payment SDK's FocusCallback: told which field FocusManager refocused, or that none was left.
package com.dallanex.creditcard.android;

public interface FocusCallback {
    void onFocusRestored(FocusableView view);

    void onEmpty();
}
