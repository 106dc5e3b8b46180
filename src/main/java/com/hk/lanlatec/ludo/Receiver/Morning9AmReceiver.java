/*
 * Builds and posts the daily reminder notifications. The receiver here and the evening receiver
 * both call ShowReminder. It makes sure the shared channel exists, wraps a launch of the splash
 * screen in a PendingIntent, and posts a notification under the given id that clears itself when
 * tapped.
 */
package com.hk.lanlatec.ludo.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hk.lanlatec.ludo.Activities.SplashScreenActivity;
import com.hk.lanlatec.ludo.R;

/**
 * StartActivity's daily 10:00 alarm: posts the morning reminder, whose tap opens the app.
 */
public class Morning9AmReceiver extends BroadcastReceiver {

    /**
     * Both reminders use this one channel, so the user mutes or tunes them together.
     */
    private static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowReminder(context, 9, R.string.morning_reminder_title, R.string.morning_reminder_text);
    }

    static void ShowReminder(Context context, int notification_id, int title_id, int text_id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open_app = new Intent(context, SplashScreenActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TASK drops any
        // existing task, so the app starts fresh at the splash.
        open_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification id is also the request code, so the reminders with ids 9 and 10 keep
        // separate PendingIntents rather than one updating the other's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_id, open_app, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(title_id))
                .setContentText(context.getString(text_id))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(notification_id, builder.build());
    }
}
