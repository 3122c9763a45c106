// Stand-in for the card-payment SDK's FocusableView: a field whose focus FocusManager can hand back; any View has these methods.
package com.dallanex.creditcard.android;

public interface FocusableView {
    void clearFocus();

    boolean hasFocus();

    boolean requestFocus();
}
