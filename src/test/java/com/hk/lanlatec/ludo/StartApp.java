/*
 * Runs the whole app by hand under Robolectric rather than testing it. It launches the launcher
 * activity, repeatedly advances the main looper and follows what the app does. Along the way it
 * prints each screen's visible texts and clickable ids, each new dialog and toast, and each intent
 * aimed outside the app. A list of ActivityControllers acts as the back stack: open pushes a
 * screen after pausing and stopping the one below it, and settle pops finished screens and resumes
 * the one beneath. The ids in the click system property are tapped in order, each followed by
 * settle.
 */
package com.hk.lanlatec.ludo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start. Robolectric is its host here: this starts the manifest's launcher activity on a
 * device with an ANDROID_ID, runs the main looper through the timers and prints each screen, dialog
 * and toast that comes up, then taps the views named in -Dclick (ids, comma-separated) in turn.
 * Not a test: run it with mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The back stack, with the top screen last; top() and the lifecycle calls depend on that
     * order.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Remember the last dialog and toast printed, so each is printed once and taps go to a dialog
     * only while it is showing.
     */
    private Dialog shownDialog;
    private CharSequence shownToast;

    @Test
    public void start() throws Exception {
        // A fixed ANDROID_ID gives code that reads the device id a value under Robolectric.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1c0a7e93b2f468");
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        // Without -Dclick, split yields one empty string, which is skipped, so the run ends once
        // the launch has settled.
        for (String id : System.getProperty("click", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            // A showing dialog sits above the activity, so its views are searched first.
            View root = dialogShowing() ? shownDialog.getWindow().getDecorView() : top().getWindow().getDecorView();
            // getIdentifier returns 0 for a name that is not one of the package's ids, so no view
            // matches and the run stops rather than tapping later ids on the wrong screen.
            View view = root.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
            if (view == null) {
                System.out.println("> no view " + id + " on this screen");
                return;
            }
            System.out.println("> tap " + id);
            view.performClick();
            settle();
        }
    }

    private void open(Intent intent) throws Exception {
        if (!screens.isEmpty()) {
            // Pausing and stopping the previous top gives it the lifecycle of an activity covered
            // by a new one.
            screens.get(screens.size() - 1).pause().stop();
        }
        // The class is loaded from the intent's component, so only explicit intents can be opened
        // here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(Robolectric.buildActivity(type, intent).setup());
        print("screen " + type.getSimpleName(), top().getWindow().getDecorView());
    }

    /** Runs the main looper a second at a time until nothing has changed for 20 seconds. */
    private void settle() throws Exception {
        // quiet counts idle seconds with nothing new; a started intent, a new dialog or a closed
        // screen resets it, so the loop ends after 20 quiet seconds in a row, or at once when the
        // last screen has gone. Toasts are printed but don't reset it.
        for (int quiet = 0; quiet < 20 && !screens.isEmpty(); quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                // Intents for the app's own components become screens; others, such as browser or
                // store links, are only printed.
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(started);
                } else {
                    System.out.println("intent sent: " + started);
                }
                quiet = 0;
            }
            if (ShadowDialog.getLatestDialog() != shownDialog && ShadowDialog.getLatestDialog().isShowing()) {
                shownDialog = ShadowDialog.getLatestDialog();
                print("dialog", shownDialog.getWindow().getDecorView());
                quiet = 0;
            }
            if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != shownToast) {
                shownToast = ShadowToast.getTextOfLatestToast();
                System.out.println("toast: " + shownToast);
            }
            // Pops and destroys every finished screen from the top down, then restarts and resumes
            // the one left on top.
            while (!screens.isEmpty() && top().isFinishing()) {
                screens.remove(screens.size() - 1).pause().stop().destroy();
                if (screens.isEmpty()) {
                    System.out.println("app closed");
                } else {
                    screens.get(screens.size() - 1).restart().resume();
                    print("back to " + top().getClass().getSimpleName(), top().getWindow().getDecorView());
                }
                quiet = 0;
            }
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    private boolean dialogShowing() {
        return shownDialog != null && shownDialog.isShowing();
    }

    private void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("=== " + title + "\n    " + String.join("\n    ", texts));
    }

    private void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Clickable views with an id are labelled with their resource entry name, which is the
        // form -Dclick accepts.
        String id = view.getId() != View.NO_ID && view.isClickable() ? "[" + app.getResources().getResourceEntryName(view.getId()) + "] " : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(id + ((TextView) view).getText().toString().replace("\n", " "));
        } else if (!id.isEmpty()) {
            texts.add(id.trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
