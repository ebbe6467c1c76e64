package com.ixdetix.autotaskkill.rp.utils;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ixdetix.autotaskkill.rp.model.ProcessDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helper class to query running processes in background using AsyncTask.
 * Returns list of running processes through callback to OnTaskCompleteListener.onTaskComplete()
 * method
 */

public class ProcessDetailTask extends AsyncTask<Void, Void, List<ProcessDetail>> {
    private UsageStatsManager mUsageStatsManager;
    private PackageManager mPackageManager;
    private OnTaskCompleteListener mListener;
    private long mStartTime;
    private long mEndTime;
    /**
     * Listener interface to listen to completion of ProcessDetailTask
     */
    public interface OnTaskCompleteListener {
        /**
         * This callback method when invoked returns a non-null list of ProcessDetail
         * populated for list of running processes or an empty list
         * @param processDetails    List of ProcessDetail containing running processes or an empty list
         */
        void onTaskComplete(@NonNull List<ProcessDetail> processDetails);
    }

    /**
     * Default constructor for ProcessDetailTask to store reference to PackageManager, UsageStatsManager
     * @param packageManager    Instance of PackageManager
     * @param usageStatsManager Instance of usageStatsManager
     * @param startTime         Start time in milliseconds since epoch 1970
     * @param endTime           End time in milliseconds since epoch 1970
     */
    public ProcessDetailTask(@NonNull PackageManager packageManager,
                             @NonNull UsageStatsManager usageStatsManager, long startTime, long endTime,
                             @NonNull OnTaskCompleteListener listener) {
        this.mPackageManager = packageManager;
        this.mUsageStatsManager = usageStatsManager;
        this.mListener = listener;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    /**
     * Runs off the main thread, and UsageStatsManager needs API 21. Each package in the usage
     * stats becomes one entry only if it still resolves and was last used at or after mStartTime.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected List<ProcessDetail> doInBackground(Void... voids) {
        List<ProcessDetail> processDetails = new ArrayList<>();
        UsageStats usageStats;
        ApplicationInfo applicationInfo;
        PackageInfo packageInfo;
        long lastTimestamp;
        // Query stats
        Map<String, UsageStats> stats = mUsageStatsManager.queryAndAggregateUsageStats(
                0, mEndTime);
        /* Query package info for each package */
        for (String packageName : stats.keySet()) {
            // Packages that appear in the usage stats but are no longer installed are skipped.
            try {
                packageInfo = mPackageManager.getPackageInfo(packageName, 0);
                applicationInfo = packageInfo.applicationInfo;
            } catch (PackageManager.NameNotFoundException ne) {
                // ignore this one and continue
                continue;
            }
            /* Get last timestamp */
            usageStats = stats.get(packageName);
            lastTimestamp = usageStats.getLastTimeUsed();
            // Entries not used since mStartTime are left out of the result.
            if(lastTimestamp < mStartTime){
                continue;
            }
            ProcessDetail processDetail = new ProcessDetail();
            processDetail.pid =applicationInfo.uid;

            // Loading the label and icon goes through PackageManager, which is one reason this
            // loop stays in the background.
            processDetail.mApplicationName = applicationInfo.loadLabel(mPackageManager).toString();
            processDetail.mPackageName = applicationInfo.packageName;
            processDetail.mIcon = applicationInfo.loadIcon(mPackageManager);
            processDetail.mTimestamp = lastTimestamp;
            // Every returned entry starts out selected.
            processDetail.isSelect = true;
            processDetails.add(processDetail);
        }
        // Never null; the result is empty when no package passes the filters.
        return processDetails;
    }


    /**
     * When ProcessDetailTask is cancelled, clear references of PackageManager, UsageStatsManager, OnTaskCompleteListener
     * @param processDetails    Null or a List of ProcessDetail object(s) containing running processes
     */
    @Override
    protected void onCancelled(List<ProcessDetail> processDetails) {
        // Dropping these references lets the managers and listener be released while the task
        // object lives on.
        super.onCancelled(processDetails);
        mPackageManager = null;
        mUsageStatsManager = null;
        mListener = null;
    }

    @Override
    protected void onPostExecute(List<ProcessDetail> list) {
        // Null after onCancelled, so nothing is delivered once the task has been cancelled.
        if(mListener == null) {
            return;
        }
        mListener.onTaskComplete(list);

    }
}
