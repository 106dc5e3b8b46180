// Stand-in for the Facebook Audience Network SDK: a native ad with media; never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
        // Nothing is loaded, so there are no clicks or impressions to track.
    }
}
