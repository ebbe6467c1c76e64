/*
 * Prepares the device state the tests share. install adds a package with a launcher activity and a
 * small APK file. used records a usage-stats entry. ignore writes a row through the app's
 * ignore-list database. row lays out a screen's list to reach one of its rows.
 * KillRecordingActivityManager replaces the ActivityManager shadow wherever a test's Config names
 * it, and appends each killed package to a static list that the tests clear in setUp.
 */
package com.ixdetix.autotaskkill.rp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autotaskkill.rp.model.IgnoreAppsDetail;
import com.ixdetix.autotaskkill.rp.sqlite.SQLiteIngnoreData;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * The phone the tests set up: installed apps, their recent use, and every package killed.
 */
public class TestPhone {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app with a launcher entry and an APK of 1.5 KB. */
    public static void install(String packageName, String label, int uid) throws IOException {
        // Creates a real 1536-byte (1.5 KB) file in the cache directory, so code that reads the
        // APK at publicSourceDir finds a file of known size.
        File apk = new File(context().getCacheDir(), packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(1536);
        }
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.uid = uid;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.publicSourceDir = apk.getPath();
        ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
        packageManager.installPackage(packageInfo);
        // The launcher activity is named packageName plus ".Main". The MAIN/LAUNCHER filter makes
        // it appear in launcher-intent queries.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** Records that the app was last used minutesAgo minutes ago. */
    public static void used(String packageName, int minutesAgo) {
        // 60_000L makes the multiplication long; 30 minutes, for example, gives 1,800,000 ms.
        long lastUsed = System.currentTimeMillis() - minutesAgo * 60_000L;
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE));
        // The first, last and last-used stamps are the same instant, so each entry covers a single
        // moment under INTERVAL_BEST.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(lastUsed).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build());
    }

    /** Stores the app in the ignore table, as the add screen does. */
    public static void ignore(String packageName, String label, int uid) {
        IgnoreAppsDetail app = new IgnoreAppsDetail();
        app.Appid = uid;
        app.ApplicationName = label;
        app.PackageName = packageName;
        // open() is called before the insert, and the row stores the uid as Appid.
        new SQLiteIngnoreData(context()).open().InsertIngnoreAppData(app);
    }

    /** The row at position of the screen's list, laid out. */
    public static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out over a 1000 by 2000 area makes the RecyclerView bind view
        // holders. Without this, findViewHolderForAdapterPosition returns null and reading
        // itemView throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Keeps every package that killBackgroundProcesses is given, where Robolectric keeps the last. */
    @Implements(ActivityManager.class)
    public static class KillRecordingActivityManager extends ShadowActivityManager {

        /**
         * The list is static, so its entries persist across tests until they are cleared.
         */
        public static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }
}
