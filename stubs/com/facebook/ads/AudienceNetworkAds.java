// Stand-in for the Facebook Audience Network SDK: there is no ad service to initialise.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Nothing to set up.
    }
}
