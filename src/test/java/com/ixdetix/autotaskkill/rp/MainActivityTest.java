/*
 * Walks the app's navigation under Robolectric. The package's launch intent must resolve to
 * MainActivity, and starting MainActivity must broadcast to RestartReceiver. Each button or menu
 * item must then start the expected next screen. Screens are built one at a time with setup(), and
 * each click is checked through the shadow's next started activity.
 */
package com.ixdetix.autotaskkill.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixdetix.autotaskkill.rp.services.RestartReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher opens the home screen, and each screen leads to the next. */
    @Test
    public void launcherOpensHomeWhichLeadsToTheScreens() {
        Intent launch = TestPhone.context().getPackageManager().getLaunchIntentForPackage(TestPhone.context().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the whole create, start and resume sequence, so the startup broadcast has
        // already gone out when the shadow's broadcast list is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // opening the app starts the notify services through RestartReceiver
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(RestartReceiver.class.getName())));
        assertStarts(main, R.id.btn_process, ProcessActivity.class);
        assertStarts(main, R.id.btn_ignore_list, IgnoreListActivity.class);
        // The add screen is reached from a freshly built IgnoreListActivity, because Robolectric
        // records a started activity but does not launch it.
        assertStarts(Robolectric.buildActivity(IgnoreListActivity.class).setup().get(), R.id.btn_add_ignore_app, AddIgnoreListActivity.class);

        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class).setup().get();
        shadowOf(process).clickMenuItem(R.id.autokill);
        assertEquals(AutoCleanerActivity.class.getName(), shadowOf(process).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the view with the given id, then compares the class of the next activity recorded as
     * started from that activity. An id missing from the layout fails with a null dereference.
     */
    private static void assertStarts(Activity from, int button, Class<? extends Activity> to) {
        from.findViewById(button).performClick();
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
