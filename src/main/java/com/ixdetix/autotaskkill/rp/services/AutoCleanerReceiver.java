package com.ixdetix.autotaskkill.rp.services;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ixdetix.autotaskkill.rp.EUGeneralClass;
import com.ixdetix.autotaskkill.rp.ProcessActivity;
import com.ixdetix.autotaskkill.rp.model.IgnoreAppsDetail;
import com.ixdetix.autotaskkill.rp.model.ProcessDetail;
import com.ixdetix.autotaskkill.rp.sqlite.SQLiteIngnoreData;
import com.ixdetix.autotaskkill.rp.utils.AppConstant;
import com.ixdetix.autotaskkill.rp.utils.AppUtils;
import com.ixdetix.autotaskkill.rp.utils.ProcessDetailTask;
import com.ixdetix.autotaskkill.rp.utils.SavePreferenceClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The auto-clean alarm: kills the background apps that ProcessActivity would list, records the
 * kill time and arms itself again one saved interval after this trigger time.
 */
public class AutoCleanerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final long interval = getInterval(context);
        // A zero interval means auto cleaning is off.
        if (interval == 0) {
            return;
        }
        final long triggerTime = intent.getLongExtra(AppConstant.KEY_AUTO_CLEANER_TRIGGER_TIME, System.currentTimeMillis());
        // The usage stats are read in the background; the broadcast stays open until the kill.
        final PendingResult pendingResult = goAsync();
        long now = System.currentTimeMillis();
        new ProcessDetailTask(context.getPackageManager(),
                (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE),
                now - ProcessActivity.RECENT_TASK_SPAN, now, new ProcessDetailTask.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete(@NonNull List<ProcessDetail> processDetails) {
                KillBackgroundApps(context, processDetails);
                SavePreferenceClass.setKillTime(context, System.currentTimeMillis());
                EUGeneralClass.ShowSuccessToast(context, AppConstant.task_kill_msg);
                SetAlarm(context, triggerTime + interval);
                pendingResult.finish();
            }
        }).execute();
    }

    /**
     * Skips this app, the fixed system packages and the packages of the ignore table, as
     * ProcessActivity's list does.
     */
    private static void KillBackgroundApps(Context context, List<ProcessDetail> processDetails) {
        List<String> ignoredPackages = new ArrayList<>(Arrays.asList(AppUtils.IGNORED_SYSTEM_PACKAGES));
        ignoredPackages.add(context.getPackageName());
        List<IgnoreAppsDetail> ignoreApps = new SQLiteIngnoreData(context).openToRead().getIgnoreAppList();
        for (IgnoreAppsDetail ignoreApp : ignoreApps) {
            ignoredPackages.add(ignoreApp.PackageName);
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ProcessDetail processDetail : processDetails) {
            if (!ignoredPackages.contains(processDetail.mPackageName)) {
                activityManager.killBackgroundProcesses(processDetail.mPackageName);
            }
        }
    }

    /**
     * The saved auto-clean interval in milliseconds; 0 when auto cleaning is off.
     */
    static long getInterval(Context context) {
        int hourinterval = SavePreferenceClass.getAutoKillTimeHourInterval(context);
        int mininterval = SavePreferenceClass.getAutoKillTimeMinInterval(context);
        return TimeUnit.MINUTES.toMillis(hourinterval * 60L + mininterval);
    }

    /**
     * The alarm fires at triggerTime, which the extra carries to the next delivery. The request
     * code AppConstant.ALARM_ID is the one AutoCleanerActivity cancels.
     */
    public static void SetAlarm(Context context, long triggerTime) {
        Intent intent = new Intent(context, AutoCleanerReceiver.class);
        intent.putExtra(AppConstant.KEY_AUTO_CLEANER_TRIGGER_TIME, triggerTime);
        FireBaseHelper.SetExactAlarm(context, AppConstant.ALARM_ID, intent, triggerTime);
    }
}
