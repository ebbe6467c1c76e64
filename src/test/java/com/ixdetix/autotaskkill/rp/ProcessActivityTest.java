/*
 * Tests the process list screen on a phone prepared in setUp. That phone has five installed apps
 * with recent-use times, one of them in the ignore table, 1.5 GB free of 4 GB, and usage access
 * granted. Each test builds the screen and lets the main looper run. It then reads the static
 * ProcessActivity.mProcessDetails, the laid-out rows, the memory labels, the dialog and the
 * packages the recording shadow saw killed.
 */
package com.ixdetix.autotaskkill.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autotaskkill.rp.model.ProcessDetail;
import com.ixdetix.autotaskkill.rp.utils.SavePreferenceClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestPhone.KillRecordingActivityManager.class)
public class ProcessActivityTest {

    private final Context context = TestPhone.context();

    @Before
    public void setUp() throws Exception {
        // Runs queued async tasks inline on the calling thread, so the background load has
        // finished by the time setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The killed list is static and survives from one test to the next, so it is emptied
        // first.
        TestPhone.KillRecordingActivityManager.killed.clear();
        // 3L << 29 bytes is 1.5 GB free of the fixed 4 GB total.
        setMemory(3L << 29);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        TestPhone.install("com.example.mail", "Mail", 10001);
        TestPhone.install("com.example.maps", "Maps", 10002);
        TestPhone.install("com.example.old", "Old", 10003);
        TestPhone.install("com.example.ignored", "Ignored", 10004);
        TestPhone.install("com.android.systemui", "System UI", 10005);
        TestPhone.used("com.example.mail", 1);
        TestPhone.used("com.example.maps", 5);
        TestPhone.used("com.example.old", 30);
        TestPhone.used("com.example.ignored", 2);
        TestPhone.used("com.android.systemui", 1);
        // This app was itself used a minute ago, so its absence from the list shows it is filtered
        // out rather than merely stale.
        TestPhone.used(context.getPackageName(), 1);
        TestPhone.ignore("com.example.ignored", "Ignored", 10004);
    }

    /** Apps used in the last 20 minutes, less this app, the system and the ignore table. */
    @Test
    public void listsRecentAppsNewestFirstAllCheckedWithMemory() {
        ProcessActivity activity = start();

        assertNull(ShadowDialog.getLatestDialog());
        // Old was last used 30 minutes ago, outside the 20-minute window. Ignored, System UI and
        // this app are dropped. Mail at 1 minute comes before Maps at 5.
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), shownPackages());
        assertEquals("Mail", ((TextView) TestPhone.row(activity, 0).findViewById(R.id.application_name)).getText().toString());
        assertTrue(((CheckBox) TestPhone.row(activity, 0).findViewById(R.id.ic_selection)).isChecked());
        assertTrue(((CheckBox) TestPhone.row(activity, 1).findViewById(R.id.ic_selection)).isChecked());
        assertEquals("1.5 GB / 4 GB", text(activity, R.id.text_memory));
        // The expected 63% matches the used share: 4 − 1.5 = 2.5 GB of 4 GB is 62.5%, shown
        // rounded.
        assertEquals("63%", text(activity, R.id.text_memory_percent));
    }

    /** Without usage access, only MODE_ALLOWED counting, a dialog that cannot be cancelled. */
    @Test
    public void asksForUsageAccessWhenNotGranted() {
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        ProcessActivity activity = start();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Because the dialog is not cancelable, the positive button is the only way out, and it
        // must open the usage-access settings screen.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The kill takes the checked rows only, after the confirmation. */
    @Test
    public void killsCheckedAppsAfterConfirm() {
        ProcessActivity activity = start();
        CheckBox maps = TestPhone.row(activity, 1).findViewById(R.id.ic_selection);
        // The checkbox is pressed and then clicked, as a touch would do. This unchecks Maps, so
        // only Mail stays selected.
        maps.setPressed(true);
        maps.performClick();
        // Free memory changes to 2 GB before the kill, so the label shown afterwards proves memory
        // was read again.
        setMemory(1L << 31);

        activity.findViewById(R.id.btn_kill_Selected).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("com.example.mail"), TestPhone.KillRecordingActivityManager.killed);
        // The killed row leaves the list, while the unchecked one remains.
        assertEquals(Arrays.asList("com.example.maps"), shownPackages());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("2 GB / 4 GB", text(activity, R.id.text_memory));
        assertEquals(context.getString(R.string.snackbar_process_killed_message), ShadowToast.getTextOfLatestToast());
    }

    /** For a minute after a kill the list stays empty, then the apps show again. */
    @Test
    public void listStaysEmptyForAMinuteAfterAKill() {
        // 50 seconds since the last kill is inside the one-minute quiet period; 70 seconds is past
        // it.
        SavePreferenceClass.setKillTime(context, System.currentTimeMillis() - 50_000);
        start();
        // mProcessDetails is shared by every instance, so the second start's result replaces what
        // the first one left.
        assertTrue(ProcessActivity.mProcessDetails.isEmpty());

        SavePreferenceClass.setKillTime(context, System.currentTimeMillis() - 70_000);
        start();
        assertEquals(2, ProcessActivity.mProcessDetails.size());
    }

    private ProcessActivity start() {
        ProcessActivity activity = Robolectric.buildActivity(ProcessActivity.class).setup().get();
        // Idling the main looper runs work that setup posted to the main thread before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void setMemory(long available) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GB; only the available memory varies between calls.
        memoryInfo.totalMem = 4L << 30;
        memoryInfo.availMem = available;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    private void setUsageAccess(int mode) {
        // Sets the usage-stats app-op for this app's own uid and package.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    /**
     * Returns the package names in the order the screen holds them, read from the static list.
     */
    private static List<String> shownPackages() {
        List<String> packages = new ArrayList<>();
        for (ProcessDetail processDetail : ProcessActivity.mProcessDetails) {
            packages.add(processDetail.mPackageName);
        }
        return packages;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
