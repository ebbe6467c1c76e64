/*
 * Shows the device's memory use and a list of recently used apps, and lets the user kill the apps
 * they select. SetView runs the setup: it checks usage access, builds the package ignore list,
 * fills the memory gauge and starts a ProcessDetailTask over the last twenty minutes. The task's
 * callback refills the static mProcessDetails list and refreshes the adapter. The kill button
 * confirms, kills each selected row, removes it from that list and refreshes the gauge and the
 * list. Back and auto-clean record their target in action_name, which NextScreen reads after an
 * interstitial closes or when none can be shown.
 */
package com.ixdetix.autotaskkill.rp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixdetix.autotaskkill.rp.adapter.ProcessDetailAdapter;
import com.ixdetix.autotaskkill.rp.gaugeseekbar.GaugeSeekBar;
import com.ixdetix.autotaskkill.rp.model.IgnoreAppsDetail;
import com.ixdetix.autotaskkill.rp.model.ProcessDetail;
import com.ixdetix.autotaskkill.rp.sqlite.SQLiteIngnoreData;
import com.ixdetix.autotaskkill.rp.utils.AppUtils;
import com.ixdetix.autotaskkill.rp.utils.ProcessDetailTask;
import com.ixdetix.autotaskkill.rp.utils.SavePreferenceClass;
import com.ixdetix.autotaskkill.rp.utils.StorageUnits;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.tylersuehr.esr.EmptyStateRecyclerView;
import com.tylersuehr.esr.TextStateDisplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProcessActivity extends AppCompatActivity {
    /**
     * Twenty minutes in milliseconds (1,200,000); getRecentTaskData queries usage from now minus
     * this span up to now.
     */
    public static final long RECENT_TASK_SPAN = TimeUnit.MINUTES.toMillis(20);
    /**
     * Holds the most recently created instance; it is assigned in SetView each time the activity
     * is created.
     */
    public static Activity process_activity;
    /**
     * Holds the usage query in flight; it is cleared by the completion callback, BackScreen and
     * onDestroy, and replaced by each new getRecentTaskData call.
     */
    private ProcessDetailTask mProcessDetailTask;
    /**
     * Static, so its rows are shared across instances; getRecentTaskData clears and refills it,
     * and MultiAppKillProcess removes killed rows from it.
     */
    public static List<ProcessDetail> mProcessDetails = new ArrayList<>();
    private ProcessDetailAdapter mAdapter;
    private ActivityManager mActivityManager;
    private PackageManager mPackageManager;
    private UsageStatsManager mUsageStatsManager;
    GaugeSeekBar memory_progress;
    TextView text_memory, text_memory_percent;
    ActionBar actionBar;
    EmptyStateRecyclerView recyclerView;
    RelativeLayout btn_kill_selected, rel_ad_layout;

    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;

    Animation pushAnim;
    SQLiteIngnoreData sqLiteIngnoreData;
    /**
     * action_name records which action asked for an interstitial, so NextScreen knows where to go
     * afterwards; it starts as BACK.
     */
    String action_name = "back", BACK = "back", ACTIONAUTOCLEAN = "auto_clean";
    /**
     * Scratch list that MultiAppKillProcess rebuilds from rows whose isSelect flag is set.
     */
    public List<ProcessDetail> mSelectApplist = new ArrayList<>();
    public List<IgnoreAppsDetail> mignoreApplist = new ArrayList<>();
    /**
     * Package names skipped when filling mProcessDetails: this app,
     * AppUtils.IGNORED_SYSTEM_PACKAGES and the stored ignore list, all gathered once in SetView.
     */
    private List<String> mIgnoredPackages = new ArrayList<>();


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                this.onBackPressed();
                break;

            case R.id.autokill:
                // Set before any ad is shown, so that a later NextScreen call opens the auto-clean
                // screen.
                action_name = ACTIONAUTOCLEAN;
                // Only users flagged as Play Store users reach the premium check; all others go
                // straight to the auto-clean screen.
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                    // Ads are treated as removed, so the interstitial is skipped
                    boolean is_premium_user = true;
                    if (is_premium_user) {
                        AutokillScreen();
                    } else {
                        ShowAdMobInterstitialAd();
                    }
                } else {
                    AutokillScreen();
                }
                break;
        }
        // Every item, including home and autokill, still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.process_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first; BackScreen then cancels any running usage query
        // before finishing.
        super.onBackPressed();
        action_name = BACK;
        FastSave.getInstance().getBoolean("REMOVE_ADS", true);
        // Ads are treated as removed, so the interstitial is skipped
        boolean is_premium_user = true;
        if (is_premium_user) {
            BackScreen();
        } else {
            ShowAdMobInterstitialAd();
        }
    }

    private void AutokillScreen() {
        startActivity(new Intent(this, AutoCleanerActivity.class));
    }

    private void BackScreen() {
        // Cancelling and dropping the reference keeps the usage query from being left running once
        // the screen finishes.
        if (mProcessDetailTask != null) {
            mProcessDetailTask.cancel(true);
            mProcessDetailTask = null;
        }
        this.finish();
    }

    /**
     * Kills by pid in two ways, a kill signal and then killProcess, and then asks ActivityManager
     * to kill the package's background processes by package name.
     */
    private void KillSingleProcess(ProcessDetail processdetails) {
        int Pid = processdetails.pid;
        android.os.Process.sendSignal(Pid, android.os.Process.SIGNAL_KILL);
        android.os.Process.killProcess(Pid);
        mActivityManager.killBackgroundProcesses(processdetails.mPackageName);
    }

    private void MultiAppKillProcess() {

        // The kill time is saved first; getRecentTaskData compares against it and shows the empty
        // state for one minute after a kill.
        SavePreferenceClass.setKillTime(this, Calendar.getInstance().getTimeInMillis());
        // Cleared first so that rows selected for an earlier kill are not killed again.
        mSelectApplist.clear();
        getSelectedAppsdata();
        for (int i = 0; i < mSelectApplist.size(); i++) {
            KillSingleProcess(mSelectApplist.get(i));
            // Removes at most one row per selected app, matched by pid; the break matters because
            // remove shifts later indices. Example: the list holds pids [12, 30, 40] and 12 and 40
            // are selected; the first pass leaves [30, 40] and the second removes index 1, leaving
            // [30].
            for (int k = 0; k < mProcessDetails.size(); k++) {
                if (mSelectApplist.get(i).pid == mProcessDetails.get(k).pid) {
                    mProcessDetails.remove(k);
                    break;
                }
            }
        }
    }

    private void killDialog() {

        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setTitle(R.string.app_name)
                .setMessage("Are you sure ? \nYour want kill Selected Processes!")
                .setPositiveButton("Kill", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Order matters: kill first, then reread free memory for the gauge, then
                        // notify the adapter, then pick the state from the rows that remain.
                        MultiAppKillProcess();
                        MemoryUpdation();
                        mAdapter.notifyDataSetChanged();
                        // When no rows are left, the empty-state display registered in SetView is
                        // shown.
                        if (mProcessDetails.size() > 0) {
                            // content state
                            recyclerView.invokeState((byte) 3);
                        } else {
                            // empty state
                            recyclerView.invokeState((byte) 1);
                        }
                        EUGeneralClass.ShowSuccessToast(ProcessActivity.this, getResources().getString(R.string.snackbar_process_killed_message));

                    }
                })
                .setNegativeButton("cancel", null)
                .create().show();

    }

    /**
     * Appends the selected rows in list order without clearing first; MultiAppKillProcess clears
     * mSelectApplist before calling this.
     */
    private void getSelectedAppsdata() {
        for (int i = 0; i < mProcessDetails.size(); i++) {
            ProcessDetail struct = mProcessDetails.get(i);
            if (struct.isSelect == true) {
                // app selected
                mSelectApplist.add(struct);
            }
        }
    }

    private void MemoryUpdation() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(memoryInfo);
        // Casting availMem to double keeps the long division from truncating. Example: 1 GiB free
        // of 4 GiB gives free 25.0 and used 75.0.
        final double free = (double) memoryInfo.availMem / memoryInfo.totalMem * 100;
        final double used = 100 - free;

        text_memory.setText(StorageUnits.format(memoryInfo.availMem) + " / " + StorageUnits.format(memoryInfo.totalMem));
        // Rounds up, so a used value of 74.2 is shown as 75%.
        text_memory_percent.setText((int) Math.ceil(used) + "%");
        // The gauge takes a fraction, so a used value of 75 becomes 0.75.
        memory_progress.setProgress((float) used / 100);
    }

    /**
     * Setup RecyclerView
     */
    private void setupRecyclerView() {
        // The query runs asynchronously and its callback calls mAdapter.notifyDataSetChanged;
        // mAdapter is assigned a few lines below on this same thread.
        getRecentTaskData();
        final LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mAdapter = new ProcessDetailAdapter(this);
        recyclerView.hasFixedSize();
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Populate the RecyclerView with recent tasks.
     */
    private void getRecentTaskData() {
        final long now = Calendar.getInstance().getTimeInMillis();
        // Example: with now at 10:30, the window starts at 10:10.
        final long start = now - RECENT_TASK_SPAN;

        // loading state
        recyclerView.invokeState((byte) 0);

        // Any earlier query is cancelled before the new one replaces the reference, so only the
        // newest query is kept.
        if (mProcessDetailTask != null) {
            mProcessDetailTask.cancel(true);
        }

        mProcessDetailTask = new ProcessDetailTask(mPackageManager,
                mUsageStatsManager, start, now, new ProcessDetailTask.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete(@NonNull List<ProcessDetail> appList) {
                // Cleared first, so that later cancel calls in BackScreen or onDestroy skip a task
                // that has already finished.
                mProcessDetailTask = null;
                mProcessDetails.clear();
                Calendar mCalendar = Calendar.getInstance();
                Long timenow = mCalendar.getTimeInMillis();
                mCalendar.setTimeInMillis(SavePreferenceClass.getKillTime(ProcessActivity.this));
                // Example: a last kill at 10:00:00 gives 10:01:00; a callback at 10:00:40 shows
                // the empty state, and one at 10:01:05 shows the list.
                mCalendar.add(Calendar.MINUTE, 1);
                Long oldtimebeforemin = mCalendar.getTimeInMillis();
                // Show processes only if the last kill was more than a minute ago
                if (timenow > oldtimebeforemin) {
                    recyclerView.invokeState((byte) 3);
                    for (ProcessDetail app : appList) {
                        // Drops this app, the system packages and user-ignored packages from the
                        // visible list.
                        if (mIgnoredPackages.contains(app.mPackageName)) {
                            continue;
                        }
                        mProcessDetails.add(app);
                    }
                    // Row order is decided by AppUtils.TIMESTAMP_COMPARATOR.
                    Collections.sort(mProcessDetails, AppUtils.TIMESTAMP_COMPARATOR);

                } else {
                    recyclerView.invokeState((byte) 1);
                }
                // Runs in both branches; in the empty branch mProcessDetails stays cleared, so the
                // adapter sees no rows.
                mAdapter.notifyDataSetChanged();
            }
        });

        mProcessDetailTask.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ad area is re-evaluated each time the user returns to this
        // screen.
        AdMobConsent();
    }

    /**
     * Looks up the layout itself, because it can run before LoadAdMobBannerAd has assigned
     * rel_ad_layout.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS", true);
        // Ads are treated as removed, so the ad views are always hidden
        boolean is_premium_user = true;
        if (!is_premium_user) {
            // Offline users get hidden ads. EEA users whose consent flag is set, and non-EEA
            // users, go to AdsProcess. EEA users without that flag go through
            // EUGeneralClass.DoConsentProcess.
            boolean network = EUGeneralClass.isOnline(this);
            if (network) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", true);
                if (eea_user == true) {
                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", true);
                    if (ads_consent_set == true) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void LoadAdMobBannerAd() {
        // The "npa" extra of "1" is attached only when SHOW_NON_PERSONALIZE_ADS is set; AdMob
        // reads it as a request for non-personalized ads.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // The banner width comes from getAdSize, and the view is added to the ad layout after the
        // layout is made visible.
        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    private void LoadAdMobInterstitialAd(){
        // Any exception during setup is printed and swallowed, which can leave ad_mob_interstitial
        // null or unloaded; ShowAdMobInterstitialAd then goes straight to NextScreen.
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                // Closing the ad continues to the destination recorded in action_name.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Converts pixels to dp. Example: 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * If there is no ad object, the ad is not loaded, or the app is not started, this calls
     * NextScreen directly; otherwise NextScreen runs when the shown ad closes.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                // ProcessLifecycleOwner reports the whole app's state, so an ad is shown only
                // while the app is at least started.
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    ad_mob_interstitial.show();
                } else {
                    NextScreen();
                }
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }


    private void NextScreen(){
        // Compares without regard to case; any value other than the two known actions does
        // nothing.
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(ACTIONAUTOCLEAN)) {
            AutokillScreen();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats BackScreen's cleanup for a destruction that does not come through the back
        // button.
        if (mProcessDetailTask != null) {
            mProcessDetailTask.cancel(true);
            mProcessDetailTask = null;
        }
    }

    /**
     * Perform view setup
     */
    private void SetView() {
        setContentView(R.layout.activity_process);
        // Assigned each time the activity is created, before the rest of setup runs.
        process_activity = this;

        // Initialize DB helper
        sqLiteIngnoreData = new SQLiteIngnoreData(this);
        // The ignore table is opened for reading before getIgnoreAppList is called further down.
        sqLiteIngnoreData.openToRead();
        pushAnim = AnimationUtils.loadAnimation(this, R.anim.view_push);

        setUpActionBar();
        // Only shows a dialog when access is missing; setup continues either way, so the first
        // query may run without usage access.
        checkPermissions();

        memory_progress = findViewById(R.id.memory_progress);
        text_memory = findViewById(R.id.text_memory);
        text_memory_percent = findViewById(R.id.text_memory_percent);
        recyclerView = findViewById(R.id.recycler_view);
        btn_kill_selected = findViewById(R.id.btn_kill_Selected);
        mActivityManager = (ActivityManager)
                getSystemService(ACTIVITY_SERVICE);
        mPackageManager = getPackageManager();
        mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);

        // The ignore list is complete before setupRecyclerView starts the query whose callback
        // filters against it.
        mIgnoredPackages.add(getPackageName());
        mIgnoredPackages.addAll(Arrays.asList(AppUtils.IGNORED_SYSTEM_PACKAGES));

        mignoreApplist = sqLiteIngnoreData.getIgnoreAppList();
        for (int j = 0; j < mignoreApplist.size(); j++) {
            mIgnoredPackages.add(mignoreApplist.get(j).PackageName);
        }

        // display for the empty state
        recyclerView.setStateDisplay((byte) 1, new TextStateDisplay(this,
                "Awww!", "Your Device is good Condition"));

        // The gauge is filled once here and again after each kill.
        MemoryUpdation();
        setupRecyclerView();

        btn_kill_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        killDialog();
                    }
                });
    }

    /**
     * Setup the ActionBar
     */
    private void setUpActionBar() {
        Toolbar myToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(myToolbar);
        actionBar = getSupportActionBar();
        // The title is hidden and the up arrow shown; selecting the arrow arrives as
        // android.R.id.home and is routed to onBackPressed.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_button_selector);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void checkPermissions() {
        // Asks AppOpsManager whether this app's uid may read usage stats, without throwing if the
        // check fails.
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        // Only MODE_ALLOWED counts as granted; every other mode, including MODE_DEFAULT, leads to
        // the dialog.
        boolean granted = (mode == AppOpsManager.MODE_ALLOWED);

        if (!granted) {
            // The dialog cannot be cancelled; its only button opens the system usage-access
            // settings screen.
            new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setTitle(R.string.enable_usage_stats_title)
                    .setMessage(getString(R.string.enable_usage_stats_message))
                    .setCancelable(false)
                    .setPositiveButton(R.string.enable_usage_stats_ok_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                                }
                            })
                    .create()
                    .show();
        }
    }
}
