/*
 * Static helpers called from the screens: navigation-bar colouring, a font loader, a connectivity
 * check, store rating and sharing intents, and a short toast. The consent part asks the consent
 * library for the user's status and records the result as FastSave flags: EEA_USER,
 * ADS_CONSENT_SET, SHOW_NON_PERSONALIZE_ADS and REMOVE_ADS. When the status is unknown for a user
 * in the EEA, or whose location is unknown, it shows a dialog the user cannot dismiss. Its choices
 * save consent, start a purchase or close the app. All of this runs from callbacks, so the flags
 * change after DoConsentProcess has returned.
 */
package com.hk.lanlatec.ludo.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.hk.lanlatec.ludo.R;

/**
 * Helpers that every screen shares: colours, fonts, network state, rate and share, and the ad
 * consent process for a screen other than the splash.
 */
public class ConstantMethod {

    /**
     * Prefix of the store's web page; ShareApp and RateApp's fallback append the package name to
     * it.
     */
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static void BottomNavigationColor(Activity activity) {
        NavigationColor(activity, R.color.colorPrimaryDark);
    }

    public static void BottomNavigationColor_Splash_Screen(Activity activity) {
        NavigationColor(activity, R.color.colorSplash);
    }

    /**
     * The navigation-bar colour call only exists from Lollipop on, so on older devices the bar
     * keeps its default colour.
     */
    private static void NavigationColor(Activity activity, int color_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, color_id));
        }
    }

    public static Typeface ChangeTypeFaceRock(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Rock.ttf");
    }

    /**
     * Returns false when there is no active network at all (null info), and also when one exists
     * but is not connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    //opens the store app on the app's page, or the store's web page where no store app answers
    public static void RateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + context.getPackageName())));
        }
    }

    public static void ShareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The chooser lets the user pick the sharing app. The subject is the app name, and the
        // text ends with this package's store page.
        share.putExtra(Intent.EXTRA_TEXT, "Learn how to play Ludo in English and Hindi: " + PLAY_STORE_URL + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The splash's consent process for any other screen: stores the answer in the same flags, and
     * asks the user with the consent dialog while the status is unknown. The screen reads the
     * flags on its next resume.
     */
    public static void DoConsentProcess(final Context context, final Activity activity) {
        // The update is asynchronous and the listener runs later, so callers must not read the
        // flags straight after this returns.
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(new String[]{Constant.admob_pub_id}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // For a user outside the EEA, only EEA_USER is cleared; the other consent flags
                // keep their values.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    FastSave.getInstance().saveBoolean("EEA_USER", true);
                    // UNKNOWN means no answer is stored yet, so the user is asked. Any other
                    // status was given before and is saved again without asking.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        ShowAdMobConsentDialog(context, activity);
                    } else {
                        SaveConsent(context, consentStatus);
                    }
                } else {
                    FastSave.getInstance().saveBoolean("EEA_USER", false);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // On failure nothing is stored, so the flags keep their previous values.
                Log.e("Consent Status :", "Status Failed :" + errorDescription);
            }
        });
    }

    /**
     * Records a chosen or stored status with the library and copies it into the flags. Every call
     * resets REMOVE_ADS to false. SHOW_NON_PERSONALIZE_ADS is true only for NON_PERSONALIZED;
     * PERSONALIZED, for example, stores false.
     */
    private static void SaveConsent(Context context, ConsentStatus consentStatus) {
        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", consentStatus == ConsentStatus.NON_PERSONALIZED);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    private static void ShowAdMobConsentDialog(final Context context, final Activity activity) {
        // Built on the activity because a dialog needs an activity window; the transparent style
        // lets the custom layout draw its own background.
        final Dialog eu_consent_dialog = new Dialog(activity, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        // Back and outside taps cannot dismiss it, so only the choice buttons close it.
        eu_consent_dialog.setCancelable(false);

        // A new billing processor is made for each dialog shown. Here REMOVE_ADS becomes true only
        // in onProductPurchased, and no consent status is saved, so the stored status stays
        // unknown after a purchase.
        final BillingProcessor bp = new BillingProcessor(activity, Constant.Inapp_PublicKey, Constant.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                ShowSuccessToast(context, "Ads removed successfully!");
                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                ShowSuccessToast(context, "onBillingError: " + errorCode);
            }

            @Override
            public void onBillingInitialized() {
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }
        });

        View.OnClickListener choice_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first means every choice closes the dialog, including remove ads,
                // whose purchase then goes on without it.
                eu_consent_dialog.cancel();
                switch (v.getId()) {
                    case R.id.eudialog_rel_continue:
                        ShowSuccessToast(context, "Thank you for continue to see personalize ads!");
                        SaveConsent(context, ConsentStatus.PERSONALIZED);
                        break;
                    case R.id.eudialog_rel_irrelevant:
                        ShowSuccessToast(context, "Thank you for continue to see non-personalize ads!");
                        SaveConsent(context, ConsentStatus.NON_PERSONALIZED);
                        break;
                    case R.id.eudialog_rel_removeads:
                        bp.purchase(activity, Constant.remove_ads_sku);
                        break;
                    case R.id.eudialog_rel_exit:
                        // Closes this activity and those below it in the task with the same
                        // affinity, with no answer stored.
                        activity.finishAffinity();
                        break;
                }
            }
        };
        eu_consent_dialog.findViewById(R.id.eudialog_rel_continue).setOnClickListener(choice_listener);
        eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant).setOnClickListener(choice_listener);
        eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads).setOnClickListener(choice_listener);
        eu_consent_dialog.findViewById(R.id.eudialog_rel_exit).setOnClickListener(choice_listener);

        // Opens the privacy policy in a browser and leaves the dialog open.
        eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.privacy_policy_url)));
            }
        });
        eu_consent_dialog.show();
    }
}
