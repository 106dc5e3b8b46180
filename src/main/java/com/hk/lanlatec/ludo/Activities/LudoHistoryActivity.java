/*
 * Shows a ludo history page and, when the stored flags allow it, a native ad beneath it. onCreate
 * fills the text in the saved language and wires the back button. Each onResume runs AdMobConsent,
 * which hides the ad container, starts a consent flow, or calls LoadFBNativeAd. LoadFBNativeAd
 * inflates an ad unit into the hidden container and requests an ad; its listener reveals the
 * container and fills the unit through FBInflateAd once the ad arrives. The current ad lives in
 * the nativeAd field, which both LoadFBNativeAd and onDestroy release.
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

public class LudoHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    JustifiedTextView ludo_history;
    AppTextView ludo_title;
    MyPref myPref;
    ImageView iv_back;

    /***** Ad *****/
    NativeAd nativeAd;
    /**
     * Reused by each load to inflate the ad unit layout.
     */
    LayoutInflater fb_inflater;
    /**
     * fb_ad_layout is the host container from the activity layout, fb_adView is the inflated unit
     * placed inside it, and adChoicesContainer is looked up only once an ad has loaded.
     */
    LinearLayout fb_ad_layout,adChoicesContainer, fb_adView;
    /**
     * Set to this activity in onResume and handed to the consent flow; it stays null until the
     * first resume.
     */
    Activity history_activity = null;
    /**
     * Created on the first successful load and kept for the activity's life, so later loads do not
     * add a second one to the container.
     */
    @Nullable
    private AdChoicesView adChoicesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ludo_history);
        ConstantMethod.BottomNavigationColor(this);

        myPref = new MyPref(this);
        ludo_history = (JustifiedTextView) findViewById(R.id.ludo_history);
        ludo_history.setTypeface(ConstantMethod.ChangeTypeFaceRock(LudoHistoryActivity.this));
        ludo_title = (AppTextView) findViewById(R.id.ludo_title);

        // The saved language picks the title and body pair; a stored value that matches neither
        // constant, ignoring case, leaves both as the layout set them.
        if(myPref.getPref("language","").equalsIgnoreCase(Constant.ENGLISH)){
            ludo_history.setText(getResources().getString(R.string.ludo_history));
            ludo_title.setText(getResources().getString(R.string.history_of_ludo_game));
        }else if (myPref.getPref("language","").equalsIgnoreCase(Constant.HINDI)){
            ludo_history.setText(getResources().getString(R.string.ludo_history_hindi));
            ludo_title.setText(getResources().getString(R.string.history_of_ludo_game_hindi));
        }

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning to the screen re-evaluates the ad flags and may
        // request a fresh ad.
        try {
            super.onResume();
            // Assigned before AdMobConsent because the consent flow receives this field as its
            // activity argument.
            history_activity = this;

            AdMobConsent();
        } catch (Exception e){
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ad held at destroy time; earlier ads were already released when
        // LoadFBNativeAd replaced them.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /******************************** Admob Consent ****************************************/
    private void AdMobConsent() {
        // An ad is requested only when ads are not removed, the device is online and
        // GOOGLE_PLAY_STORE_USERS_ONLY is true, and EEA users also need ADS_CONSENT_SET. Example:
        // EEA_USER true with ADS_CONSENT_SET false goes to the consent process and neither loads
        // nor hides anything here.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)) {
            if (ConstantMethod.isOnline(LudoHistoryActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)) {
                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {
                            LoadFBNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // This branch leaves the ad container in whatever state the layout or a
                        // previous resume left it.
                        ConstantMethod.DoConsentProcess(LudoHistoryActivity.this, history_activity);
                    }
                } else {
                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {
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

    /******************************** Hide Ad Layout ****************************************/
    private void Hide_Ad_Layout() {
        // Looked up here rather than reused, since this can run before any load has stored the
        // field.
        fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /******************************** Facebook Native Ads ************************************/
    private void LoadFBNativeAd() {
        fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        // Kept hidden until onAdLoaded, so a request that fails never shows the empty unit.
        fb_ad_layout.setVisibility(View.GONE);
        // Clears the unit added by a previous resume so repeated loads do not stack copies.
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        // Inflated without attaching and then added once; the listener later fills this same view.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);
        // Each call releases and replaces nativeAd. The identity checks in the listener then ignore
        // callbacks from an earlier request.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(LudoHistoryActivity.this, Constant.fb_native_id);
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
                if(nativeAd == null || nativeAd != ad)
                    return;
                fb_ad_layout.setVisibility(View.VISIBLE);
                // Inflate Native Ad into Container
                if(fb_adView == null)
                    return;

                // Clears any earlier registration before FBInflateAd registers the unit again.
                nativeAd.unregisterView();

                adChoicesContainer = (LinearLayout)findViewById(R.id.ad_choices_container);
                if((adChoicesView == null) && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(LudoHistoryActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                adChoicesContainer.setVisibility(View.GONE);
                // Fills and registers fb_adView for the held ad.
                FBInflateAd(nativeAd, fb_adView, LudoHistoryActivity.this);
                // The listener returns false, so touches still reach the ad's own click handling.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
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
    /******************************** Facebook Native Ads ****************************************/

    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {

        // Copies the ad's text into the unit, registers it for interaction and tags each part;
        // adView must contain every id looked up here, because each result is used directly.
        AdIconView nativeAdIcon = (AdIconView)adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView)adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView)adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView)adView.findViewById(R.id.native_ad_media);
        TextView adSponsoredLabel = (TextView)adView.findViewById(R.id.native_ad_sponsored_label);

        // The media listener only logs playback events.
        nativeAdMedia.setListener(new MediaViewListener() {
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + volume);
            }

            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = (TextView)adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button)adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        adSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set but hidden, so only the title, social context, media, sponsored
        // label and button show.
        nativeAdBody.setVisibility(View.GONE);
        adSponsoredLabel.setVisibility(View.VISIBLE);
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is passed as clickable.
        clickableViews.add(nativeAdCallToAction);

        // Registers the whole unit, with the media view and icon view filling the ad's media and
        // icon slots.
        nativeAd.registerViewForInteraction(adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Marks each view with the ad component it shows.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    public void onClick(View v) {
        // The back icon behaves like the system back button.
        if (v.getId() == R.id.iv_back){
            onBackPressed();
        }
    }
}
