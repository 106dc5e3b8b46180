/*
 * Tests the settings screen: the version shown, the share and rate intents, the remove-ads flow
 * for an unowned and an owned item, the privacy policy screen it starts, and the licences dialog.
 * The dialog's WebView is found by walking its view tree.
 */
package com.hk.lanlatec.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.hk.lanlatec.ludo.Activities.PrivacyPolicyActivity;
import com.hk.lanlatec.ludo.Activities.SettingActivity;
import com.hk.lanlatec.ludo.Utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTestBase {

    /** Job 12: version, share, rate and the remove-ads entry (left unpaid by billing). */
    @Test
    public void settingsShowTheVersionAndShareRateAndRemoveAds() {
        SettingActivity setting = open(SettingActivity.class);
        assertEquals("1.2", text(setting, R.id.tv_version_name_value));

        click(setting, R.id.rl_share_app);
        Intent chooser = nextStarted();
        // ShareApp wraps the send intent in a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.hk.lanlatec.ludo"));

        click(setting, R.id.rl_rate_us);
        // The market: intent is recorded without throwing, so the web fallback is not reached
        // here.
        assertEquals("market://details?id=com.hk.lanlatec.ludo", nextStarted().getDataString());

        // Confirming in the dialog starts a purchase. Billing answers with error 3 here, so the
        // flag stays false and the row stays visible.
        click(setting, R.id.rl_pay_add_free_version);
        click(dialog(), R.id.dialog_conform_btn_yes);
        assertEquals("onBillingError: 3", ShadowToast.getTextOfLatestToast());
        assertFalse(flag("REMOVE_ADS"));
        assertEquals(VISIBLE, visibility(setting, R.id.rl_pay_add_free_version));
    }

    @Test
    public void ownedItemHidesTheRemoveAdsRowAndTheAds() {
        // Marks the item owned before the screen opens; the teardown in AppTestBase reverts it.
        BillingProcessor.setOwnedForTest(Constant.remove_ads_sku, true);
        SettingActivity setting = open(SettingActivity.class);
        assertTrue(flag("REMOVE_ADS"));
        assertEquals(GONE, visibility(setting, R.id.rl_pay_add_free_version));
        assertEquals(GONE, visibility(setting, R.id.divider_pay_add_free_version));
        assertEquals(GONE, visibility(setting, R.id.ad_layout));
    }

    /** Job 13: the policy page loads in its screen; back returns. */
    @Test
    public void privacyPolicyShowsThePolicy() {
        click(open(SettingActivity.class), R.id.rl_privacy_policy);
        Intent intent = nextStarted();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built from the same intent the settings screen started, as the system
        // would do.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView page = policy.findViewById(R.id.wv_privacy_policy);
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        assertEquals(Constant.privacy_policy_url, shadowOf(page).getLastLoadedUrl());
        click(policy, R.id.iv_back);
        assertTrue(policy.isFinishing());
    }

    /** Job 14: the licences dialog lists res/raw/notices. */
    @Test
    public void licencesShowTheNotices() {
        click(open(SettingActivity.class), R.id.rl_license);
        Dialog licences = dialog();
        assertTrue(licences.isShowing());
        // The licences dialog loads its HTML through loadDataWithBaseURL, and the shadow keeps
        // that data.
        String notices = shadowOf(webViewIn(licences.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        assertTrue(notices.contains("Android Support Library"));
        assertTrue(notices.contains("LicensesDialog"));
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
