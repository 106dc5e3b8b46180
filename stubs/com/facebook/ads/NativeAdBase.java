// Stand-in for the Facebook Audience Network SDK: a native ad from a service with nothing to serve.
// Every loadAd ends, posted to the main looper, in onError with no fill; nothing is ever loaded,
// so the getters return null/false.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    public enum NativeComponentTag {
        AD_ICON,
        AD_TITLE,
        AD_BODY,
        AD_SOCIAL_CONTEXT,
        AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            // Tags only matter to a real ad service; the view's own tag is left alone.
        }
    }

    private NativeAdListener adListener;

    NativeAdBase() {
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read at delivery time: the listener may be set or cleared after loadAd.
                NativeAdListener listener = adListener;
                if (listener != null) {
                    listener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void unregisterView() {
        // No view is ever registered, since no ad ever loads.
    }

    public void destroy() {
        // A destroyed ad delivers no more callbacks.
        adListener = null;
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        // No ad view is shown, so no touches reach it.
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
