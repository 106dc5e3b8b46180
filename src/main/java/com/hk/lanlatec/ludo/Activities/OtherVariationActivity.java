/*
 * Shows a page on other ludo variations with the same language choice, back button and ad consent
 * checks as the history page, but with a native banner ad. Each onResume runs AdMobConsent, which
 * may call LoadFBNativeBannerAd; that shows the container at once, prepares a fresh unit and
 * requests an ad. The new unit replaces the container's contents only when onAdLoaded fires for
 * the ad currently held in fb_banner_ad_view, and isAdViewAdded limits that swap to once per
 * request. onDestroy releases the ad still held.
 */
package com.hk.lanlatec.ludo.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.hk.lanlatec.ludo.R;
import com.hk.lanlatec.ludo.Utils.Constant;
import com.hk.lanlatec.ludo.Utils.ConstantMethod;
import com.hk.lanlatec.ludo.Utils.MyPref;
import com.hk.lanlatec.ludo.Views.AppTextView;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import java.util.ArrayList;
import java.util.List;

public class OtherVariationActivity extends AppCompatActivity implements View.OnClickListener {

    JustifiedTextView ludo_other_variation;
    AppTextView ludo_title;
    MyPref myPref;
    ImageView iv_back;

    /***** Ad *****/
    @Nullable private NativeBannerAd fb_banner_ad_view;
    LayoutInflater fb_inflater;
    private RelativeLayout fb_ad_layout;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    /**
     * Built on the first successful load and then reused for the activity's life.
     */
    @Nullable private AdChoicesView mAdChoicesView;
    /**
     * Reset for every new request and set by the first matching load, so the unit is swapped into
     * the container only once.
     */
    private boolean isAdViewAdded;

    /**
     * Passed to the consent flow; null until the first resume.
     */
    Activity variation_activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_variation);
        ConstantMethod.BottomNavigationColor(this);

        myPref = new MyPref(this);
        ludo_other_variation = (JustifiedTextView) findViewById(R.id.ludo_other_variation);
        ludo_other_variation.setTypeface(ConstantMethod.ChangeTypeFaceRock(OtherVariationActivity.this));
        ludo_title = (AppTextView) findViewById(R.id.ludo_title);

        // A stored language matching neither constant, ignoring case, leaves the title and body as
        // the layout set them.
        if(myPref.getPref("language","").equalsIgnoreCase(Constant.ENGLISH)){
            ludo_other_variation.setText(getResources().getString(R.string.ludo_other));
            ludo_title.setText(getResources().getString(R.string.other_variation_of_ludo_game));
        }else if (myPref.getPref("language","").equalsIgnoreCase(Constant.HINDI)){
            ludo_other_variation.setText(getResources().getString(R.string.ludo_other_hindi));
            ludo_title.setText(getResources().getString(R.string.other_variation_of_ludo_game_hindi));
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Assigned before AdMobConsent because the consent flow receives this field as its
            // activity argument.
            variation_activity = this;

            AdMobConsent();
        } catch (Exception e){
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner held at destroy time; earlier ones were released when a later load
        // replaced them.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }
        super.onDestroy();
    }

    /******************************** Admob Consent ****************************************/
    private void AdMobConsent() {
        // A banner is requested only when ads are not removed, the device is online and
        // GOOGLE_PLAY_STORE_USERS_ONLY is true, and EEA users also need ADS_CONSENT_SET. Example:
        // EEA_USER true with ADS_CONSENT_SET false starts the consent process and leaves the
        // container untouched.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (ConstantMethod.isOnline(OtherVariationActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {
                            LoadFBNativeBannerAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(OtherVariationActivity.this, variation_activity);
                    }
                } else {
                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {
                        LoadFBNativeBannerAd();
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

    /******************************** Hide Ad Layout ****************************************/
    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /******************************** Facebook Native Ads ************************************/
    private void LoadFBNativeBannerAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        // The container is shown before the ad loads; any unit from an earlier resume stays in it
        // until a new load replaces it.
        fb_ad_layout.setVisibility(View.VISIBLE);

        // Inflated unattached; it joins fb_ad_layout only in onAdLoaded.
        fb_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        isAdViewAdded = false;
        // Looked up inside the new unit, so it belongs to mAdView rather than to the activity
        // layout.
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // A new banner ad replaces the field on every resume, and the earlier one is released. The
        // identity check in onAdLoaded ignores callbacks from older ones.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }
        fb_banner_ad_view = new NativeBannerAd(OtherVariationActivity.this,Constant.fb_native_banner_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad media (i.e. image, video) completed downloading.
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load.
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed.

                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container, in place of an earlier resume's unit

                if (!isAdViewAdded) {
                    // Example: two load callbacks for the same ad run this swap once; a later
                    // resume resets the flag, so its own load replaces the previous unit.
                    isAdViewAdded = true;
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }

                // Clears any earlier registration before NativeBannerInflateAd registers the unit
                // again.
                fb_banner_ad_view.unregisterView();

                if(mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(OtherVariationActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                // The choices container stays hidden even when it holds a view.
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, OtherVariationActivity.this);
                // The listener returns false, so touches still reach the ad's own click handling.
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            switch (v.getId()){
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked.
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression.
            }
        };
        fb_banner_ad_view.setAdListener(nativeAdListener);

        // Request an ad
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the title, social context, sponsored label and call to action from the banner ad, then
     * registers the unit with its icon view; bannerAdView must contain every id looked up here,
     * and only the call-to-action button is made clickable.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeAdBanner, View bannerAdView, Context context){

        TextView nativeAdTitle = bannerAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = bannerAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = bannerAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerAdView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(nativeAdBanner.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAdBanner.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAdBanner.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAdBanner.getAdSocialContext());
        nativeAdSponsoredLabel.setText(nativeAdBanner.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeAdBanner.registerViewForInteraction(
                bannerAdView,
                nativeAdIconView,
                clickableViews);
    }

    @Override
    public void onClick(View v) {
        // The back icon behaves like the system back button.
        if (v.getId() == R.id.iv_back){
            onBackPressed();
        }
    }
}
