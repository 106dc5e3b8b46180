/*
 * Base for the app's Robolectric tests. It gets the application each test runs in and fixes the
 * device id. Its helpers set FastSave flags, cut the network, open screens, click views, and read
 * what was shown or started. Opening and clicking both drain the main looper afterwards, so posted
 * work has run before a test checks the result.
 */
package com.hk.lanlatec.ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.appizona.yehiahd.fastsave.FastSave;
import com.hk.lanlatec.ludo.Utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What every test of the app shares: the app as the manifest starts it, and a user's hands. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID means every run sees the same device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1c0a7e93b2f468");
    }

    @After
    public void unownItems() {
        // Undoes any test-set ownership of the remove-ads item so that it does not carry into the
        // next test.
        BillingProcessor.setOwnedForTest(Constant.remove_ads_sku, false);
    }

    protected static void flags(boolean value, String... names) {
        for (String name : names) {
            FastSave.getInstance().saveBoolean(name, value);
        }
    }

    protected static boolean flag(String name) {
        // A flag that was never saved reads as false.
        return FastSave.getInstance().getBoolean(name, false);
    }

    /** Flags under which every screen loads its ads. */
    protected static void adsOn() {
        flags(true, "GOOGLE_PLAY_STORE_USERS_ONLY");
    }

    protected void offline() {
        // With no active network info, ConstantMethod.isOnline returns false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static <T extends Activity> T open(Class<T> type) {
        // setup() drives the activity through create, start, postCreate, resume and visible before
        // it is returned.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle(0);
        return activity;
    }

    protected static void idle(int seconds) {
        // Runs the main looper's due tasks and moves its clock forward by the given seconds; 0
        // only runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    protected Intent nextStarted() {
        // Each call takes the next recorded start off the queue, so checks must follow the order
        // in which the starts happened.
        return shadowOf(app).getNextStartedActivity();
    }

    protected void assertStarted(Class<? extends Activity> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    protected static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    protected static final int GONE = View.GONE;
    protected static final int VISIBLE = View.VISIBLE;
}
