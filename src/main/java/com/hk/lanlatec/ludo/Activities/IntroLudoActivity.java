/*
 * Shows a short "what is Ludo" page in English or Hindi, picked by the stored "language"
 * preference. On each resume it runs the same ad decision as the rules page to maybe show a full
 * native ad below the text. LoadFBNativeAd puts a fresh unit into ad_layout, keeps the layout
 * hidden and requests a NativeAd. That ad's onAdLoaded makes the layout visible and passes the ad
 * and the unit to FBInflateAd, which binds the text, media and icon. The nativeAd field is shared
 * by the loader, the listener filters and onDestroy.
 */
package com.hk.lanlatec.ludo.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.hk.lanlatec.ludo.Utils.MyPref;
import com.hk.lanlatec.ludo.Views.AppTextView;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import java.util.ArrayList;
import java.util.List;

public class IntroLudoActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_back;

    JustifiedTextView ludo;
    AppTextView ludo_title;
    MyPref myPref;
    /**
     * The one current ad: each load destroys the previous instance and replaces it, and the
     * listener callbacks compare against this field.
     */
    NativeAd nativeAd;
    @Nullable
    private AdChoicesView adChoicesView;

    /*  Ad Object   */
    Activity intro_activity = null;
    /**
     * fb_adView is replaced on each load; adChoicesContainer is looked up again in each
     * onAdLoaded.
     */
    LinearLayout fb_ad_layout, fb_adView, adChoicesContainer;
    LayoutInflater fb_inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_ludo);

        ConstantMethod.BottomNavigationColor(this);

        myPref = new MyPref(this);

        ludo = findViewById(R.id.ludo);
        ludo.setTypeface(ConstantMethod.ChangeTypeFaceRock(this));
        ludo_title = findViewById(R.id.ludo_title);

        // Same case-insensitive match as on the rules page; a value other than English or Hindi
        // leaves the layout's own text in place.
        if (myPref.getPref("language", "").equalsIgnoreCase(Constant.ENGLISH)) {
            ludo.setText(getResources().getString(R.string.ludo));
            ludo_title.setText(getResources().getString(R.string.what_is_ludo));
        } else if (myPref.getPref("language", "").equalsIgnoreCase(Constant.HINDI)) {
            ludo.setText(getResources().getString(R.string.ludo_hindi));
            ludo_title.setText(getResources().getString(R.string.what_is_ludo_hindi));
        }

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Stored before AdMobConsent so that DoConsentProcess receives a non-null activity.
            intro_activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        super.onDestroy();
    }

    /**
     * The same decision as on the rules page. Example: REMOVE_ADS false, online, EEA_USER true,
     * ADS_CONSENT_SET false leads to DoConsentProcess and leaves ad_layout untouched. Once consent
     * is recorded and GOOGLE_PLAY_STORE_USERS_ONLY is true, the next resume reaches
     * LoadFBNativeAd.
     */
    private void AdMobConsent() {
        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (!is_remove_ads) {
            if (ConstantMethod.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadFBNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        ConstantMethod.DoConsentProcess(this, intro_activity);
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

    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);

        fb_ad_layout.setVisibility(View.GONE);
    }

    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);

        // The layout is hidden and emptied before the request, so no earlier unit shows while the
        // new ad loads; onAdLoaded makes it visible again.
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();

        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        // Unlike the banner page, the unit is attached at once and only revealed later by making
        // the parent visible.
        fb_ad_layout.addView(fb_adView);

        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, Constant.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if (nativeAd != ad) {
                    return;
                }
                Log.e("Home:", "Facebook Native Ad Media Download!");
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
                // Only handle the ad that is currently being loaded
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Becomes visible before the null check below, so a missing unit would leave an
                // empty visible layout.
                fb_ad_layout.setVisibility(View.VISIBLE);

                if (fb_adView == null) {
                    return;
                }

                nativeAd.unregisterView();

                // Searched from the activity's content view, which includes the unit that
                // LoadFBNativeAd added.
                adChoicesContainer = findViewById(R.id.ad_choices_container);

                // Add the Ad Choices icon
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(IntroLudoActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // Hidden right after the icon is added, so the icon does not appear in the unit.
                adChoicesContainer.setVisibility(View.GONE);

                FBInflateAd(nativeAd, fb_adView, IntroLudoActivity.this);

                nativeAd.setOnTouchListener(new View.OnTouchListener() {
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
                // Native ad clicked
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });

        // Requests the ad with no media cached ahead of onAdLoaded, unlike the banner page's ALL.
        nativeAd.loadAd(
                NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Static and free of activity state, so it binds any unit that has these ids. It fills the
     * ad's text, sets the visibility of each part, registers the unit with its media and icon
     * views and the call-to-action as the only clickable view, then tags each bound view with its
     * role.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context mContext) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        // Every media event is only logged, tagged with this listener's toString value.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        //Setting Visibility
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but hidden here, while the media, social context, title and
        // sponsored label are shown.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tag views
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    public void onClick(View view) {
        // iv_back is the only view wired to this listener in onCreate.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

}
