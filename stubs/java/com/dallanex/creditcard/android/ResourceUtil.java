// Stand-in for the card-payment SDK's ResourceUtil: looks up the host app's resources by name.
package com.dallanex.creditcard.android;

import android.content.Context;

public class ResourceUtil {

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
