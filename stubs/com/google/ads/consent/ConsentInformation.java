// Stand-in for the Google consent SDK: keeps the consent status the app sets on the device
// (SharedPreferences). With no consent server to place the device, its location is unknown, and an
// update answers (posted to the main looper) with the stored status, UNKNOWN until one is set.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String PREFS_NAME = "consent_information";
    private static final String KEY_CONSENT_STATUS = "consent_status";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // All state lives in SharedPreferences, so a fresh object per call sees the same status.
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getStoredStatus());
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(KEY_CONSENT_STATUS, consentStatus.name()).apply();
    }

    private ConsentStatus getStoredStatus() {
        // Only setConsentStatus writes this key, always with a status name.
        return ConsentStatus.valueOf(prefs.getString(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN.name()));
    }
}
