/*
 * Robolectric tests of how screens handle ads under the FastSave flags. They check which flag
 * combinations add or hide the ad view, what a reported ad load does, and how the consent dialog
 * on a reading screen writes its answer. Flags are set before each screen is opened, and ad loads
 * are driven by calling the stored listener directly.
 */
package com.hk.lanlatec.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.hk.lanlatec.ludo.Activities.HowPlayLudoActivity;
import com.hk.lanlatec.ludo.Activities.IntroLudoActivity;
import com.hk.lanlatec.ludo.Activities.LudoHistoryActivity;
import com.hk.lanlatec.ludo.Activities.OtherVariationActivity;
import com.hk.lanlatec.ludo.Activities.StartActivity;
import com.hk.lanlatec.ludo.Utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 16: each screen's AdMobConsent, for the native-ad kind and the banner kind. */
public class AdsTest extends AppTestBase {

    @Test
    public void nativeAdUnitIsRequestedOnlyWhenEveryConditionHolds() {
        // With every condition met, the layout holds one ad view yet stays hidden, since no load
        // is reported here.
        adsOn();
        flags(true, "EEA_USER", "ADS_CONSENT_SET");
        ViewGroup ad = open(IntroLudoActivity.class).findViewById(R.id.ad_layout);
        assertEquals(1, ad.getChildCount());
        assertEquals(GONE, ad.getVisibility());

        // Removing ads on top of the same flags means no ad view is added at all.
        flags(true, "REMOVE_ADS");
        ad = open(LudoHistoryActivity.class).findViewById(R.id.ad_layout);
        assertEquals(0, ad.getChildCount());
        assertEquals(GONE, ad.getVisibility());
    }

    /** The banner kind shows its layout while it loads; removed ads, offline or not from the store hide it. */
    @Test
    public void bannerAdLayoutHidesWhenAnyConditionFails() {
        adsOn();
        assertEquals(VISIBLE, visibility(open(HowPlayLudoActivity.class), R.id.ad_layout));

        // Only the store-install flag differs from the first case.
        flags(false, "GOOGLE_PLAY_STORE_USERS_ONLY");
        assertEquals(GONE, visibility(open(HowPlayLudoActivity.class), R.id.ad_layout));

        // Sets the store flag again so that the offline case is the one that fails.
        adsOn();
        offline();
        assertEquals(GONE, visibility(open(OtherVariationActivity.class), R.id.ad_layout));

        flags(true, "REMOVE_ADS");
        assertEquals(GONE, visibility(open(HowPlayLudoActivity.class), R.id.ad_layout));
    }

    /** The ad service fills the screen's current banner request. */
    private static void fill(Activity screen) {
        // Reads the screen's current banner object and calls its listener's onAdLoaded, as the
        // service does when an ad arrives. The field names must match the screen's own fields.
        Ad ad = ReflectionHelpers.getField(screen, "fb_banner_ad_view");
        ReflectionHelpers.<NativeAdListener>getField(ad, "adListener").onAdLoaded(ad);
    }

    /** A banner filled after the screen resumes again is the one its layout shows. */
    @Test
    public void bannerFilledAfterAResumeReplacesTheShownOne() {
        adsOn();
        for (Class<? extends Activity> type : new Class[] {HowPlayLudoActivity.class, OtherVariationActivity.class}) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            fill(controller.get());
            // Resuming makes a new request. Filling it must replace the first banner rather than
            // add a second one, hence exactly one child.
            controller.pause().resume();
            fill(controller.get());
            ViewGroup ad = controller.get().findViewById(R.id.ad_layout);
            assertEquals(1, ad.getChildCount());
            assertSame(ReflectionHelpers.getField(controller.get(), "mAdView"), ad.getChildAt(0));
        }
    }

    private OtherVariationActivity screen;

    /**
     * Opens a reading screen and checks that the consent dialog is up while the ad layout is still
     * visible. It keeps the screen for the later checks.
     */
    private Dialog askedOnScreen() {
        screen = open(OtherVariationActivity.class);
        Dialog consent = dialog();
        assertTrue(consent.isShowing());
        assertEquals(VISIBLE, visibility(screen, R.id.ad_layout));
        return consent;
    }

    /** An EEA user without stored consent is asked on the screen; each choice does what the splash's does. */
    @Test
    public void eeaUserWithoutConsentIsAskedOnTheScreen() {
        adsOn();
        flags(true, "EEA_USER");

        // Remove ads fails in billing here, so neither REMOVE_ADS nor any consent is stored, and
        // the next screen asks again.
        click(askedOnScreen(), R.id.eudialog_rel_removeads);
        assertEquals("onBillingError: 3", ShadowToast.getTextOfLatestToast());
        assertFalse(flag("REMOVE_ADS"));
        assertFalse(flag("ADS_CONSENT_SET"));

        Dialog consent = askedOnScreen();
        // Learn more opens the policy address and leaves the dialog showing for the exit click.
        click(consent, R.id.eudialog_lbl_learnmore);
        assertEquals(Constant.privacy_policy_url, nextStarted().getDataString());
        click(consent, R.id.eudialog_rel_exit);
        assertFalse(consent.isShowing());
        assertTrue(screen.isFinishing());

        click(askedOnScreen(), R.id.eudialog_rel_irrelevant);
        assertTrue(flag("ADS_CONSENT_SET"));
        assertTrue(flag("SHOW_NON_PERSONALIZE_ADS"));

        // Clears the stored answer and status so the next screen asks again instead of reusing
        // NON_PERSONALIZED.
        flags(false, "ADS_CONSENT_SET");
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.UNKNOWN);
        click(askedOnScreen(), R.id.eudialog_rel_continue);
        assertTrue(flag("ADS_CONSENT_SET"));
        assertFalse(flag("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void storedConsentIsTakenWithoutAsking() {
        // adsOn is not called here; a stored PERSONALIZED status alone must reach the flags, with
        // no dialog.
        flags(true, "EEA_USER");
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        open(StartActivity.class);
        assertTrue(flag("ADS_CONSENT_SET"));
        assertFalse(flag("SHOW_NON_PERSONALIZE_ADS"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
