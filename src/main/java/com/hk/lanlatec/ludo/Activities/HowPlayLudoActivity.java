/*
 * Shows the Ludo rules in English or Hindi, chosen by the stored "language" preference, and on
 * each resume decides whether a native banner ad may appear below them. onCreate binds each title
 * view to its justified body view and fills them once. onResume stores the activity and runs
 * AdMobConsent, which hides ad_layout, starts the consent flow, or calls LoadFBNativeBannerAd. The
 * banner's listener swaps the inflated unit into ad_layout when the ad arrives and fills it
 * through NativeBannerInflateAd. onDestroy releases whichever NativeBannerAd the field holds at
 * that point.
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

public class HowPlayLudoActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_back;

    /**
     * Section titles, each paired with the body view or views declared on the next line; only the
     * body views get the Rock typeface in onCreate.
     */
    AppTextView atv_the_equipment_title, atv_position_title,
            atv_movement_title, atv_rules_title, atv_landing_square_title, atv_winning_title;
    JustifiedTextView jtv_the_equipment_text, jtv_position_text,
            jtv_movement_text, jtv_rules_text, jtv_landing_square_1_text, jtv_landing_square_2_text, jtv_winning_text;

    MyPref myPref;

    /*  Ad Object   */
    Activity how_play_activity = null;
    /**
     * Set by Hide_Ad_Layout or LoadFBNativeBannerAd and null until one of them runs; onAdLoaded
     * uses the value LoadFBNativeBannerAd stored.
     */
    private RelativeLayout fb_ad_layout;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;
    private LinearLayout mAdView;
    /**
     * Reset to false with each newly inflated unit, so only the first onAdLoaded for that unit
     * adds it to fb_ad_layout.
     */
    private boolean isAdViewAdded;
    LayoutInflater fb_inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_play_ludo);

        ConstantMethod.BottomNavigationColor(this);

        myPref = new MyPref(this);

        atv_the_equipment_title = findViewById(R.id.atv_the_equipment_title);
        jtv_the_equipment_text = findViewById(R.id.jtv_the_equipment_text);
        jtv_the_equipment_text.setTypeface(ConstantMethod.ChangeTypeFaceRock(this));

        atv_position_title = findViewById(R.id.atv_position_title);
        jtv_position_text = findViewById(R.id.jtv_position_text);
        jtv_position_text.setTypeface(ConstantMethod.ChangeTypeFaceRock(this));

        atv_movement_title = findViewById(R.id.atv_movement_title);
        jtv_movement_text = findViewById(R.id.jtv_movement_text);
        jtv_movement_text.setTypeface(ConstantMethod.ChangeTypeFaceRock(this));

        atv_rules_title = findViewById(R.id.atv_rules_title);
        jtv_rules_text = findViewById(R.id.jtv_rules_text);
        jtv_rules_text.setTypeface(ConstantMethod.ChangeTypeFaceRock(this));

        atv_landing_square_title = findViewById(R.id.atv_landing_square_title);
        jtv_landing_square_1_text = findViewById(R.id.jtv_landing_square_1_text);
        jtv_landing_square_1_text.setTypeface(ConstantMethod.ChangeTypeFaceRock(this));
        jtv_landing_square_2_text = findViewById(R.id.jtv_landing_square_2_text);
        jtv_landing_square_2_text.setTypeface(ConstantMethod.ChangeTypeFaceRock(this));

        atv_winning_title = findViewById(R.id.atv_winning_title);
        jtv_winning_text = findViewById(R.id.jtv_winning_text);
        jtv_winning_text.setTypeface(ConstantMethod.ChangeTypeFaceRock(this));

        // The preference is compared case-insensitively with Constant.ENGLISH, then with
        // Constant.HINDI; the empty default or any other value matches neither branch, so every
        // view keeps the text from the layout.
        if (myPref.getPref("language", "").equalsIgnoreCase(Constant.ENGLISH)) {
            atv_the_equipment_title.setText(getResources().getString(R.string.the_equipment));
            jtv_the_equipment_text.setText(getResources().getString(R.string.equipment_text));

            atv_position_title.setText(getResources().getString(R.string.position));
            jtv_position_text.setText(getResources().getString(R.string.position_text));

            atv_movement_title.setText(getResources().getString(R.string.movement));
            jtv_movement_text.setText(getResources().getString(R.string.movement_text));

            atv_rules_title.setText(getResources().getString(R.string.rules));
            jtv_rules_text.setText(getResources().getString(R.string.rules_text));

            atv_landing_square_title.setText(getResources().getString(R.string.landing_square));
            jtv_landing_square_1_text.setText(getResources().getString(R.string.landing_square_text_1));
            jtv_landing_square_2_text.setText(getResources().getString(R.string.landing_square_text_2));

            atv_winning_title.setText(getResources().getString(R.string.winning_game));
            jtv_winning_text.setText(getResources().getString(R.string.winning_game_text));
        } else if (myPref.getPref("language", "").equalsIgnoreCase(Constant.HINDI)) {
            atv_the_equipment_title.setText(getResources().getString(R.string.the_equipment_hindi));
            jtv_the_equipment_text.setText(getResources().getString(R.string.equipment_text_hindi));

            atv_position_title.setText(getResources().getString(R.string.position_hindi));
            jtv_position_text.setText(getResources().getString(R.string.position_text_hindi));

            atv_movement_title.setText(getResources().getString(R.string.movement_hindi));
            jtv_movement_text.setText(getResources().getString(R.string.movement_text_hindi));

            atv_rules_title.setText(getResources().getString(R.string.rules_hindi));
            jtv_rules_text.setText(getResources().getString(R.string.rules_text_hindi));

            atv_landing_square_title.setText(getResources().getString(R.string.landing_square_hindi));
            jtv_landing_square_1_text.setText(getResources().getString(R.string.landing_square_text_1_hindi));
            jtv_landing_square_2_text.setText(getResources().getString(R.string.landing_square_text_2_hindi));

            atv_winning_title.setText(getResources().getString(R.string.winning_game_hindi));
            jtv_winning_text.setText(getResources().getString(R.string.winning_game_text_hindi));
        }

        // Clicks go to this activity's onClick, which maps iv_back to onBackPressed.
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // super.onResume sits inside the try, so an exception from it or from AdMobConsent is
        // caught here and not rethrown.
        try {
            super.onResume();
            // Refreshed on each resume and passed to DoConsentProcess; it is null until the first
            // resume.
            how_play_activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the current instance needs releasing here, because LoadFBNativeBannerAd destroys
        // each earlier one before replacing it.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }

        super.onDestroy();
    }

    /**
     * Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; EEA users also need ADS_CONSENT_SET. Every read
     * defaults to false, so on a device where none of these keys was written the path is
     * REMOVE_ADS false, online, EEA_USER false, GOOGLE_PLAY_STORE_USERS_ONLY false, which leads to
     * Hide_Ad_Layout. With EEA_USER true and ADS_CONSENT_SET true, GOOGLE_PLAY_STORE_USERS_ONLY
     * true loads the ad.
     */
    private void AdMobConsent() {
        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (!is_remove_ads) {
            if (ConstantMethod.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadFBNativeBannerAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // This branch leaves ad_layout as it is; the check runs again on the next
                        // resume, when ADS_CONSENT_SET may have been written.
                        ConstantMethod.DoConsentProcess(this, how_play_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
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

    /**
     * GONE removes the layout's space as well; any unit an earlier load added stays inside it,
     * hidden.
     */
    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);

        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Shows ad_layout and starts a banner request. mAdView is inflated without attaching, and it
     * is added to the layout only in onAdLoaded. Until then the visible layout holds no ad unit, or
     * the one an earlier resume loaded.
     */
    private void LoadFBNativeBannerAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Passing fb_ad_layout with attachToRoot false gives the root its layout params from that
        // parent without adding it, so the unit stays detached until onAdLoaded.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        isAdViewAdded = false;

        // The container is looked up inside the new unit, so it belongs to mAdView and not to any
        // unit already on screen.
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // A new NativeBannerAd replaces the field on each call, and the earlier one is released.
        // onAdLoaded compares against this field, so callbacks from an earlier instance are ignored.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.unregisterView();
            fb_banner_ad_view.destroy();
        }
        fb_banner_ad_view = new NativeBannerAd(HowPlayLudoActivity.this, Constant.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Only handle the ad that is currently being loaded
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }

                // Inflate Native Banner Ad into Container, in place of an earlier resume's unit
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    // Clearing first keeps at most one unit in fb_ad_layout, which drops one shown
                    // by an earlier resume.
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }

                // Clears any earlier registration so that the registerViewForInteraction call in
                // NativeBannerInflateAd binds this unit.
                fb_banner_ad_view.unregisterView();

                // Add the Ad Choices icon
                if (mAdChoicesView == null) {
                    // Created on the first load only and then kept, so later loads reuse it and do
                    // not create another icon.
                    mAdChoicesView = new AdChoicesView(HowPlayLudoActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                // The container is hidden after the icon is added, so the icon is not visible in
                // the unit.
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, HowPlayLudoActivity.this);

                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                int id = view.getId();
                                break;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

        });

        // Asks the SDK to cache all of the ad's media; IntroLudoActivity passes NONE instead.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Finds the icon, title, social context, sponsored label and call-to-action views inside the
     * given unit by id. It fills them from the ad and registers the unit with the icon view. The
     * parameters shadow the fields of the same names, so it works only on what the caller passes.
     */
    private void NativeBannerInflateAd(NativeBannerAd fb_banner_ad_view, View mAdView, Context activity) {

        TextView nativeAdTitle;
        TextView nativeAdSocialContext;
        TextView sponsoredLabel;
        Button nativeAdCallToAction;
        AdIconView nativeAdIconView;

        // Create native UI using the ad metadata.
        nativeAdIconView = mAdView.findViewById(R.id.native_icon_view);
        nativeAdTitle = mAdView.findViewById(R.id.native_ad_title);
        nativeAdSocialContext = mAdView.findViewById(R.id.native_ad_social_context);
        sponsoredLabel = mAdView.findViewById(R.id.native_ad_sponsored_label);
        nativeAdCallToAction = mAdView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(fb_banner_ad_view.getAdCallToAction());
        // INVISIBLE instead of GONE keeps the button's space, so the unit's layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(fb_banner_ad_view.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(fb_banner_ad_view.getAdvertiserName());
        nativeAdSocialContext.setText(fb_banner_ad_view.getAdSocialContext());
        sponsoredLabel.setText(fb_banner_ad_view.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button goes in the list, so it is the only view passed to the
        // SDK as clickable.
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        fb_banner_ad_view.registerViewForInteraction(mAdView, nativeAdIconView, clickableViews);
    }

    @Override
    public void onClick(View view) {
        // Only iv_back is registered with this listener, so it is the only case.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

}
