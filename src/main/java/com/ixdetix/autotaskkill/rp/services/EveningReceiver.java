package com.ixdetix.autotaskkill.rp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

/**
 * Handles the daily evening alarm, the twin of MorningReceiver: each delivery arms the next one a
 * day later. Like the morning one, it sends no notification.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without the extra, the time falls back to now.
        long triggerTime = intent.getLongExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, System.currentTimeMillis());
        SetAlarm(context, triggerTime + TimeUnit.DAYS.toMillis(1));
    }

    /**
     * The alarm fires at triggerTime, which the extra carries to the next delivery. Request code
     * 5678 is ReBootReceiver's evening alarm, so one replaces the other.
     */
    public static void SetAlarm(Context context, long triggerTime) {
        Intent intent = new Intent(context, EveningReceiver.class);
        intent.putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, triggerTime);
        FireBaseHelper.SetExactAlarm(context, 5678, intent, triggerTime);
    }
}
