/*
 * Start screen that keeps a two-value language preference, schedules two daily alarm broadcasts,
 * sells an ad-removal product through in-app billing and shows a native ad when stored flags allow
 * it. onCreate sets a default language and schedules the alarms only while the persisted
 * REMOVE_ADS flag is false. It then creates the BillingProcessor, whose callbacks run
 * updateTextViews, and wires clicks to onClick. Each onResume reruns AdMobConsent, which either
 * loads an ad through LoadFBNativeAd and FBInflateAd or hides the ad container. Owning the
 * remove-ads SKU writes REMOVE_ADS to FastSave, which switches off both the alarm scheduling on
 * later launches and the ad on later resumes.
 */
package com.hk.lanlatec.ludo.Activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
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
import android.widget.ToggleButton;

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
import com.hk.lanlatec.ludo.Receiver.Morning10AmReceiver;
import com.hk.lanlatec.ludo.Receiver.Morning9AmReceiver;
import com.hk.lanlatec.ludo.Utils.Constant;
import com.hk.lanlatec.ludo.Utils.ConstantMethod;
import com.hk.lanlatec.ludo.Utils.MyPref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {


    ToggleButton toggle_language;
    ImageView iv_rate_us,iv_remove_ads;
    RelativeLayout rl_start_learn;
    MyPref myPref;

    /**
     * Set to this in onResume and handed, together with this, to the consent process.
     */
    Activity start_activity = null;
    /**
     * fb_ad_layout is looked up again by id in each method that uses it; fb_adView holds the
     * inflated ad unit that onAdLoaded fills once an ad arrives.
     */
    LinearLayout fb_ad_layout,fb_adView,adChoicesContainer;
    LayoutInflater fb_inflater;
    /**
     * The current ad request; LoadFBNativeAd destroys it before replacing it, and onDestroy
     * destroys it last.
     */
    NativeAd nativeAd;
    /**
     * Created only while null, so the first ad that loads gets the AdChoices view and later loads
     * keep that same view.
     */
    @Nullable
    private AdChoicesView adChoicesView;

    private BillingProcessor bp;
    private static final String LOG_TAG = "iabv3";
    /**
     * Becomes true only in onBillingInitialized.
     */
    private boolean readyToPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ConstantMethod.BottomNavigationColor(this);
        myPref=new MyPref(this);

        // The empty default makes a missing key read as "", so a first launch stores ENGLISH and
        // the toggle check below then finds one of the two known values.
        if(myPref.getPref("language","").isEmpty()){
            myPref.setPref("language",Constant.ENGLISH);
        }

        // Daily reminder alarms are only scheduled while ads are enabled
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
            MorningTask();
            EveningTask();
        }

        // Three of the four callbacks end in updateTextViews, which re-reads ownership, so ads get
        // hidden whether the SKU was just bought, restored from history, or already owned when
        // billing initialized.
        bp = new BillingProcessor(this, Constant.Inapp_PublicKey,Constant.MERCHANT_ID,
                new BillingProcessor.IBillingHandler() {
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
                        showToast("onPurchaseHistoryRestored");
                        for(String sku : bp.listOwnedProducts())
                            Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                        for(String sku : bp.listOwnedSubscriptions())
                            Log.d(LOG_TAG, "Owned Subscription: " + sku);
                        updateTextViews();
                    }
                });

        toggle_language = (ToggleButton) findViewById(R.id.toggle_language);
        toggle_language.setOnClickListener(this);
        // Checked means HINDI and unchecked means ENGLISH, the same mapping onClick writes back; a
        // stored value matching neither leaves the toggle in its layout state.
        if(myPref.getPref("language","").equalsIgnoreCase(Constant.HINDI)){
            toggle_language.setChecked(true);
        }
        else if(myPref.getPref("language","").equalsIgnoreCase(Constant.ENGLISH)){
            toggle_language.setChecked(false);
        }

        iv_rate_us = (ImageView) findViewById(R.id.iv_rate_us);
        iv_rate_us.setOnClickListener(this);

        iv_remove_ads = (ImageView) findViewById(R.id.iv_remove_ads);
        iv_remove_ads.setOnClickListener(this);

        rl_start_learn = (RelativeLayout) findViewById(R.id.rl_start_learn);
        rl_start_learn.setOnClickListener(this);

    }


    /**
     * Builds today at 10:00:00.000 local time and moves it one day ahead if that moment has
     * already passed. For example, at 11:30 the first trigger is 10:00 tomorrow, while at 09:15 it
     * is 10:00 today. The alarm then repeats every day and wakes the device, and rescheduling with
     * an equal PendingIntent replaces the earlier alarm instead of adding a second one.
     */
    public  void  MorningTask(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        if (now.after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(this, Morning9AmReceiver.class );
        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and refreshes its extras
        // instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast( this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT );

        AlarmManager alarmManager = (AlarmManager)getSystemService( ALARM_SERVICE );
        alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent );
    }

    /**
     * Same scheduling as MorningTask but for 18:00. Although it uses the same request code 10000,
     * it targets a different receiver class, so its PendingIntent does not match the morning one
     * and both alarms coexist.
     */
    public  void  EveningTask(){

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        if (now.after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(this, Morning10AmReceiver.class );
        PendingIntent pendingIntent = PendingIntent.getBroadcast( this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT );

        AlarmManager alarmManager = (AlarmManager)getSystemService( ALARM_SERVICE );
        alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent );
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only acts when the SKU is owned. It then persists REMOVE_ADS so that onCreate and
     * AdMobConsent skip ads from now on, and hides the ad container and the remove-ads button.
     * When the SKU is not owned it changes nothing and shows nothing again.
     */
    private void updateTextViews() {
        Log.e("puchaselist",bp.isPurchased(Constant.remove_ads_sku)+"");
        if (bp.isPurchased(Constant.remove_ads_sku)) {

            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
            iv_remove_ads.setVisibility(View.GONE);
        }
    }


    /**
     * AdMobConsent runs on every resume, so each return to the foreground requests a fresh ad or
     * re-hides the container; any exception thrown here is caught and dropped.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            start_activity = this;
            AdMobConsent();
        }
        catch (Exception e){
            e.toString();
        }
    }

    /**
     * Unregisters and destroys the ad before the activity goes away so the ad object no longer
     * holds its views.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * An ad loads only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true. For an EEA user, ADS_CONSENT_SET must also be true. An
     * EEA user without stored consent goes to the consent process instead, and every other
     * combination hides the container.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
            if(ConstantMethod.isOnline(this)){
                if(FastSave.getInstance().getBoolean("EEA_USER", false)){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)){
                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                            LoadFBNativeAd();
                        }
                        else{
                            Hide_Ad_Layout();
                        }
                    }
                    else{

                        // This branch neither loads nor hides anything, so the container keeps
                        // whatever visibility it already had.
                        ConstantMethod.DoConsentProcess(this,start_activity);
                    }
                }
                else{

                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
                        LoadFBNativeAd();
                    }
                    else{
                        Hide_Ad_Layout();
                    }

                }
            }
            else{
                Hide_Ad_Layout();
            }
        }
        else{
            Hide_Ad_Layout();
        }

    }

    private void Hide_Ad_Layout() {
        fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The container is hidden and emptied first, a new ad unit is inflated into it, and it becomes
     * visible only in onAdLoaded. The previous ad is destroyed before the new request so that only
     * one ad is ever live.
     */
    private void LoadFBNativeAd() {

        fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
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
                Log.e("Home:","Facebook Native Ad Media Download!");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load

                Log.e("Home:","Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed

                Log.e("Home:","Facebook Native Ad Loaded!");

                // Same stale-ad guard: a load callback for a replaced or destroyed ad must not
                // touch the current views.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                fb_ad_layout.setVisibility(View.VISIBLE);
                if (fb_adView == null) {
                    return;
                }
                // Clears any earlier registration before FBInflateAd registers the unit's views
                // again.
                nativeAd.unregisterView();

                // Looked up in the activity's view hierarchy rather than inside fb_adView.
                adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(StartActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }
                // The AdChoices container stays hidden even after the view is added to it.
                adChoicesContainer.setVisibility(View.GONE);

                FBInflateAd(nativeAd, fb_adView,StartActivity.this);

                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                            v.getId();
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked

                Log.e("Home:","Facebook Native Ad Click!");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression

                Log.e("Home:","Facebook Native Ad Logging Impression!");
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills an inflated ad unit from a loaded ad. The given view must contain all the looked-up
     * ids, since each result is used without a null check. Title, social context, media and
     * sponsored label are shown, while the body text is set but kept GONE. Registration passes the
     * media and icon views for rendering but only the call-to-action button as clickable.
     */
    public static void FBInflateAd(NativeAd nativeAd, View view, Context context) {

        AdIconView nativeAdIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) view.findViewById(R.id.native_ad_media);
        TextView adSponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);

        nativeAdMedia.setListener(new MediaViewListener() {

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                // Inside the anonymous listener, toString() is the listener object's own, and it
                // serves as the log tag.
                Log.e(toString(),"MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(toString(),"MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(toString(),"MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(),"MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(),"MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(),"MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(),"MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(toString(),"MediaViewEvent: Completed");
            }

        });

        TextView nativeAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        adSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        nativeAdBody.setVisibility(View.GONE);
        adSponsoredLabel.setVisibility(View.VISIBLE);
        // Only the call-to-action button is clickable
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Must come after the text is set, and it relies on the unregisterView call in onAdLoaded
        // having cleared any previous registration.
        nativeAd.registerViewForInteraction(view,nativeAdMedia,nativeAdIcon,clickableViews);

        // Marks each view with the ad component it displays, which includes the hidden body view.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }



    /**
     * The language toggle writes the preference right away from its new checked state. The other
     * three ids open the rate flow, the purchase dialog or the home screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toggle_language:

                if(toggle_language.isChecked()){
                    myPref.setPref("language",Constant.HINDI);
                }
                else{
                    myPref.setPref("language",Constant.ENGLISH);
                }

                break;

            case R.id.iv_rate_us:
                ConstantMethod.RateApp(this);
                break;

            case R.id.iv_remove_ads:
                ConfirmInAppDialog(this);
                break;

                // This case sits at a deeper indent than the others but is an ordinary case of the
                // same switch.
                case R.id.rl_start_learn:
                Home_Activity();
                break;
            default:
                break;
        }
    }

    public void Home_Activity() {
        Intent main_activity = new Intent(this, HomeActivity.class);
        startActivity(main_activity);
    }


    /**
     * The billing processor gets first pick of results from the purchase flow; only results it
     * does not handle reach the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reuses the dialog_rate layout and overwrites all its texts for the purchase prompt. BUY
     * starts the purchase of the remove-ads SKU and then checks ownership at once;
     * onProductPurchased checks again when the purchase completes. Either button dismisses the
     * dialog.
     */
    public void ConfirmInAppDialog(Context context) {

        final Dialog conform_dialog = new Dialog(context, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_conform_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_conform_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        // The font is loaded from assets each time the dialog is built.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), Constant.roboto_font_path);
        btn_conform_yes.setTypeface(typeface);
        btn_conform_no.setTypeface(typeface);
        txt_header.setTypeface(typeface);
        txt_message.setTypeface(typeface);

        txt_header.setText("Confirm Your In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        btn_conform_yes.setText("BUY");
        btn_conform_no.setText("Cancel");

        btn_conform_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    bp.purchase(StartActivity.this, Constant.remove_ads_sku);

                    updateTextViews();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                conform_dialog.dismiss();
            }
        });

        btn_conform_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }


    /**
     * Back opens ExitActivity instead of finishing, so this activity stays in the back stack
     * beneath it.
     */
    @Override
    public void onBackPressed() {
        exit_activity();
    }

    public void exit_activity() {
        Intent exit_activity = new Intent(getApplicationContext(), ExitActivity.class);
        startActivity(exit_activity);
    }
}
