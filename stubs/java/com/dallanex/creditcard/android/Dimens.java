// Stand-in for the card-payment SDK's Dimens: shared sizes.
package com.dallanex.creditcard.android;

public class Dimens {
    // in sp
    public static float textSizeNormal = 16;
}
