/*
 * Robolectric tests of AutoCleanerActivity's interval wheels. They check that the wheels start at
 * the saved hours and minutes, and that saving a non-zero interval stores it, clears the pending
 * alarm, enables ReBootReceiver, starts AutoCleanerNotifyService and shows a toast. They also
 * check that saving zero stops that service without enabling the boot receiver, and that back asks
 * for confirmation only after a wheel has moved. The helpers write the interval straight to
 * preferences and turn a wheel by driving its scroller on the main looper.
 */
package com.ixdetix.autotaskkill.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ixdetix.autotaskkill.rp.services.AutoCleanerNotifyService;
import com.ixdetix.autotaskkill.rp.services.AutoCleanerReceiver;
import com.ixdetix.autotaskkill.rp.services.ReBootReceiver;
import com.ixdetix.autotaskkill.rp.utils.SavePreferenceClass;
import com.shawnlin.numberpicker.NumberPicker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoCleanerActivityTest {

    private final Context context = TestPhone.context();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    /**
     * This is the boot receiver whose enabled state the save is expected to switch on.
     */
    private final ComponentName reboot = new ComponentName(context, ReBootReceiver.class);

    /** The wheels show the saved interval; save stores the new one and starts auto cleaning. */
    @Test
    public void savesANewIntervalAndStartsAutoClean() {
        SavePreferenceClass preferences = new SavePreferenceClass(context);
        // Nothing is saved before the test, so the preference exists only because saveInterval
        // wrote it.
        assertFalse(preferences.sharedPreferenceExist(SavePreferenceClass.PREFS_AUTO_KILL_HOUR_TIME));
        saveInterval(2, 15);
        assertTrue(preferences.sharedPreferenceExist(SavePreferenceClass.PREFS_AUTO_KILL_HOUR_TIME));
        // An alarm is armed a minute ahead so that clearing it on save can be observed: the empty
        // alarm list checked after the save proves the activity removed it.
        AutoCleanerReceiver.SetAlarm(context, System.currentTimeMillis() + 60_000);
        AutoCleanerActivity activity = Robolectric.buildActivity(AutoCleanerActivity.class).setup().get();
        NumberPicker hour = activity.findViewById(R.id.wheelview_hour);
        NumberPicker minute = activity.findViewById(R.id.wheelview_min);
        assertEquals(2, hour.getValue());
        assertEquals(15, minute.getValue());

        // One step up moves the minutes from 15 to 16.
        turn(minute, true);
        activity.findViewById(R.id.btn_save_autoclean).performClick();

        assertEquals(2, SavePreferenceClass.getAutoKillTimeHourInterval(context));
        assertEquals(16, SavePreferenceClass.getAutoKillTimeMinInterval(context));
        // The new alarm is left to the started service, which Robolectric only records as started
        // and does not run, so nothing re-arms it here.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(reboot));
        assertEquals(AutoCleanerNotifyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The hour is padded to two digits and the minutes are joined without a space: 2 and 16
        // give "02Hour And16 Minute".
        assertEquals("Auto Cleaner time interval set after 02Hour And16 Minute", ShadowToast.getTextOfLatestToast());
    }

    /** A zero interval turns auto cleaning off: the service stops and the boot receiver stays off. */
    @Test
    public void savingZeroStopsAutoClean() {
        // With 1 h 0 min saved, one step down on the hour wheel leaves a zero interval.
        saveInterval(1, 0);
        AutoCleanerActivity activity = Robolectric.buildActivity(AutoCleanerActivity.class).setup().get();
        turn(activity.findViewById(R.id.wheelview_hour), false);
        activity.findViewById(R.id.btn_save_autoclean).performClick();

        assertEquals(0, SavePreferenceClass.getAutoKillTimeHourInterval(context));
        assertEquals(AutoCleanerNotifyService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // A zero interval must not start the service again after stopping it.
        assertEquals(null, shadowOf(activity).getNextStartedService());
        // assertNotEquals accepts both the default state and disabled, so the test only requires
        // that the save did not enable the receiver.
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(reboot));
    }

    /** Back closes at once when nothing is unsaved, and asks first after a wheel moved. */
    @Test
    public void backConfirmsOnlyUnsavedChanges() {
        // This activity has no moved wheel, so there are no unsaved changes.
        AutoCleanerActivity saved = Robolectric.buildActivity(AutoCleanerActivity.class).setup().get();
        saved.onBackPressed();
        assertTrue(saved.isFinishing());
        // No dialog was created at all, not just one that was closed.
        assertEquals(null, ShadowDialog.getLatestDialog());

        AutoCleanerActivity edited = Robolectric.buildActivity(AutoCleanerActivity.class).setup().get();
        turn(edited.findViewById(R.id.wheelview_hour), true);
        edited.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "No" closes the dialog and keeps the screen open with its edits.
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(edited.isFinishing());

        edited.onBackPressed();
        // "Yes" leaves without saving, so the activity finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(edited.isFinishing());
    }

    private void saveInterval(int hours, int minutes) {
        SavePreferenceClass.setAutoKillTimeHourInterval(context, hours);
        SavePreferenceClass.setAutoKillTimeMinInterval(context, minutes);
    }

    /** Turns the wheel one step, as a swipe does. */
    private static void turn(NumberPicker wheel, boolean up) {
        // This only starts the scroller, and the loop below moves it to the next value.
        wheel.smoothScroll(up, 1);
        // Twenty frames of 50 ms give one second of main-looper time, and computeScroll advances
        // the scroll after each frame.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            wheel.computeScroll();
        }
    }
}
