/*
 * Shows every launchable installed app with a check box and keeps the ignore table in step with
 * the boxes. onCreate opens the table, then getInstalledApps builds mInstalledApps, reading each
 * app's ignored state from the table and sorting the list. That same list goes to an adapter whose
 * onCheckChange inserts or deletes the matching row. The search field re-filters the adapter after
 * each edit. The table has to be open before getInstalledApps runs, because it queries the table
 * once per app.
 */
package com.ixdetix.autotaskkill.rp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autotaskkill.rp.adapter.AddIgnoreListAdapter;
import com.ixdetix.autotaskkill.rp.model.IgnoreAppsDetail;
import com.ixdetix.autotaskkill.rp.sqlite.SQLiteIngnoreData;
import com.ixdetix.autotaskkill.rp.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The installed apps that have a launcher entry, checked when ignored. Checking one stores it in
 * the ignore table, unchecking removes it.
 */
public class AddIgnoreListActivity extends AppCompatActivity {

    /**
     * The adapter shows this very list and filters it in place, so a position it reports indexes
     * it.
     */
    List<IgnoreAppsDetail> mInstalledApps = new ArrayList<>();
    /**
     * Opened in onCreate; both getInstalledApps and the check callback read or write through it.
     */
    SQLiteIngnoreData sqLiteIngnoreData;
    AddIgnoreListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ignore_list);
        IgnoreListActivity.setUpActionBar(this);

        sqLiteIngnoreData = new SQLiteIngnoreData(this);
        // This must come before getInstalledApps, which calls CheckIgnoreAppDataExist for every
        // listed app.
        sqLiteIngnoreData.open();
        getInstalledApps();

        // The anonymous subclass supplies the only behaviour the adapter leaves open: what a
        // checked or unchecked box does to the table.
        mAdapter = new AddIgnoreListAdapter(this, mInstalledApps) {
            @Override
            public void onCheckChange(int position, boolean isChecked) {
                IgnoreAppsDetail app = mInstalledApps.get(position);
                if (isChecked) {
                    // A check stores the whole detail (uid, label, package), while an uncheck
                    // deletes by uid alone. In IgnoreListTest, unchecking the pre-ignored Maps
                    // removes row 10002.
                    sqLiteIngnoreData.InsertIngnoreAppData(app);
                } else {
                    sqLiteIngnoreData.deleteDataByID(app.Appid);
                }
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        EditText edit_search = findViewById(R.id.edit_search);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs once per edit with the full current text. In IgnoreListTest,
                // typing "NO" leaves one row of the three.
                mAdapter.filter(s.toString());
            }
        });
    }

    /**
     * Fills the list with the launchable apps, less this app and the fixed system packages. Appid
     * is the app's uid, the id ProcessDetailTask gives a process; ignored apps come first.
     */
    private void getInstalledApps() {
        PackageManager packageManager = getPackageManager();
        // The list is copied into an ArrayList because the list from Arrays.asList is fixed-size,
        // and the add on the next line would throw UnsupportedOperationException.
        List<String> skipped = new ArrayList<>(Arrays.asList(AppUtils.IGNORED_SYSTEM_PACKAGES));
        skipped.add(getPackageName());
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
            if (skipped.contains(applicationInfo.packageName)
                    || packageManager.getLaunchIntentForPackage(applicationInfo.packageName) == null) {
                continue;
            }
            IgnoreAppsDetail app = new IgnoreAppsDetail();
            app.Appid = applicationInfo.uid;
            app.ApplicationName = applicationInfo.loadLabel(packageManager).toString();
            app.PackageName = applicationInfo.packageName;
            app.icon = applicationInfo.loadIcon(packageManager);
            // Setting the ignored state here makes those apps start out checked, and the sort on
            // the last line then depends on it.
            app.is_select = sqLiteIngnoreData.CheckIgnoreAppDataExist(applicationInfo.uid);
            mInstalledApps.add(app);
        }
        Collections.sort(mInstalledApps, AppUtils.IGNOREAPPS_SELECT_COMPARATOR);
    }
}
