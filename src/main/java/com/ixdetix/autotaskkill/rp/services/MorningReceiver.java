package com.ixdetix.autotaskkill.rp.services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixdetix.autotaskkill.rp.EUGeneralHelper;
import com.ixdetix.autotaskkill.rp.MainActivity;
import com.ixdetix.autotaskkill.rp.R;
import com.appizona.yehiahd.fastsave.FastSave;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Handles the daily morning alarm. Each delivery schedules the next one a day later, so the chain
 * continues only while onReceive gets as far as SetAlarm.
 */
public class MorningReceiver extends BroadcastReceiver {

    String notify_title = "", notify_message = "";
    Bitmap bmp_icon;
    String channel_id;

    private static Context mContext;
    long triggerTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("Morning Receiver:", "Morning Receiver called!");

        mContext = context;

        notify_title = context.getResources().getString(R.string.app_name);

        notify_message = EUGeneralHelper.fire_base_morning_message.trim();

        try {
            bmp_icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            FastSave.init(mContext);
            FastSave.getInstance().getBoolean("REMOVE_ADS", true);

            // The morning notification is currently disabled
            if (true) {
            } else {
                sendNotification(notify_message, bmp_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Notification:", "Exception in Notification!");
        }

        // Without the extra, the time falls back to now, so the next alarm comes 24 hours from
        // this delivery and not at the configured hour.
        triggerTime = intent.getLongExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, System.currentTimeMillis());

        Log.e("Morning Trigger Time 1:", String.valueOf(getDate(triggerTime, "dd-MM-yyyy HH:mm")));

        //get next day in millisecond
        triggerTime = triggerTime + TimeUnit.DAYS.toMillis(1);

        Log.e("Morning Trigger Time 2:", String.valueOf(getDate(triggerTime, "dd-MM-yyyy HH:mm")));

        //Next Alarm set here
        SetAlarm(mContext, triggerTime);
    }

    /**
     * The alarm fires at the given triggerTime. That value is also put in the extra so the next
     * delivery can add one day to it.
     */
    public static void SetAlarm(Context context, long triggerTime) {

        // get calendar instance to be able to select what time notification should be scheduled
        Calendar calendar = Calendar.getInstance();

        //set morning time to calendar
        calendar.set(Calendar.HOUR_OF_DAY, FireBaseHelper.morning_alarm_hour);
        calendar.set(Calendar.MINUTE, FireBaseHelper.morning_alarm_minute);

        // set seconds and milliseconds to zero
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //If Morning time already passed than set morning alarm for next day.
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }

        // schedule the alarm at the given trigger time
        Intent intent = new Intent(context, MorningReceiver.class);
        intent.putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, triggerTime);

        // Request code 1234 with FLAG_UPDATE_CURRENT matches ReBootReceiver's morning alarm, so
        // rescheduling replaces the pending alarm and its extra instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // From API 23 the alarm may fire during Doze and wakes the device. RTC types follow
        // wall-clock time, so a manual clock change moves when it fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent); //For Doze Mode

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);

        } else {
            alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);

        }
        Log.e("Morning Alarm:", "Morning alarm start from receiver...");
    }

    //Convert Milis To date
    public static String getDate(long millisecond, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // This formats in the device's default time zone and locale. A new SimpleDateFormat is
        // built per call because the class is not thread-safe.
        calendar.setTimeInMillis(millisecond);
        return formatter.format(calendar.getTime());
    }


    private int getNotificationIcon() {
        // From Lollipop the system draws small icons as a plain silhouette, so a separate status
        // icon is used there.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_state_notify : R.mipmap.ic_launcher;
    }

    private void sendNotification(String messageBody, Bitmap bmp_icon) {

        channel_id = "FCM Channel";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, channel_id);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level

            NotificationChannel mChannel = new NotificationChannel(channel_id, "Product", importance);
            mChannel.setDescription("Notifications regarding our app");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // Creating a channel whose id already exists does not change its importance, so later
            // edits to these settings do not reach existing installs.
            notificationManager.createNotificationChannel(mChannel);

            notificationBuilder.setChannelId(channel_id);

        }

        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this tap intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int notificationIconId = getNotificationIcon();

        notificationBuilder.setLargeIcon(bmp_icon);
        notificationBuilder.setSmallIcon(notificationIconId);
        notificationBuilder.setContentTitle(notify_title);

        notificationBuilder.setContentText(messageBody);//For Below Lollipop
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // A random id in 0..999 usually gives each notification its own entry instead of replacing
        // the last one. Two ids can still collide.
        notificationManager.notify(getRandomInteger(1000, 0), notificationBuilder.build());

    }

    /**
     * Generate random Integer with a minimum value and a maximum value
     *
     * @param maximum upper bound (exclusive)
     * @param minimum lower bound (inclusive)
     * @return random integer in the range
     */
    public int getRandomInteger(int maximum, int minimum) {
        // Math.random() is in [0, 1), so the result is in [minimum, maximum). For example, (1000,
        // 0) gives 0 to 999. Note that maximum is the first argument.
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

}
