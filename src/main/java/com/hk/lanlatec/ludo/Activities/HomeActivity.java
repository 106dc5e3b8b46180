/*
 * Shows the Ludo home menu with four topic entries and a settings icon, labelled in English or
 * Hindi from the saved language preference. Each onResume runs AdMobConsent, which hides the ad
 * area, starts the consent process, or loads both a Facebook native ad into the ad area and an
 * AdMob interstitial. A click records its destination in action_name and, unless ads were removed,
 * goes through ShowInterstitialAd. NextScreen then reads action_name to open the screen or finish,
 * either at once when no interstitial is ready or when a shown one is closed.
 */
package com.hk.lanlatec.ludo.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hk.lanlatec.ludo.R;
import com.hk.lanlatec.ludo.Utils.Constant;
import com.hk.lanlatec.ludo.Utils.ConstantMethod;
import com.hk.lanlatec.ludo.Utils.MyPref;
import com.hk.lanlatec.ludo.Views.AppTextView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onResume and passed to ConstantMethod.DoConsentProcess; it stays
     * null until the first onResume.
     */
    Activity home_activity = null;
    /**
     * Pending destination read by NextScreen; the strings below are its only values and are
     * compared ignoring case. It starts as back, so a NextScreen reached before any click finishes
     * the activity.
     */
    String action_name = "back";
    String BACK = "back";
    String INTRO = "intro";
    String HISTORY = "history";
    String VARIATION = "variation";
    String HOW_PLAY = "how_play";
    String SETTING = "setting";
    MyPref myPref;
    ImageView iv_back,iv_setting;
    RelativeLayout rl_intro_of_ludo,rl_history_of_ludo,rl_other_variation,rl_how_to_play;


    //for ads
    AdRequest interstitial_adRequest;
    /**
     * Recreated by every LoadAd call, so each qualifying onResume requests a fresh interstitial.
     * It stays null when AdMobConsent loads no ads, which makes ShowInterstitialAd navigate at
     * once.
     */
    private InterstitialAd mInterstitialAd;
    LinearLayout fb_ad_layout, fb_adView;
    LayoutInflater fb_inflater;
    /**
     * The current Facebook native ad; listener callbacks compare against it to ignore ads that
     * were replaced, and onDestroy releases it.
     */
    NativeAd nativeAd;
    /**
     * Created at most once per activity, on the first loaded native ad that finds a container.
     */
    @Nullable
    private AdChoicesView adChoicesView;
    LinearLayout adChoicesContainer;
    //end

    AppTextView atv_intro_of_ludo,atv_history_of_ludo,atv_other_variation,atv_how_to_play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //bottomnavigation color
        ConstantMethod.BottomNavigationColor(this);

        myPref = new MyPref(HomeActivity.this);

        atv_intro_of_ludo = (AppTextView)findViewById(R.id.atv_intro_of_ludo);
        atv_history_of_ludo = (AppTextView)findViewById(R.id.atv_history_of_ludo);
        atv_other_variation = (AppTextView)findViewById(R.id.atv_other_variation);
        atv_how_to_play = (AppTextView)findViewById(R.id.atv_how_to_play);

        // An empty or unrecognised language preference matches neither branch, so the four labels
        // keep the text set in the layout.
        if (myPref.getPref("language","").equalsIgnoreCase(Constant.ENGLISH)){

            atv_intro_of_ludo.setText(getResources().getString(R.string.english_intro_of_ludo));
            atv_history_of_ludo.setText(getResources().getString(R.string.english_history_of_ludo));
            atv_other_variation.setText(getResources().getString(R.string.english_other_variation));
            atv_how_to_play.setText(getResources().getString(R.string.english_how_to_play));

        }else if (myPref.getPref("language","").equalsIgnoreCase(Constant.HINDI)){

            atv_intro_of_ludo.setText(getResources().getString(R.string.hindi_intro_of_ludo));
            atv_history_of_ludo.setText(getResources().getString(R.string.hindi_history_of_ludo));
            atv_other_variation.setText(getResources().getString(R.string.hindi_other_variation));
            atv_how_to_play.setText(getResources().getString(R.string.hindi_how_to_play));

        }

        //for back
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        //for setting view
        iv_setting = (ImageView)findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);

        //for go to intro activity
        rl_intro_of_ludo = (RelativeLayout)findViewById(R.id.rl_intro_of_ludo);
        rl_intro_of_ludo.setOnClickListener(this);

        //for go to history of ludo
        rl_history_of_ludo = (RelativeLayout)findViewById(R.id.rl_history_of_ludo);
        rl_history_of_ludo.setOnClickListener(this);

        //for go to other variation
        rl_other_variation = (RelativeLayout)findViewById(R.id.rl_other_variation);
        rl_other_variation.setOnClickListener(this);

        //for go to how to play
        rl_how_to_play = (RelativeLayout)findViewById(R.id.rl_how_to_play);
        rl_how_to_play.setOnClickListener(this);

    }


    //onresume
    @Override
    protected void onResume() {
        try {
            super.onResume();

            // Assigned before AdMobConsent because the consent branch passes this field to
            // DoConsentProcess.
            home_activity = this;

            //consent for admob
            AdMobConsent();

        } catch (Exception ex) {
            ex.toString();
        }
    }

    //destroy
    @Override
    protected void onDestroy() {

        // Releases the current native ad so its view registration with this activity is dropped
        // before destruction.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Decides on every resume whether ads load. Both ads are requested only when REMOVE_ADS is
     * false, the device is online, and the GOOGLE_PLAY_STORE_USERS_ONLY flag saved at startup from
     * the installer check is true. For a user flagged as EEA, ADS_CONSENT_SET must also be true.
     * Example: an online EEA user without ADS_CONSENT_SET gets DoConsentProcess, and neither ad is
     * requested on this resume.
     */
    private void AdMobConsent() {

        //check the remove_ads

        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (!remove_ads) {

            if (ConstantMethod.isOnline(HomeActivity.this)) {

                boolean isEEA_User = FastSave.getInstance().getBoolean("EEA_USER", false);

                if (isEEA_User) {

                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    if (ads_consent_set) {

                        //check whether the app was installed from the play store
                        boolean ADS_ENABLED_FOR_GOOGLE_PLAY_STORE_USERS = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                        if (ADS_ENABLED_FOR_GOOGLE_PLAY_STORE_USERS) {
                            LoadFBNativeAd();
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }

                    } else {
                        // No ads are requested on this path, and the visibility of the ad layout
                        // is left unchanged.
                        ConstantMethod.DoConsentProcess(HomeActivity.this, home_activity);
                    }

                } else {

                    //check whether the app was installed from the play store
                    boolean ADS_ENABLED_FOR_GOOGLE_PLAY_STORE_USERS = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

                    if (ADS_ENABLED_FOR_GOOGLE_PLAY_STORE_USERS) {
                        LoadFBNativeAd();
                        LoadAd();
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

    //hide the ad view
    private void Hide_Ad_Layout() {
        // Used for every path without ads; GONE also removes the space the ad area would take.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    //load admob interstitial ads

    private void LoadAd() {

        try {
            Bundle extras = new Bundle();
            // The npa extra asks AdMob for non-personalized ads. The bundle is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set; otherwise a plain request is built.
            extras.putString("npa", "1");

            boolean show_non_personalized = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (show_non_personalized) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(Constant.admob_interstial_ad_id);
            mInterstitialAd.loadAd(interstitial_adRequest);

            // Closing a shown interstitial is what resumes navigation: onAdClosed calls NextScreen
            // with the action_name stored by the click. A failed load does nothing here, and
            // ShowInterstitialAd then navigates directly because isLoaded stays false.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    NextScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //show the interstitial ads
    private void ShowInterstitialAd() {
        // Every path ends in navigation. A loaded ad defers it to onAdClosed, while a null or not
        // yet loaded ad calls NextScreen immediately, so a click never waits on a pending load.
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                //go to next screen
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Maps action_name to its screen. Back finishes this activity; the other values start a new
     * activity on top and leave this one running.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            finish();
        } else if (action_name.equalsIgnoreCase(INTRO)) {
            Intro_Ludo_Activity();
        } else if (action_name.equalsIgnoreCase(HISTORY)) {
            Ludo_History_Activity();
        } else if (action_name.equalsIgnoreCase(VARIATION)) {
            Other_Variation_Activity();
        } else if (action_name.equalsIgnoreCase(HOW_PLAY)) {
            How_Play_Activity();
        } else if (action_name.equalsIgnoreCase(SETTING)) {
            Setting_Activity();
        }
    }

    private void LoadFBNativeAd() {
        // The container is hidden and emptied first, so nothing shows until onAdLoaded makes it
        // visible, and repeated resumes do not stack ad views.
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();
        // Inflated with attachToRoot false and then added explicitly, so fb_adView holds the ad
        // unit itself rather than its parent.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The ad an earlier onResume requested is released before it is replaced.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, Constant.fb_native_id);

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

                Log.e("Home:", "Facebook Native Ad Loaded!");
                // Native ad is loaded and ready to be displayed

                if (nativeAd == null || nativeAd != ad) {
                    // ignore an ad that is not the current one
                    return;
                }

                // The area becomes visible as soon as the current ad loads, before the view checks
                // below.
                fb_ad_layout.setVisibility(View.VISIBLE);

                if (fb_adView == null) {
                    return;
                }

                // unregister previous nativeAd and detach its listeners
                nativeAd.unregisterView();

                // The icon view is built only on the first load that finds the container, so later
                // loads add no second icon.
                adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                // Add the Ad Choices icon
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                adChoicesContainer.setVisibility(View.GONE);

                // Inflating Ad into your layout
                FBInflateAd(nativeAd, fb_adView, HomeActivity.this);


                // Returning false lets each touch continue to the ad's own handling.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {


                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            view.getId();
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
     * Binds a loaded native ad into a view inflated from fb_native_ad_unit. That view must contain
     * every id looked up here, or the setters fail on a null view. It fills the title, body,
     * social context, sponsored label and call to action, then registers the view with the ad so
     * interactions are reported.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {

        AdIconView nativeAdIcon;
        TextView nativeAdTitle;
        TextView nativeAdBody;
        MediaView nativeAdMedia;
        TextView sponsoredLabel;

        nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        nativeAdBody = adView.findViewById(R.id.native_ad_body);
        nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        // The listener only logs media playback events.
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


        // Setting the Text.
        TextView socialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        socialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);


        // The title view shows the advertiser name.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());


        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        socialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set but hidden, so only the title, social context, media and sponsored
        // label are visible.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);
        // only the call to action button is clickable
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call to action is passed as clickable, so taps elsewhere on the ad unit are not
        // registered as ad clicks. The media and icon views are handed to the SDK as the ad's
        // media and icon.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);


        // You need to register all views you use with NativeAd.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(socialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    public void onClick(View view) {

        // Read on every click, so a change to REMOVE_ADS takes effect without restarting the
        // activity.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        switch (view.getId()) {
            case R.id.iv_back:
                // Back goes through the overridden onBackPressed, which may show an ad first.
                onBackPressed();
                break;
            case R.id.iv_setting:
                // action_name must be set before ShowInterstitialAd, because NextScreen reads it
                // either now or later in onAdClosed. Example: tapping settings with an
                // interstitial loaded shows the ad, and closing the ad opens SettingActivity.
                action_name = SETTING;
                if (!remove_ads) {
                    ShowInterstitialAd();
                } else {
                    Setting_Activity();
                }
                break;
            case R.id.rl_intro_of_ludo:
                action_name = INTRO;
                if (!remove_ads) {
                    ShowInterstitialAd();
                } else {
                    Intro_Ludo_Activity();
                }
                break;
            case R.id.rl_history_of_ludo:
                action_name = HISTORY;
                if (!remove_ads) {
                    ShowInterstitialAd();
                } else {
                    Ludo_History_Activity();
                }
                break;
            case R.id.rl_other_variation:
                action_name = VARIATION;
                if (!remove_ads) {
                    ShowInterstitialAd();
                } else {
                    Other_Variation_Activity();
                }
                break;
            case R.id.rl_how_to_play:
                action_name = HOW_PLAY;
                if (!remove_ads) {
                    ShowInterstitialAd();
                } else {
                    How_Play_Activity();
                }
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling. With ads allowed, the activity finishes only through
        // NextScreen, after the interstitial closes or at once when none is loaded.
        action_name = BACK;
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {
            ShowInterstitialAd();
        } else {
            finish();
        }
    }

    /**
     * Each screen opener starts its target without finishing this activity, so returning here runs
     * onResume and a new round of ad loading.
     */
    public void Setting_Activity() {
        Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
        startActivity(intent);
    }

    public void Intro_Ludo_Activity() {
        Intent intent = new Intent(HomeActivity.this, IntroLudoActivity.class);
        startActivity(intent);
    }

    public void Other_Variation_Activity() {
        Intent intent = new Intent(HomeActivity.this, OtherVariationActivity.class);
        startActivity(intent);
    }

    public void Ludo_History_Activity() {
        Intent intent = new Intent(HomeActivity.this, LudoHistoryActivity.class);
        startActivity(intent);
    }

    public void How_Play_Activity() {
        Intent intent = new Intent(HomeActivity.this, HowPlayLudoActivity.class);
        startActivity(intent);
    }
}
