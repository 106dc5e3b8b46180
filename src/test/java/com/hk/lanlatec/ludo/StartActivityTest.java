/*
 * Checks StartActivity's menu jobs under Robolectric: the language toggle and its stored
 * "language" preference, the store rating link, and the remove-ads confirmation dialog and
 * owned-item state. It also covers the two daily reminder alarms and their notifications, the
 * button into HomeActivity and the back-to-exit confirmation through ExitActivity. Each test opens
 * activities and clicks views by id through inherited helpers. It then inspects preferences, view
 * visibility, started intents, alarms recorded by the AlarmManager shadow and notifications posted
 * to the NotificationManager shadow.
 */
package com.hk.lanlatec.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.hk.lanlatec.ludo.Activities.ExitActivity;
import com.hk.lanlatec.ludo.Activities.HomeActivity;
import com.hk.lanlatec.ludo.Activities.SplashScreenActivity;
import com.hk.lanlatec.ludo.Activities.StartActivity;
import com.hk.lanlatec.ludo.Receiver.Morning10AmReceiver;
import com.hk.lanlatec.ludo.Receiver.Morning9AmReceiver;
import com.hk.lanlatec.ludo.Utils.Constant;
import com.hk.lanlatec.ludo.Utils.MyPref;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class StartActivityTest extends AppTestBase {

    /**
     * Reads the stored language with "" as the default, so an empty result means StartActivity
     * never wrote one.
     */
    private String language() {
        return new MyPref(app).getPref("language", "");
    }

    /** Job 3: English on first launch; the toggle switches the menus to Hindi. */
    @Test
    public void languageToggleSwitchesToHindi() {
        // Opening alone writes ENGLISH and leaves the toggle unchecked.
        StartActivity start = open(StartActivity.class);
        assertEquals(Constant.ENGLISH, language());
        assertFalse(((ToggleButton) start.findViewById(R.id.toggle_language)).isChecked());

        click(start, R.id.toggle_language);
        assertEquals(Constant.HINDI, language());
        // HomeActivity, opened after the toggle, shows the Hindi texts, so later screens read the
        // choice back from preferences.
        HomeActivity home = open(HomeActivity.class);
        assertEquals(string(R.string.hindi_intro_of_ludo), text(home, R.id.atv_intro_of_ludo));
        assertEquals(string(R.string.hindi_how_to_play), text(home, R.id.atv_how_to_play));

        click(start, R.id.toggle_language);
        assertEquals(Constant.ENGLISH, language());
    }

    /** A stored Hindi checks the toggle; a value that is neither language is kept and leaves it as it is. */
    @Test
    public void storedLanguageSetsTheToggle() {
        new MyPref(app).setPref("language", Constant.HINDI);
        assertTrue(((ToggleButton) open(StartActivity.class).findViewById(R.id.toggle_language)).isChecked());

        // "tamil" is neither known value: StartActivity leaves it stored as it is and the toggle
        // stays unchecked.
        new MyPref(app).setPref("language", "tamil");
        assertFalse(((ToggleButton) open(StartActivity.class).findViewById(R.id.toggle_language)).isChecked());
        assertEquals("tamil", language());
    }

    /** Job 4. */
    @Test
    public void rateUsOpensTheStorePage() {
        click(open(StartActivity.class), R.id.iv_rate_us);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI is built from the app's package name.
        assertEquals("market://details?id=com.hk.lanlatec.ludo", store.getDataString());
    }

    /** Job 5: BUY starts the purchase, which the billing stand-in leaves unpaid; Cancel closes. */
    @Test
    public void removeAdsPurchaseLeftUnpaidChangesNothing() {
        StartActivity start = open(StartActivity.class);
        click(start, R.id.iv_remove_ads);
        Dialog confirm = dialog();
        assertEquals("Confirm Your In-App Purchase", ((android.widget.TextView) confirm.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        // BUY dismisses the dialog and starts a purchase that fails with error 3; REMOVE_ADS stays
        // unset and the remove-ads icon stays visible.
        click(confirm, R.id.dialog_conform_btn_yes);
        assertFalse(confirm.isShowing());
        assertEquals("onBillingError: 3", ShadowToast.getTextOfLatestToast());
        assertFalse(flag("REMOVE_ADS"));
        assertEquals(VISIBLE, visibility(start, R.id.iv_remove_ads));

        // A second click builds a new dialog, and No only dismisses it.
        click(start, R.id.iv_remove_ads);
        Dialog cancelled = dialog();
        click(cancelled, R.id.dialog_conform_btn_no);
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void ownedItemStoresRemoveAdsAndHidesTheAds() {
        // An owned SKU is picked up on open: the flag is stored, and both the ad container and the
        // remove-ads button are GONE.
        BillingProcessor.setOwnedForTest(Constant.remove_ads_sku, true);
        StartActivity start = open(StartActivity.class);
        assertTrue(flag("REMOVE_ADS"));
        assertEquals(GONE, visibility(start, R.id.ad_layout));
        assertEquals(GONE, visibility(start, R.id.iv_remove_ads));
    }

    /**
     * Alarms recorded by the AlarmManager shadow.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Reads the hour in the JVM's default time zone; for example, a trigger at 18:00 local time
     * gives 18.
     */
    private static int hourOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** Job 6: alarms for the next 10:00 and 18:00; each posts a reminder that opens the app. */
    @Test
    public void dailyRemindersPostNotificationsThatOpenTheApp() throws Exception {
        open(StartActivity.class);
        List<ScheduledAlarm> alarms = alarms();
        // Opening schedules exactly two alarms, each a daily repeating RTC_WAKEUP alarm.
        assertEquals(2, alarms.size());
        long now = System.currentTimeMillis();
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Each first trigger lies within the next day: at 11:00, the 10:00 alarm is 23 hours
            // ahead (tomorrow) and the 18:00 alarm 7 hours ahead.
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // Receivers map to hours as the code uses them: Morning9AmReceiver to 10 and
            // Morning10AmReceiver to 18; any other receiver maps to -1, which no HOUR_OF_DAY value
            // (0–23) can match.
            int hour = receiver.equals(Morning9AmReceiver.class.getName()) ? 10 : receiver.equals(Morning10AmReceiver.class.getName()) ? 18 : -1;
            assertEquals(hour, hourOf(alarm.triggerAtTime));
            // send() fires the pending intent as the alarm would; idle(0) afterwards lets both
            // broadcasts run on the main looper.
            alarm.operation.send();
        }
        idle(0);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Each receiver posts one notification, with ids 9 and 10, and tapping either one opens
        // SplashScreenActivity.
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(SplashScreenActivity.class.getName(), opens.getComponent().getClassName());
        }
        assertEquals(string(R.string.morning_reminder_title), shadowOf(shadowOf(manager).getNotification(9)).getContentTitle());
        assertEquals(string(R.string.evening_reminder_title), shadowOf(shadowOf(manager).getNotification(10)).getContentTitle());
    }

    @Test
    public void adFreeUsersGetNoReminders() {
        flags(true, "REMOVE_ADS");
        open(StartActivity.class);
        // With REMOVE_ADS stored, opening schedules no alarm at all.
        assertTrue(alarms().isEmpty());
    }

    /** Job 7. */
    @Test
    public void startLearningOpensTheHomeMenu() {
        click(open(StartActivity.class), R.id.rl_start_learn);
        assertStarted(HomeActivity.class);
    }

    /** Job 15: back asks; yes closes the app, no returns to StartActivity. */
    @Test
    public void backAsksBeforeExiting() {
        StartActivity start = open(StartActivity.class);
        // Back starts ExitActivity but keeps StartActivity alive underneath.
        start.onBackPressed();
        assertStarted(ExitActivity.class);
        assertFalse(start.isFinishing());

        ExitActivity exit = open(ExitActivity.class);
        // Yes just finishes ExitActivity.
        click(exit, R.id.btn_yes);
        assertTrue(exit.isFinishing());

        ExitActivity stay = open(ExitActivity.class);
        // No starts StartActivity again and finishes; the final null shows that nothing further is
        // queued.
        click(stay, R.id.btn_no);
        assertStarted(StartActivity.class);
        assertTrue(stay.isFinishing());
        assertNull(nextStarted());
    }
}
