/*
 * Shows a full-screen splash screen, then decides whether an interstitial ad should appear before
 * StartActivity opens. setView creates the billing processor and, 5000 ms later, checks the
 * remove-ads purchase and the saved FastSave flags. DoConsentProcess may query the consent SDK and
 * open ShowAdMobConsentDialog, and these paths lead to ContinueAdsProcess or
 * ContinueWithoutAdsProcess, which end in HomeScreen. The Ad_Show field is shared by the timers
 * and the ad callbacks, so that they do not both open StartActivity. The flags REMOVE_ADS,
 * ADS_CONSENT_SET, SHOW_NON_PERSONALIZE_ADS and EEA_USER are saved so that later launches and
 * LoadAd can read them.
 */
package com.hk.lanlatec.ludo.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hk.lanlatec.ludo.R;
import com.hk.lanlatec.ludo.Utils.Constant;
import com.hk.lanlatec.ludo.Utils.ConstantMethod;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashScreenActivity extends AppCompatActivity {

    String TAG = "SplashActivity :";

    Typeface roboto_font_type;
    /**
     * Dialog texts are built in setView and read by ShowAdMobConsentDialog, so setView must run
     * before the dialog can show them.
     */
    public String appName, desc_data, care_data, ask_continue_data, learn_more;
    /**
     * True only from the moment LoadAd starts a request until the first navigation; HomeScreen and
     * HomeScreenWithoutFinish clear it, so the later timers and callbacks that check it do
     * nothing.
     */
    boolean Ad_Show = false;
    AdRequest interstitial_adRequest;

    private InterstitialAd interstitialAd;
    private BillingProcessor bp;
    private boolean readyToPurchase = false;

    private static final String LOG_TAG = "iabv3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before content is set, because requestWindowFeature is rejected once
        // setContentView has run.
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        setView();
    }

    private void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setView() {
        setContentView(R.layout.activity_splash_screen);

        ConstantMethod.BottomNavigationColor_Splash_Screen(SplashScreenActivity.this);

        appName = getApplicationContext().getString(R.string.app_name);
        desc_data = "You can change your choice anytime for "+appName+" in the app settings." +
                "Our partners collect data and use a unique identifier on your device to show you ads.";
        care_data = "We care about your privacy & data security." +
                "We keep this app free by showing ads.";
        ask_continue_data = "Can we continue to use yor data to tailor ads for you?";
        learn_more = "Privacy & Policy\nHow App & our partners uses your data!";

        // The consent dialog applies this typeface to its text views, so it has to be loaded
        // before ShowAdMobConsentDialog can run.
        roboto_font_type = Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);

        // Only warns the user; the billing processor is still created below either way.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        // Billing callbacks arrive asynchronously. Initialization, a purchase and a history
        // restore all end in updateTextViews, which leaves the splash without ads if the
        // remove-ads SKU is owned.
        bp = new BillingProcessor(this, Constant.Inapp_PublicKey, Constant.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                showToast("onProductPurchased: " + productId);
                updateTextViews();
            }
            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                showToast("onBillingError: " + Integer.toString(errorCode));
            }
            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
                updateTextViews();
            }
            @Override
            public void onPurchaseHistoryRestored() {
                for(String sku : bp.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for(String sku : bp.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                updateTextViews();
            }
        });
        bp.isPurchased(Constant.remove_ads_sku);

        // Decision tree, run on the main thread after 5000 ms. Owned SKU: only the REMOVE_ADS flag
        // is saved here, and leaving the screen is left to updateTextViews. Otherwise, with no
        // saved removal and a network connection, a stored consent goes to the ads path (if
        // GOOGLE_PLAY_STORE_USERS_ONLY is set) and a missing consent starts DoConsentProcess.
        // Offline or saved-removal cases go straight to the no-ads path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bp.isPurchased(Constant.remove_ads_sku)){
                    Log.e("clean12345","yes");
                    FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                }else {
                    Log.e("clean12345","no");
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
                        if (ConstantMethod.isOnline(SplashScreenActivity.this)) {
                            if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                                    ContinueAdsProcess();
                                } else {
                                    ContinueWithoutAdsProcess();
                                }
                            } else {
                                DoConsentProcess();
                            }
                        } else {
                            ContinueWithoutAdsProcess();
                        }
                    }else {
                        ContinueWithoutAdsProcess();
                    }
                }
            }
        },5000);
    }

    /**
     * Asks the consent SDK for the user's status for the configured publisher id; each callback
     * below chooses the next step.
     */
    private void DoConsentProcess() {
        String my_android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String HashedIdentifier = md5(my_android_id).toUpperCase();
        ConsentInformation consentInformation = ConsentInformation.getInstance(SplashScreenActivity.this);
        consentInformation.requestConsentInfoUpdate(new String[]{Constant.admob_pub_id}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation consentInformation = ConsentInformation.getInstance(SplashScreenActivity.this);

                // EEA or unknown location: only an explicit PERSONALIZED or NON_PERSONALIZED
                // status is saved as consent, and UNKNOWN opens the dialog.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    Log.e(TAG, "User is from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER",true);

                    if(consentStatus == ConsentStatus.PERSONALIZED){
                        Log.e("Consent Status :","User approve PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        // The three flags are saved together, so a later launch skips
                        // DoConsentProcess (ADS_CONSENT_SET) and LoadAd builds a personalized
                        // request (SHOW_NON_PERSONALIZE_ADS false).
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",false);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            ContinueAdsProcess();
                        } else {
                            ContinueWithoutAdsProcess();
                        }
                    }else if(consentStatus == ConsentStatus.NON_PERSONALIZED){
                        Log.e(TAG,"User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",false);
                        // Setting SHOW_NON_PERSONALIZE_ADS to true makes LoadAd attach the npa
                        // extra to its request.
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",true);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            ContinueAdsProcess();
                        } else {
                            ContinueWithoutAdsProcess();
                        }
                    }else if(consentStatus == ConsentStatus.UNKNOWN){
                        Log.e(TAG,"User has neither granted nor declined consent!");
                        // Passing false makes the dialog non-cancelable, so the user must tap one
                        // of its four options.
                        ShowAdMobConsentDialog(false);
                    }
                }else {
                    // Outside the EEA, ADS_CONSENT_SET is not saved, so the next online launch
                    // runs this consent request again.
                    Log.e(TAG,"User is not from EEA!");
                    FastSave.getInstance().saveBoolean("EEA_USER",false);

                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        ContinueAdsProcess();
                    } else {
                        ContinueWithoutAdsProcess();
                    }

                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.e("Consent Status :","Status Failed :"+errorDescription);

                if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        ContinueAdsProcess();
                    } else {
                        ContinueWithoutAdsProcess();
                    }
                }else {
                    ContinueWithoutAdsProcess();
                }
            }
        });
    }

    /**
     * Returns the MD5 digest of the string's default-charset bytes as lowercase hex: 16 digest
     * bytes become 32 characters.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255 before the hex conversion;
                // for example byte -1 becomes 255, which gives "ff".
                String s = Integer.toHexString(bytes[i] & 0xFF);
                // Pads single-digit values so each byte takes exactly two characters; for example
                // byte 10 gives "a", which becomes "0a".
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the custom consent dialog. Its four rows, continue, irrelevant, remove ads and exit,
     * each close the dialog first and then act.
     */
    public void ShowAdMobConsentDialog(boolean cancelable){
        final Dialog eu_consent_dialog = new Dialog(this,R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        eu_consent_dialog.setCancelable(cancelable);

        TextView Txt_appname = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_appname);
        TextView Txt_care = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_care);
        TextView Txt_askcontinue = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView Txt_desc = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_txt_desc);
        TextView Lbl_learnmore = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView Lbl_continue = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView Lbl_irrelevant = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView Lbl_removeads = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView Lbl_exit = (TextView) eu_consent_dialog.findViewById(R.id.eudialog_lbl_exit);

        Txt_appname.setTypeface(roboto_font_type);
        Txt_care.setTypeface(roboto_font_type);
        Txt_askcontinue.setTypeface(roboto_font_type);
        Txt_desc.setTypeface(roboto_font_type);
        Lbl_learnmore.setTypeface(roboto_font_type);
        Lbl_continue.setTypeface(roboto_font_type);
        Lbl_irrelevant.setTypeface(roboto_font_type);
        Lbl_removeads.setTypeface(roboto_font_type);
        Lbl_exit.setTypeface(roboto_font_type);

        RelativeLayout rel_continue = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout rel_irrelevant = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout rel_removeads = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout rel_exit = (RelativeLayout) eu_consent_dialog.findViewById(R.id.eudialog_rel_exit);

        Txt_appname.setText(appName);
        Txt_care.setText(care_data);
        Txt_askcontinue.setText(ask_continue_data);
        Txt_desc.setText(desc_data);
        Lbl_learnmore.setText(learn_more);

        // Same result as a PERSONALIZED status in DoConsentProcess: the status and flags are
        // saved, then the usual play-store branch is taken.
        rel_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                ConstantMethod.ShowSuccessToast(SplashScreenActivity.this,"Thank you for continue to see personalize ads!");
                ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS",false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",false);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    ContinueAdsProcess();
                } else {
                    ContinueWithoutAdsProcess();
                }
            }
        });
        rel_irrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                ConstantMethod.ShowSuccessToast(SplashScreenActivity.this,"Thank you for continue to see non-personalize ads!");
                ConsentInformation.getInstance(SplashScreenActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS",false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",true);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);

                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    ContinueAdsProcess();
                } else {
                    ContinueWithoutAdsProcess();
                }
            }
        });
        // Starts the purchase flow. The result comes back through onActivityResult to bp, whose
        // onProductPurchased calls updateTextViews to leave the screen.
        rel_removeads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                bp.purchase(SplashScreenActivity.this, Constant.remove_ads_sku);

            }
        });
        // Exits the whole process instead of continuing to StartActivity.
        rel_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                ExitApp();
            }
        });
        // Opens the policy URL in another app. The dialog is not closed, so the user can come back
        // and still choose.
        Lbl_learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.privacy_policy_url));
                startActivity(i);

            }
        });
        eu_consent_dialog.show();
    }

    /**
     * Arms a 15000 ms fallback before loading. If neither ad callback has navigated by then,
     * Ad_Show is still true and HomeScreen runs.
     */
    private void ContinueAdsProcess(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Ad_Show) {
                    HomeScreen();
                }
            }
        }, 15000);

        LoadAd();
    }
    /**
     * Fixed 3000 ms pause before StartActivity. Unlike the ads path, there is no Ad_Show check
     * here.
     */
    private void ContinueWithoutAdsProcess(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first chance to consume the result; only results it does
        // not handle go to the default implementation.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Called from the billing callbacks. If the remove-ads SKU is owned, it saves REMOVE_ADS and
     * takes the no-ads path; otherwise it only logs.
     */
    private void updateTextViews() {
        Log.e("puchaselist",""+bp.isPurchased(Constant.remove_ads_sku));
        if (bp.isPurchased(Constant.remove_ads_sku)) {
            ConstantMethod.ShowSuccessToast(SplashScreenActivity.this,"Ads removed successfully!");
            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
            ContinueWithoutAdsProcess();
        }
    }

    private void LoadAd() {
        Bundle extras = new Bundle();
        // An npa value of "1" in the AdMob adapter extras asks for non-personalized ads; the
        // bundle is attached only when that flag was saved.
        extras.putString("npa", "1");

        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)){
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }else {
            interstitial_adRequest = new AdRequest.Builder()
                    .build();
        }

        interstitialAd = new InterstitialAd(SplashScreenActivity.this);
        interstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
        interstitialAd.loadAd(interstitial_adRequest);
        // Set only after the request is issued. From here on the 15000 ms fallback, onAdLoaded and
        // onAdFailedToLoad compete, and the first to clear the flag wins.
        Ad_Show = true;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Opens StartActivity without finishing the splash, then shows the ad over it. The
                // splash finishes later in onAdClosed, so closing the ad leaves StartActivity on
                // screen.
                if (interstitialAd.isLoaded() && Ad_Show) {
                    HomeScreenWithoutFinish();
                    Ad_Show = false;
                    interstitialAd.show();
                    // Zero animations make the change to the ad happen without a visible
                    // transition.
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // After a failure, waits 3000 ms and navigates, unless the 15000 ms fallback
                // already has.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Ad_Show) {
                            HomeScreen();
                        }
                    }
                }, 3000);
            }

            @Override
            public void onAdClosed() {
                // The splash stays alive while the ad is shown, so it is removed only here, once
                // the ad is closed.
                finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Used only while an ad is about to show; the splash must stay alive until onAdClosed finishes
     * it.
     */
    private void HomeScreenWithoutFinish() {
        Ad_Show = false;
        startActivity(new Intent(SplashScreenActivity.this, StartActivity.class));
    }
    /**
     * Clears Ad_Show before navigating, so that any timer or ad callback still pending does not
     * open StartActivity a second time.
     */
    private void HomeScreen() {
        Ad_Show = false;
        startActivity(new Intent(SplashScreenActivity.this, StartActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and finishes the activity; ExitApp then also ends
        // the process.
        super.onBackPressed();
        ExitApp();
    }

    private void ExitApp() {
        // Moves the task to the background, finishes the activity, then kills the process;
        // System.exit runs only if the kill has not already stopped it.
        moveTaskToBack(true);
        finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
