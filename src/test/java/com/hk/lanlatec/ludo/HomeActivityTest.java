/*
 * Tests the menu screen: its labels for the stored language, that each entry starts the right
 * screen with ads on or removed, and that back finishes it.
 */
package com.hk.lanlatec.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hk.lanlatec.ludo.Activities.HomeActivity;
import com.hk.lanlatec.ludo.Activities.HowPlayLudoActivity;
import com.hk.lanlatec.ludo.Activities.IntroLudoActivity;
import com.hk.lanlatec.ludo.Activities.LudoHistoryActivity;
import com.hk.lanlatec.ludo.Activities.OtherVariationActivity;
import com.hk.lanlatec.ludo.Activities.SettingActivity;
import com.hk.lanlatec.ludo.Utils.Constant;
import com.hk.lanlatec.ludo.Utils.MyPref;

import org.junit.Test;

public class HomeActivityTest extends AppTestBase {

    /** Job 7: four topics and settings, with ads on (no interstitial loaded still navigates). */
    @Test
    public void menuOpensEachTopicAndSettingsWithAdsOn() {
        // The language is stored before the screen is opened, so the labels match it from the
        // start.
        new MyPref(app).setPref("language", Constant.ENGLISH);
        adsOn();
        HomeActivity home = open(HomeActivity.class);
        assertEquals(string(R.string.english_intro_of_ludo), text(home, R.id.atv_intro_of_ludo));
        assertEquals(string(R.string.english_history_of_ludo), text(home, R.id.atv_history_of_ludo));
        assertEquals(string(R.string.english_other_variation), text(home, R.id.atv_other_variation));

        // Each click records one start and assertStarted takes the next one, so each click is
        // checked against its own screen.
        click(home, R.id.rl_intro_of_ludo);
        assertStarted(IntroLudoActivity.class);
        click(home, R.id.rl_history_of_ludo);
        assertStarted(LudoHistoryActivity.class);
        click(home, R.id.rl_other_variation);
        assertStarted(OtherVariationActivity.class);
        click(home, R.id.rl_how_to_play);
        assertStarted(HowPlayLudoActivity.class);
        click(home, R.id.iv_setting);
        assertStarted(SettingActivity.class);
        // Opening a topic leaves the menu running underneath.
        assertFalse(home.isFinishing());
    }

    @Test
    public void menuOpensTopicsDirectlyWithAdsRemoved() {
        // With ads removed, the same click must still reach the screen.
        flags(true, "REMOVE_ADS");
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.rl_how_to_play);
        assertStarted(HowPlayLudoActivity.class);
    }

    /** Back finishes the menu, through the interstitial path with ads on and at once without. */
    @Test
    public void backFinishesTheMenu() {
        adsOn();
        HomeActivity withAds = open(HomeActivity.class);
        // The back icon and the system back key are both checked, one for each ad setting.
        click(withAds, R.id.iv_back);
        assertTrue(withAds.isFinishing());

        flags(true, "REMOVE_ADS");
        HomeActivity adFree = open(HomeActivity.class);
        adFree.onBackPressed();
        assertTrue(adFree.isFinishing());
    }

    /** A language that is neither English nor Hindi leaves the layout's labels. */
    @Test
    public void unknownLanguageKeepsTheLayoutLabels() {
        // Any stored value other than the two constants counts as unknown. The expected text is
        // the layout's default, which is the English string.
        new MyPref(app).setPref("language", "tamil");
        HomeActivity home = open(HomeActivity.class);
        assertEquals(string(R.string.english_how_to_play), text(home, R.id.atv_how_to_play));
    }
}
