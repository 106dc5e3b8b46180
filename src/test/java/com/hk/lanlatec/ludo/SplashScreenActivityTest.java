/*
 * Drives SplashScreenActivity under Robolectric from the app's launcher intent and checks where
 * each start-up path leads. The paths are the timed hand-off to StartActivity, the consent dialog
 * and its choices, consent already stored on the device, ad removal that is owned or stored, an
 * offline launch and the store-install path. Each test presets preference flags, a consent status
 * or an owned item, then launches and advances the main looper with idle. It then reads the stored
 * flags, the latest dialog or toast and the next started intent through inherited helpers.
 */
package com.hk.lanlatec.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.hk.lanlatec.ludo.Activities.SplashScreenActivity;
import com.hk.lanlatec.ludo.Activities.StartActivity;
import com.hk.lanlatec.ludo.Utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class SplashScreenActivityTest extends AppTestBase {

    /**
     * Uses the package's launch intent so the activity receives the same intent as a tap on the
     * home-screen icon; setup() carries it through to resumed.
     */
    private SplashScreenActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    /** Job 1: the manifest's application and launcher, then StartActivity after the timers. */
    @Test
    public void appStartShowsTheSplashThenStartActivity() {
        // Checks the wiring first: the launcher resolves to SplashScreenActivity, the application
        // object is FireBaseInitializeApp, and the ad and Firebase constants are non-empty, with
        // the AdMob id beginning "pub-".
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(app instanceof FireBaseInitializeApp);
        assertTrue(Constant.admob_pub_id.startsWith("pub-"));
        assertTrue(Constant.firebase_key.length() > 0);
        assertTrue(Constant.fb_native_id.length() > 0);
        assertFalse(flag("GOOGLE_PLAY_STORE_USERS_ONLY"));
        // With consent already stored, no consent dialog interrupts the timer path;
        // GOOGLE_PLAY_STORE_USERS_ONLY stays false, so the interstitial attempt tested further
        // down is skipped.
        flags(true, "ADS_CONSENT_SET");

        SplashScreenActivity splash = launch();
        // Nothing has started after idle(7), but StartActivity has after one more idle(1), which
        // pins the hand-off between those two points; the splash finishes itself at the same time.
        idle(7);
        assertNull(nextStarted());
        idle(1);
        assertStarted(StartActivity.class);
        assertTrue(splash.isFinishing());
    }

    /**
     * Shared start of the consent tests: a fresh launch with nothing stored shows the dialog by
     * idle(5), the dialog carries the app name, and the user is already marked as in the EEA.
     */
    private Dialog firstLaunchConsentDialog() {
        launch();
        idle(5);
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.app_name), ((android.widget.TextView) dialog.findViewById(R.id.eudialog_txt_appname)).getText().toString());
        assertTrue(flag("EEA_USER"));
        return dialog;
    }

    /**
     * Either accepting choice closes the dialog, records that consent was given, stores whether
     * ads are non-personalised and leaves REMOVE_ADS off; StartActivity then follows within
     * idle(3).
     */
    private void assertChoiceStoresConsent(int choice, boolean nonPersonalised) {
        Dialog dialog = firstLaunchConsentDialog();
        click(dialog, choice);
        assertFalse(dialog.isShowing());
        assertTrue(flag("ADS_CONSENT_SET"));
        assertEquals(nonPersonalised, flag("SHOW_NON_PERSONALIZE_ADS"));
        assertFalse(flag("REMOVE_ADS"));
        idle(3);
        assertStarted(StartActivity.class);
    }

    /** Job 2: the first launch asks; "continue" stores personalised ads and goes on. */
    @Test
    public void consentContinueStoresPersonalisedAds() {
        assertChoiceStoresConsent(R.id.eudialog_rel_continue, false);
    }

    @Test
    public void consentIrrelevantStoresNonPersonalisedAds() {
        assertChoiceStoresConsent(R.id.eudialog_rel_irrelevant, true);
    }

    @Test
    public void consentRemoveAdsStartsAPurchaseThatStaysUnpaid() {
        // The BillingProcessor used here answers every purchase with error 3 (billing
        // unavailable), posted to the main looper, so the app toasts that code and stores neither
        // REMOVE_ADS nor consent.
        click(firstLaunchConsentDialog(), R.id.eudialog_rel_removeads);
        assertEquals("onBillingError: 3", ShadowToast.getTextOfLatestToast());
        assertFalse(flag("REMOVE_ADS"));
        assertFalse(flag("ADS_CONSENT_SET"));
    }

    @Test
    public void consentExitClosesTheApp() {
        Dialog dialog = firstLaunchConsentDialog();
        // The security manager turns System.exit into a SecurityException that carries the status,
        // so the app's exit call returns control here instead of ending the test JVM.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission also lets the finally block put the previous manager
            // back.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(dialog, R.id.eudialog_rel_exit);
            // Reached only if the click returned normally, which would mean exit was never called.
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Exit also kills the process, as recorded by the Process shadow, and no consent is stored
        // on the way out.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(flag("ADS_CONSENT_SET"));
    }

    @Test
    public void consentLearnMoreOpensThePrivacyPolicyInABrowser() {
        Dialog dialog = firstLaunchConsentDialog();
        click(dialog, R.id.eudialog_lbl_learnmore);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Constant.privacy_policy_url, browser.getDataString());
        // Learn more only opens the privacy policy through ACTION_VIEW; the dialog stays up, so a
        // choice is still required.
        assertTrue(dialog.isShowing());
    }

    /** A consent status stored on the device is answered without the dialog. */
    @Test
    public void storedConsentAnswersSetTheFlagsWithoutAsking() {
        // A stored NON_PERSONALIZED status sets all three flags, and a null latest dialog shows
        // that no dialog was created during this launch.
        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        launch();
        idle(5);
        assertTrue(flag("EEA_USER"));
        assertTrue(flag("ADS_CONSENT_SET"));
        assertTrue(flag("SHOW_NON_PERSONALIZE_ADS"));
        assertNull(ShadowDialog.getLatestDialog());
        idle(3);
        assertStarted(StartActivity.class);

        ConsentInformation.getInstance(app).setConsentStatus(ConsentStatus.PERSONALIZED);
        // Clearing ADS_CONSENT_SET makes the second launch write it again; the check that follows
        // shows PERSONALIZED sets SHOW_NON_PERSONALIZE_ADS back to false rather than keeping the
        // first launch's true.
        flags(false, "ADS_CONSENT_SET");
        launch();
        idle(5);
        assertTrue(flag("ADS_CONSENT_SET"));
        assertFalse(flag("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void ownedItemStoresRemoveAdsAndGoesOnWithoutAds() {
        // Marking the SKU owned makes isPurchased true; onBillingInitialized is posted to the main
        // looper rather than called in the constructor, so the flag and toast are checked after
        // idle(0).
        BillingProcessor.setOwnedForTest(Constant.remove_ads_sku, true);
        launch();
        idle(0);
        assertTrue(flag("REMOVE_ADS"));
        assertEquals("Ads removed successfully!", ShadowToast.getTextOfLatestToast());
        idle(3);
        assertStarted(StartActivity.class);
        // The further idle shows that the consent lookup never runs for an ad-free user: EEA_USER
        // stays false.
        idle(5);
        assertFalse(flag("EEA_USER"));
    }

    @Test
    public void storedRemoveAdsOrOfflineSkipsTheConsent() {
        flags(true, "REMOVE_ADS");
        launch();
        idle(8);
        assertStarted(StartActivity.class);
        assertFalse(flag("EEA_USER"));

        // REMOVE_ADS is cleared before the offline launch, so only the network state sends this
        // second launch past the consent lookup.
        flags(false, "REMOVE_ADS");
        offline();
        launch();
        idle(8);
        assertStarted(StartActivity.class);
        assertFalse(flag("EEA_USER"));
    }

    /** A store install with stored consent tries the interstitial first; with no fill it goes on 3 s later. */
    @Test
    public void storeInstallWithConsentGoesOnAfterTheInterstitialFails() {
        flags(true, "ADS_CONSENT_SET", "GOOGLE_PLAY_STORE_USERS_ONLY");
        SplashScreenActivity splash = launch();
        idle(7);
        assertNull(nextStarted());
        idle(1);
        assertStarted(StartActivity.class);
        assertTrue(splash.isFinishing());
        // After the hand-off at the same point as the plain path, the extra idle(15) checks that
        // no later timer or ad callback starts StartActivity a second time.
        idle(15);
        assertNull(nextStarted());
    }

    @Test
    public void md5PadsEachByteToTwoDigits() {
        // The MD5 of the empty string contains the bytes 0x00 and 0x04 ("8f00b204"); without
        // padding each would print as one digit, and the result would be shorter than 32
        // characters.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SplashScreenActivity.md5(""));
    }
}
