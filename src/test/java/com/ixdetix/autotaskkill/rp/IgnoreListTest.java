/*
 * Robolectric tests of both ignore list screens and of the SQLiteIngnoreData table behind them.
 * Each test installs three launchable apps through TestPhone with uids 10001 to 10003, and opens
 * the table so rows can be checked directly beside what the screens show. The tests cover showing
 * and removing ignored apps, checking and searching on the add screen, ProcessActivity's list
 * dropping an ignored package, and the table's insert, lookup, delete, ordering and update.
 */
package com.ixdetix.autotaskkill.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autotaskkill.rp.model.IgnoreAppsDetail;
import com.ixdetix.autotaskkill.rp.sqlite.SQLiteIngnoreData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListTest {

    /**
     * This is the same table the screens use, read here to confirm what a tap wrote.
     */
    private SQLiteIngnoreData table;

    @Before
    public void setUp() throws Exception {
        // These uids become each app's Appid on the add screen, so they are the keys the table is
        // checked by.
        TestPhone.install("com.example.mail", "Mail", 10001);
        TestPhone.install("com.example.maps", "Maps", 10002);
        TestPhone.install("com.example.notes", "Notes", 10003);
        table = new SQLiteIngnoreData(TestPhone.context()).open();
    }

    /** The ignored apps show with name and package; one is removed after the confirmation. */
    @Test
    public void showsIgnoredAppsAndRemovesOneAfterConfirm() {
        TestPhone.ignore("com.example.mail", "Mail", 10001);
        TestPhone.ignore("com.example.maps", "Maps", 10002);
        IgnoreListActivity activity = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        // Only the two ignored apps appear, not all three installed.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        View first = TestPhone.row(activity, 0);
        assertEquals("Mail", text(first, R.id.ignore_application_name));
        assertEquals("com.example.mail", text(first, R.id.ignore_app_package_name));
        // This is the one-decimal form StorageUnits.format gives for 1536 bytes.
        assertEquals("1.5 KB", text(first, R.id.ignore_application_size));

        // The clear icon only opens a confirmation, and nothing is deleted until its positive
        // button is pressed.
        first.findViewById(R.id.clear_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This runs whatever the click left queued on the main looper before the count is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Maps", text(TestPhone.row(activity, 0), R.id.ignore_application_name));
        // Removing the row from the screen also deletes 10001 from the table, while Maps stays.
        assertFalse(table.CheckIgnoreAppDataExist(10001));
        assertTrue(table.CheckIgnoreAppDataExist(10002));
    }

    /** Ignored apps come first and checked; unchecking deletes, search narrows, checking stores. */
    @Test
    public void checkingAnAppAddsItToTheIgnoreList() {
        TestPhone.ignore("com.example.maps", "Maps", 10002);
        AddIgnoreListActivity activity = Robolectric.buildActivity(AddIgnoreListActivity.class).setup().get();
        // All three apps are listed, and Maps is first because ignored apps are sorted to the top.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals("Maps", text(TestPhone.row(activity, 0), R.id.application_name));
        assertTrue(((CheckBox) TestPhone.row(activity, 0).findViewById(R.id.check_ignore_app)).isChecked());
        assertFalse(((CheckBox) TestPhone.row(activity, 1).findViewById(R.id.check_ignore_app)).isChecked());
        // Unchecking the pre-ignored Maps deletes uid 10002.
        tap(TestPhone.row(activity, 0).findViewById(R.id.check_ignore_app));
        assertFalse(table.CheckIgnoreAppDataExist(10002));

        ((EditText) activity.findViewById(R.id.edit_search)).setText("NO");
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // Row 0 of the filtered list is Notes, so the position the adapter reports points into the
        // filtered list, and 10003 is what gets stored.
        tap(TestPhone.row(activity, 0).findViewById(R.id.check_ignore_app));
        assertTrue(table.CheckIgnoreAppDataExist(10003));

        // AsyncTasks run inline, so ProcessDetailTask finishes inside the looper idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Notes was used but is now ignored, and Maps is unused, so Mail is the only package
        // expected in the process list.
        TestPhone.used("com.example.notes", 1);
        TestPhone.used("com.example.mail", 1);
        Robolectric.buildActivity(ProcessActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ProcessActivity.mProcessDetails.size());
        assertEquals("com.example.mail", ProcessActivity.mProcessDetails.get(0).mPackageName);
    }

    /** Insert, exists and the three deletes. */
    @Test
    public void tableInsertsFindsAndDeletes() {
        TestPhone.ignore("com.example.mail", "Mail", 10001);
        TestPhone.ignore("com.example.maps", "Maps", 10002);
        TestPhone.ignore("com.example.notes", "Notes", 10003);
        assertTrue(table.CheckIgnoreAppDataExist(10002));
        // 10004 was never stored, so a missing uid gives false.
        assertFalse(table.CheckIgnoreAppDataExist(10004));

        table.deleteDataByID(10002);
        assertFalse(table.CheckIgnoreAppDataExist(10002));
        // The name match is exact: the padded " Notes " deletes nothing, and the plain "Notes"
        // then deletes the row.
        table.deleteDataByName(" Notes ");
        assertTrue(table.CheckIgnoreAppDataExist(10003));
        table.deleteDataByName("Notes");
        assertFalse(table.CheckIgnoreAppDataExist(10003));
        table.deleteAllData();
        assertTrue(table.getIgnoreAppList().isEmpty());
    }

    /** The highest app id comes first, the latest row id is -1 on an empty table, and update moves a row. */
    @Test
    public void tableOrdersByIdAndUpdates() {
        // GetLatestRowID is static and returns -1 while the table is still empty.
        assertEquals(-1, SQLiteIngnoreData.GetLatestRowID());
        TestPhone.ignore("com.example.mail", "Mail", 10001);
        // The rows are inserted out of uid order (10001, 10003, 10002), so the descending result
        // comes from the sort and not from the insert order.
        TestPhone.ignore("com.example.notes", "Notes", 10003);
        TestPhone.ignore("com.example.maps", "Maps", 10002);
        List<IgnoreAppsDetail> rows = table.GetIgnoreAppDataSorted();
        assertEquals(10003, rows.get(0).Appid);
        assertEquals(10002, rows.get(1).Appid);
        assertEquals(10001, rows.get(2).Appid);
        // The latest row id is 3, the count of inserts, not an Appid.
        assertEquals(3, SQLiteIngnoreData.GetLatestRowID());

        IgnoreAppsDetail renamed = new IgnoreAppsDetail();
        renamed.Appid = 10009;
        renamed.ApplicationName = " Mail Pro ";
        renamed.PackageName = "com.example.mailpro";
        // The row is updated by its old Appid and one row changes. It now has uid 10009, the
        // highest, so it sorts first, and its name is stored trimmed as "Mail Pro".
        assertEquals(1, table.UpdateIngnoreAppData(10001, renamed));
        assertFalse(table.CheckIgnoreAppDataExist(10001));
        assertEquals("Mail Pro", ((IgnoreAppsDetail) table.GetIgnoreAppDataSorted().get(0)).ApplicationName);
    }

    private static RecyclerView list(android.app.Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** A user's tap: the adapters take only pressed check changes. */
    private static void tap(View checkBox) {
        checkBox.setPressed(true);
        checkBox.performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
