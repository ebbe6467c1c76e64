package com.ixdetix.autotaskkill.rp.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixdetix.autotaskkill.rp.utils.AppConstant;
import com.ixdetix.autotaskkill.rp.utils.SavePreferenceClass;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Re-creates the morning, evening and auto-cleaner alarms after boot, because the system clears
 * AlarmManager alarms when the device restarts.
 */
public class ReBootReceiver extends BroadcastReceiver {
    Context mContext = null;

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // Only boot completion schedules anything; any other action is ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            MorningAlarm();
            EveningAlarm();
            AutoCleanerAlarm();
        }

    }

    //Morning Alarm Method
    private void MorningAlarm() {
        //get calendar instance to be able to select what time notification should be scheduled
        Calendar calendar = Calendar.getInstance();

        //set morning time to calendar
        calendar.set(Calendar.HOUR_OF_DAY, FireBaseHelper.morning_alarm_hour);
        calendar.set(Calendar.MINUTE, FireBaseHelper.morning_alarm_minute);

        //set seconds and milliseconds to zero
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //If Morning time already passed than set morning alarm for next day.
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        long triggerTime = calendar.getTimeInMillis();

//       Schedule the function to run
        Intent intent = new Intent(mContext, MorningReceiver.class);
        // The trigger time is stored so MorningReceiver can work out the following day from it.
        intent.putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, triggerTime);

        // Request code 1234 must stay equal to MorningReceiver.SetAlarm's so both refer to one
        // PendingIntent and one replaces the other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent); //For Doze Mode

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        } else {
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

        }
    }

    //Evening Alarm Method
    private void EveningAlarm() {
        //get calendar instance to be able to select what time notification should be scheduled
        Calendar calendar = Calendar.getInstance();

        //set evening time to calendar
        calendar.set(Calendar.HOUR_OF_DAY, FireBaseHelper.evening_alarm_hour);
        calendar.set(Calendar.MINUTE, FireBaseHelper.evening_alarm_minute);

        //set seconds and milliseconds to zero
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //If Evening time already passed than set evening alarm for next day.
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        long triggerTime = calendar.getTimeInMillis();

        //schedule the function to run
        Intent intent = new Intent(mContext, EveningReceiver.class);
        intent.putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, triggerTime);

        // Code 5678 keeps the evening alarm separate from the morning one. Both use
        // FLAG_UPDATE_CURRENT, so a second boot replaces rather than duplicates.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 5678, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent); //For Doze Mode

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        } else {
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    private void AutoCleanerAlarm() {

        int hourinterval = SavePreferenceClass.getAutoKillTimeHourInterval(mContext);
        int mininterval = SavePreferenceClass.getAutoKillTimeMinInterval(mContext);

        // For example, 2 hours and 30 minutes gives 150 minutes, and the alarm fires 9,000,000 ms
        // after boot. Unlike the other two alarms, this one is relative to now, not to a clock
        // time.
        int totalmin = (hourinterval * 60) + mininterval;

        long triggerTime = Calendar.getInstance().getTimeInMillis() + TimeUnit.MINUTES.toMillis(totalmin);

        //Schedule the function to run
        Intent intent = new Intent(mContext, AutoCleanerReceiver.class);
        intent.putExtra(AppConstant.KEY_AUTO_CLEANER_TRIGGER_TIME, triggerTime);

        // Using AppConstant.ALARM_ID means this replaces any pending AutoCleanerReceiver alarm
        // built with the same id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, AppConstant.ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent); //For Doze Mode

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);

        } else {
            alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);

        }
    }

}
