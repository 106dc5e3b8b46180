package com.hk.lanlatec.ludo.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hk.lanlatec.ludo.R;

/**
 * StartActivity's daily 18:00 alarm: posts the evening reminder, whose tap opens the app.
 */
public class Morning10AmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Morning9AmReceiver.ShowReminder(context, 10, R.string.evening_reminder_title, R.string.evening_reminder_text);
    }
}
