// Stand-in for the Google Mobile Ads SDK: an ad request; the no-fill stand-in reads nothing from it.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            // Extras only steer a real ad server; nothing is served here.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
