// Stand-in for the Google Mobile Ads SDK: there is no ad network to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        // Nothing to set up.
    }
}
