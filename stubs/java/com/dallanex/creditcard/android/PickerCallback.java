// Stand-in for the card-payment SDK's PickerCallback: the expiry picked, month 0-based, year as an offset from the base year.
package com.dallanex.creditcard.android;

interface PickerCallback {
    void onPicked(int monthIndex, int yearOffset);
}
