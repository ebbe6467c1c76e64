package com.ixdetix.autotaskkill.rp.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ixdetix.autotaskkill.rp.R;

import java.util.Calendar;

/**
 * What the three notify services share: each enters the foreground, as a service started by
 * RestartReceiver must from Android O on, arms its alarm and stops.
 */
public abstract class AlarmNotifyService extends Service {

    private static final String CHANNEL_ID = "alarm_service";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Arms this service's alarm.
     */
    abstract void ArmAlarm();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_state_notify)
                    .setContentTitle(getString(R.string.app_name))
                    .build());
        }
        ArmAlarm();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The next hour:minute: today's if it is still ahead, else tomorrow's.
     */
    static long nextDailyTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }
}
