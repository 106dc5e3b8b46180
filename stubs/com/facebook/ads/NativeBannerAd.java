// Stand-in for the Facebook Audience Network SDK: a native banner ad (icon, no media); never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
    }

    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
        // Nothing is loaded, so there are no clicks or impressions to track.
    }
}
