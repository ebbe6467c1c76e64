package com.ixdetix.autotaskkill.rp.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The daily alarm times, the extras that carry an alarm's trigger time, and the arming of an
 * alarm.
 */
public class FireBaseHelper {

    public static int morning_alarm_hour = 8;
    public static int morning_alarm_minute = 0;
    public static int evening_alarm_hour = 20;
    public static int evening_alarm_minute = 0;

    public static String KEY_MORNING_TRIGGER_TIME = "morning_trigger_time";
    public static String KEY_EVENING_TRIGGER_TIME = "evening_trigger_time";

    /**
     * Arms an exact alarm that wakes the device, also in Doze, and broadcasts intent at
     * triggerTime. FLAG_UPDATE_CURRENT with the same receiver and request code replaces the alarm
     * already pending.
     */
    static void SetExactAlarm(Context context, int requestCode, Intent intent, long triggerTime) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }
}
