/*
 * Settings screen with rows for buying an ad-free version, sharing, rating, the privacy policy and
 * licenses, plus a fixed version label, and it decides on every resume whether to show a Facebook
 * native ad. A BillingProcessor built in onCreate reports billing readiness, purchases and
 * restored history, and each of these calls updateTextViews. When the remove-ads product is owned,
 * updateTextViews stores a REMOVE_ADS flag in FastSave and hides the ad area and the purchase row.
 * onResume runs AdMobConsent, which reads that flag and stored consent flags to load an ad, start
 * consent, or hide the ad layout. The live NativeAd is kept in a field so a later load or
 * onDestroy can release it.
 */
package com.hk.lanlatec.ludo.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.hk.lanlatec.ludo.R;
import com.hk.lanlatec.ludo.Utils.Constant;
import com.hk.lanlatec.ludo.Utils.ConstantMethod;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null until the first onResume sets it to this activity; it is then passed to
     * ConstantMethod.DoConsentProcess.
     */
    Activity setting_activity = null;

    //Facebook Native Ad
    LinearLayout fb_ad_layout, fb_adView;
    /**
     * The ad currently requested; each LoadFBNativeAd call replaces it, and the listener compares
     * incoming ads against it to drop results from an older request.
     */
    NativeAd nativeAd;
    LayoutInflater fb_inflater;
    LinearLayout adChoicesContainer;
    /**
     * Built at most once per activity instance and reused by later ad loads, so the ad-choices
     * container never gets a second icon.
     */
    @Nullable
    private AdChoicesView adChoicesView;

    RelativeLayout rl_pay_add_free_version, rl_share_app, rl_rate_us, rl_privacy_policy, rl_license, rl_version_name;

    View divider_pay_add_free_version;
    TextView tv_version_name_value;

    ImageView iv_back;

    //inapp billing
    private BillingProcessor bp;
    /**
     * Set to true only by onBillingInitialized.
     */
    private boolean readyToPurchase = false;
    private static final String LOG_TAG = "iabv3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ConstantMethod.BottomNavigationColor(SettingActivity.this);
        //called in inapp billing initialization

        bp = new BillingProcessor(this, Constant.Inapp_PublicKey, Constant.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            // A completed purchase is announced with a toast, then updateTextViews hides the ad
            // area and purchase row if the remove-ads SKU is now owned.
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                showToast("onProductPurchased: " + productId);
                updateTextViews();
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                showToast("onBillingError: " + Integer.toString(errorCode));
            }

            // Refreshing once billing is ready lets an already owned remove-ads purchase hide the
            // ads and purchase row as the screen opens.
            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
                updateTextViews();
            }

            // Logs every owned product and subscription id, then re-applies the ad-free state in
            // case the restored history includes the remove-ads SKU.
            @Override
            public void onPurchaseHistoryRestored() {
                showToast("onPurchaseHistoryRestored");
                for (String sku : bp.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for (String sku : bp.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                updateTextViews();
            }
        });

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        divider_pay_add_free_version = findViewById(R.id.divider_pay_add_free_version);

        // The version label is a fixed string set here, not read from the package info.
        String version = "1.2";

        tv_version_name_value = (TextView) findViewById(R.id.tv_version_name_value);
        tv_version_name_value.setText(version);

        rl_version_name = (RelativeLayout) findViewById(R.id.rl_version_name);

        rl_pay_add_free_version = (RelativeLayout) findViewById(R.id.rl_pay_add_free_version);
        rl_pay_add_free_version.setOnClickListener(this);

        rl_share_app = (RelativeLayout) findViewById(R.id.rl_share_app);
        rl_share_app.setOnClickListener(this);

        rl_rate_us = (RelativeLayout) findViewById(R.id.rl_rate_us);
        rl_rate_us.setOnClickListener(this);

        rl_privacy_policy = (RelativeLayout) findViewById(R.id.rl_privacy_policy);
        rl_privacy_policy.setOnClickListener(this);

        rl_license = (RelativeLayout) findViewById(R.id.rl_license);
        rl_license.setOnClickListener(this);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only ever hides views and sets the flag; there is no branch that shows them again. The saved
     * REMOVE_ADS flag makes AdMobConsent take its hide path on every later resume.
     */
    private void updateTextViews() {
        Log.e("puchaselist", "" + bp.isPurchased(Constant.remove_ads_sku));
        if (bp.isPurchased(Constant.remove_ads_sku)) {
            FastSave.getInstance()
                    .saveBoolean("REMOVE_ADS", true);
            // Looked up again here because fb_ad_layout is still null if no ad path has run yet.
            fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);

            rl_pay_add_free_version.setVisibility(View.GONE);
            divider_pay_add_free_version.setVisibility(View.GONE);
        }
    }

    /**
     * Runs AdMobConsent on every resume, so the ad decision is re-made each time the user returns.
     * Any exception thrown here, including from super.onResume, is caught and dropped.
     */
    @Override
    protected void onResume() {

        try {
            super.onResume();
            // Must be assigned before AdMobConsent, since the consent path passes this field on.
            setting_activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    protected void onDestroy() {

        // Releases the last requested ad, the same way LoadFBNativeAd releases an earlier one
        // before making a new request.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * Ad decision chain. REMOVE_ADS set, or no network, hides the ad. Otherwise a non-EEA user
     * gets an ad only when GOOGLE_PLAY_STORE_USERS_ONLY is true. An EEA user must also have
     * ADS_CONSENT_SET. Example: online, EEA_USER true, ADS_CONSENT_SET false leads to
     * DoConsentProcess. EEA_USER true, ADS_CONSENT_SET true and the store flag true leads to
     * LoadFBNativeAd.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (ConstantMethod.isOnline(SettingActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadFBNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // On this path the ad layout is neither loaded nor hidden here; it keeps
                        // whatever state it already has.
                        ConstantMethod.DoConsentProcess(SettingActivity.this, setting_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadFBNativeAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    /**
     * Looks up the container each time, so it also works before fb_ad_layout has been assigned.
     */
    private void Hide_Ad_Layout() {
        fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The container starts hidden and only onAdLoaded makes it visible, so a failed or stale load
     * leaves no empty ad frame on screen.
     */
    private void LoadFBNativeAd() {
        fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);

        // Clearing first keeps repeated resumes from stacking one inflated ad unit per call inside
        // the container.
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // Instantiate a NativeAd object, releasing the one an earlier resume requested.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // A new ad object is created on each call; the listener below fills the fb_adView inflated
        // just above.
        nativeAd = new NativeAd(SettingActivity.this, Constant.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("Home:", "Facebook Native Ad Loaded!");

                // Results for any ad other than the one in the nativeAd field are ignored, so an
                // older request finishing late cannot fill the view.
                if (nativeAd == null || nativeAd != ad) {
                    // Ignore ads other than the current one
                    return;
                }

                // The container is shown before the fb_adView check, so a missing unit still
                // leaves the container visible.
                fb_ad_layout.setVisibility(View.VISIBLE);
                if (fb_adView == null) {
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();

                // Add the Ad Choices icon
                adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                // When a view already exists, it is kept and no new icon is built for the current
                // ad.
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(SettingActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // The container is hidden right after the icon is added, so the ad-choices icon is
                // not displayed.
                adChoicesContainer.setVisibility(View.GONE);

                // Create native UI using the ad metadata.
                FBInflateAd(nativeAd, fb_adView, SettingActivity.this);
                // Returning false leaves the touch unconsumed, so normal click handling on the
                // registered views still runs.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                int id = v.getId();
                                break;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Static helper that fills one native ad unit. adView must contain the native_ad_* ids from
     * the inflated layout, and the ad should be loaded, since its text getters supply the
     * contents.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);

        // Setting the Listener
        nativeAdMedia.setListener(new MediaViewListener() {
            // Every MediaViewListener callback here only logs, tagged with this listener's
            // toString; none of them changes the view.
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                //Log critical events
                Log.e(this.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                //Log critical events
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                // Log critical events
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                // Log critical events
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                // Log critical events
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
                // Log critical events
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                //Log critical events
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                // Log critical events
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set and tagged but kept hidden, so only title, social context, media
        // and sponsored label show.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button goes in the clickable list; media and icon are passed to
        // registerViewForInteraction separately.
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // Tag each ad component with its NativeComponentTag.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        // Tags mark which library component each view shows; the body is tagged even though it is
        // hidden.
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle,
                NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody,
                NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext,
                NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction,
                NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Dispatches by view id: each settings row and the back arrow registered in onCreate map to
     * one case. Other ids fall through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_pay_add_free_version:
                ConfirmInAppDialog(SettingActivity.this);
                break;

            case R.id.rl_share_app:
                ConstantMethod.ShareApp(SettingActivity.this);
                break;

            case R.id.rl_rate_us:
                ConstantMethod.RateApp(SettingActivity.this);
                break;

            case R.id.rl_privacy_policy:
                PrivacyPolicyScreen();
                break;

            case R.id.rl_license:
                // Exceptions from building or showing the licenses dialog are printed and
                // swallowed, so a failure leaves the screen open.
                try {
                    LicenseAgreement();
                } catch (Exception exe) {
                    exe.printStackTrace();
                }
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Passes is_from_start as false so PrivacyPolicyActivity can tell it was opened from settings.
     */
    private void PrivacyPolicyScreen() {
        Intent intent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
        intent.putExtra("is_from_start", false);
        startActivity(intent);
    }

    /**
     * Builds the notice list from the raw resource R.raw.notices each time the row is tapped.
     */
    private void LicenseAgreement() {
        new LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .build()
                .show();
    }

    /**
     * The billing library gets the first look at every result; only results it does not handle
     * reach the default handling. Purchase flows started by bp.purchase report back through here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    //inapp
    public void ConfirmInAppDialog(Context mContext) {
        // Reuses the dialog_rate layout and overwrites its header, message and button texts for
        // the purchase prompt.
        final Dialog conform_dialog = new Dialog(mContext, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_conform_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_conform_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView dialog_conform_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView dialog_conform_massage = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        // The font is loaded from assets anew on each call, then applied to both buttons and both
        // text views.
        Typeface roboto_font = Typeface.createFromAsset(mContext.getAssets(),
                Constant.roboto_font_path);

        btn_conform_yes.setTypeface(roboto_font);
        btn_conform_no.setTypeface(roboto_font);
        dialog_conform_header.setTypeface(roboto_font);
        dialog_conform_massage.setTypeface(roboto_font);

        dialog_conform_header.setText("Confirm Your In-App Purchase");
        dialog_conform_massage.setText("With purchasing this item all ads from application will be removed.");
        btn_conform_yes.setText("BUY");
        btn_conform_no.setText("Cancel");

        btn_conform_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The updateTextViews call right after purchase sees only what billing already
                    // records as owned; a completed purchase is also applied through
                    // onProductPurchased.
                    bp.purchase(SettingActivity.this, Constant.remove_ads_sku);
                    updateTextViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the dialog closes whether starting the purchase
                // succeeded or threw.
                conform_dialog.dismiss();
            }
        });

        btn_conform_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }
}
