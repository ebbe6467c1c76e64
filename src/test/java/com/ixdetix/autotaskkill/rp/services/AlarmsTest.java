/*
 * Tests the alarm receivers and services. The auto-clean receiver must kill recent apps that are
 * not ignored and re-arm from the trigger time it carries. The boot receiver must arm the morning,
 * evening and auto-clean alarms, and the daily receivers must re-arm a day later. RestartReceiver
 * must start three notify services. armed() maps each scheduled alarm's target receiver to its
 * trigger time, and kills are read from the recording ActivityManager shadow. Async tasks run
 * inline, and the main looper is idled after each broadcast so the work finishes before the
 * asserts.
 */
package com.ixdetix.autotaskkill.rp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixdetix.autotaskkill.rp.TestPhone;
import com.ixdetix.autotaskkill.rp.utils.AppConstant;
import com.ixdetix.autotaskkill.rp.utils.SavePreferenceClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestPhone.KillRecordingActivityManager.class)
public class AlarmsTest {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private final Context context = TestPhone.context();
    /**
     * A shadow over the application's AlarmManager, read for every alarm the code under test
     * schedules.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() throws Exception {
        // Runs async tasks inline, so a broadcast's background kill work finishes within the idle
        // call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestPhone.KillRecordingActivityManager.killed.clear();
    }

    /** The alarm kills the recent apps less the ignored one, then arms the next one. */
    @Test
    public void autoCleanAlarmKillsAllowedAppsAndArmsTheNext() throws Exception {
        TestPhone.install("com.example.mail", "Mail", 10001);
        TestPhone.install("com.example.maps", "Maps", 10002);
        TestPhone.used("com.example.mail", 1);
        TestPhone.used("com.example.maps", 1);
        TestPhone.ignore("com.example.maps", "Maps", 10002);
        // The trigger time travels in the intent extra, and the next alarm is computed from it
        // rather than from the clock.
        long triggerTime = System.currentTimeMillis();
        Intent alarm = new Intent(context, AutoCleanerReceiver.class).putExtra(AppConstant.KEY_AUTO_CLEANER_TRIGGER_TIME, triggerTime);

        // with no interval saved auto cleaning is off: the alarm does nothing
        context.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestPhone.KillRecordingActivityManager.killed.isEmpty());
        // With no kill and no alarm armed, the disabled case must stop before doing either.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        SavePreferenceClass.setAutoKillTimeHourInterval(context, 1);
        // 1 hour plus 30 minutes gives the 90-minute interval asserted below.
        SavePreferenceClass.setAutoKillTimeMinInterval(context, 30);
        context.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("com.example.mail"), TestPhone.KillRecordingActivityManager.killed);
        // The kill time is saved when the kill runs, so it is at or after the trigger time.
        assertTrue(SavePreferenceClass.getKillTime(context) >= triggerTime);
        assertEquals(AppConstant.task_kill_msg, ShadowToast.getTextOfLatestToast());
        assertEquals(triggerTime + TimeUnit.MINUTES.toMillis(90), (long) armed().get(AutoCleanerReceiver.class.getName()));
    }

    /** Boot arms the morning, evening and auto-clean alarms; another action arms none. */
    @Test
    public void bootArmsTheThreeAlarms() {
        SavePreferenceClass.setAutoKillTimeMinInterval(context, 30);
        // Any action other than BOOT_COMPLETED leaves the alarms untouched.
        new ReBootReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // now is taken before the boot, so the auto-clean time, 30 minutes from the receiver's own
        // clock, falls in [now + 30 min, now + 31 min).
        long now = System.currentTimeMillis();
        new ReBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertDailyAlarms(now);
        long autoClean = armed().get(AutoCleanerReceiver.class.getName());
        assertTrue(autoClean >= now + TimeUnit.MINUTES.toMillis(30) && autoClean < now + TimeUnit.MINUTES.toMillis(31));
    }

    /** The morning and evening alarms re-arm one day after the trigger time they carry. */
    @Test
    public void dailyAlarmsReArmOneDayLater() {
        // The trigger time is a second in the past, so an exact triggerTime + DAY shows the re-arm
        // uses the carried time rather than the current clock.
        long triggerTime = System.currentTimeMillis() - 1000;
        new MorningReceiver().onReceive(context, new Intent().putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, triggerTime));
        new EveningReceiver().onReceive(context, new Intent().putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, triggerTime));

        assertEquals(triggerTime + DAY, (long) armed().get(MorningReceiver.class.getName()));
        assertEquals(triggerTime + DAY, (long) armed().get(EveningReceiver.class.getName()));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receivers re-arm without leaving a notification posted.
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    /** RestartReceiver starts the three services; each runs in the foreground, arms and stops. */
    @Test
    public void restartStartsTheServicesThatArmTheAlarms() {
        new RestartReceiver().onReceive(context, new Intent());
        List<Class<? extends Service>> services = new ArrayList<>();
        Intent started;
        // Drains the queue of started services in order. Each one goes through start, which checks
        // it ran in the foreground and then stopped itself.
        while ((started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            services.add(start(started));
        }
        assertEquals(Arrays.asList(AutoCleanerNotifyService.class, MorningNotifyService.class, EveningNotifyService.class), services);
        // no interval saved: the auto-clean service arms nothing
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertDailyAlarms(System.currentTimeMillis());

        // Two hours, with no minute interval saved. The window allows a minute of drift between
        // now and the service's own clock reading.
        SavePreferenceClass.setAutoKillTimeHourInterval(context, 2);
        long now = System.currentTimeMillis();
        start(new Intent(context, AutoCleanerNotifyService.class));
        long autoClean = armed().get(AutoCleanerReceiver.class.getName());
        assertTrue(autoClean >= now + TimeUnit.HOURS.toMillis(2) && autoClean < now + TimeUnit.HOURS.toMillis(2) + 60_000);
    }

    private Class<? extends Service> start(Intent intent) {
        Class<? extends AlarmNotifyService> type = null;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(AlarmNotifyService.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Calls create and then onStartCommand with flags 0 and start id 1, the first start a
        // service receives.
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        // Each service must stop itself after arming, or isStoppedBySelf fails.
        assertTrue(shadowOf(service).isStoppedBySelf());
        return type;
    }

    /** The armed alarms' trigger times, by the name of the receiver each one broadcasts to; each wakes the device. */
    private Map<String, Long> armed() {
        // Alarms to the same receiver share a key, so a later one overwrites an earlier one in the
        // map.
        Map<String, Long> armed = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Every alarm must use RTC_WAKEUP, and this is checked while the map is built.
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            armed.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.triggerAtTime);
        }
        return armed;
    }

    /** The morning alarm is at the next 8:00 and the evening one at the next 20:00. */
    private void assertDailyAlarms(long now) {
        assertDailyAt(armed().get(MorningReceiver.class.getName()), 8, now);
        assertDailyAt(armed().get(EveningReceiver.class.getName()), 20, now);
    }

    private static void assertDailyAt(long time, int hour, long now) {
        // Calendar uses the default time zone, so the hours are wall-clock hours wherever the test
        // runs.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        assertEquals(hour, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, calendar.get(Calendar.MINUTE));
        // The time must be strictly after now and within one day, so it is the next 8:00 or 20:00
        // and never today's if that hour has already passed.
        assertTrue(time > now && time <= now + DAY);
    }
}
