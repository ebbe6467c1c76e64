/*
 * Starts the auto-cleaner, morning and evening notify services whenever any broadcast reaches this
 * receiver, since the intent's action is never checked.
 */
package com.ixdetix.autotaskkill.rp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class RestartReceiver extends BroadcastReceiver {

    Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Restart Receiver :: ", "Service Restarted...");
        mContext=context;

        Intent intentAutoCleaner = new Intent(mContext, AutoCleanerNotifyService.class);
        Intent intentMorning = new Intent(mContext, MorningNotifyService.class);
        Intent intentEvening = new Intent(mContext, EveningNotifyService.class);

        // From API 26, startForegroundService is used because the platform limits starting
        // background services. Each of the three services must then call startForeground soon
        // after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(mContext, intentAutoCleaner);
            ContextCompat.startForegroundService(mContext, intentMorning);
            ContextCompat.startForegroundService(mContext, intentEvening);
        }else {
            mContext.startService(intentAutoCleaner);
            mContext.startService(intentMorning);
            mContext.startService(intentEvening);
        }
    }
}
