/*
 * Shows the apps stored in the ignore list, each with its icon, package name and installed file
 * size, plus a clear button to take it out. Icon and size are looked up from the package manager
 * at each bind using the stored package name. Removal asks for confirmation, then deletes the
 * app's row from the ignore-data store by Appid and drops the entry from the shown list, which is
 * the same list object the caller passed in.
 */
package com.ixdetix.autotaskkill.rp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autotaskkill.rp.R;
import com.ixdetix.autotaskkill.rp.model.IgnoreAppsDetail;
import com.ixdetix.autotaskkill.rp.sqlite.SQLiteIngnoreData;
import com.ixdetix.autotaskkill.rp.utils.StorageUnits;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowIgnoreListAdapter extends RecyclerView.Adapter<ShowIgnoreListAdapter.ItemViewHolder> {

    private List<IgnoreAppsDetail> ArrayIgnorelist = new ArrayList<>();
    Context mContext;
    SQLiteIngnoreData sqlite_ignore;


    public ShowIgnoreListAdapter(Context mContext , List<IgnoreAppsDetail> list_Ignore) {

        this.ArrayIgnorelist = list_Ignore;


        this.mContext = mContext;

        // Store used by the remove action below to delete entries.
        sqlite_ignore = new SQLiteIngnoreData(mContext);
        sqlite_ignore.openToRead();
    }

    @Override
    public int getItemCount() {
        return ArrayIgnorelist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {

        final IgnoreAppsDetail app_detail = ArrayIgnorelist.get(position);

        // Stays null when the package is no longer installed, leaving the row without an icon.
        Drawable drawable = null;
        try {
            drawable = mContext.getPackageManager().getApplicationIcon(app_detail.PackageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays empty unless the package lookup succeeds, so an app that is not found shows a
        // blank size.
        String application_size = "";

        ApplicationInfo applicationInfo;
        File filePath;

        PackageManager localPackageManager = mContext.getPackageManager();
        try {
            applicationInfo = localPackageManager.getApplicationInfo(app_detail.PackageName, 0);
            // publicSourceDir is the path of the app's installed package file, and its length in
            // bytes is taken as the app size.
            filePath = new File(applicationInfo.publicSourceDir);
            long sizeInBytes = filePath.length();
            // StorageUnits.format turns the byte count into the text shown in the row.
            application_size = StorageUnits.format(sizeInBytes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        holder.applicationName.setText(app_detail.ApplicationName);
        holder.packageName.setText(app_detail.PackageName);
        holder.applicationSize.setText(application_size);

        holder.icon.setImageDrawable(drawable);

        // Each bind replaces the click listener, so the captured app_detail and position are those
        // of the latest bind.
        holder.clear_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(mContext, R.style.AlertDialog)
                        .setTitle("Remove Application")
                        .setMessage("Are you sure ? \nYour want remove this app into the ignore list?")
                        .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The database row goes first, then the list entry at the index
                                // captured at bind time; notifyDataSetChanged then redraws all
                                // rows so the later rows bind again with their new positions.
                                sqlite_ignore.deleteDataByID(app_detail.Appid);
                                ArrayIgnorelist.remove(position);
                                notifyDataSetChanged();
                            }
                        }).setNegativeButton("cancel", null).create().show();


            }
        });

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_display_ignore_app_list, parent, false);
        return new ItemViewHolder(view);

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon,clear_icon;
        TextView applicationName,applicationSize,packageName;
        LinearLayout main_layout;


        public ItemViewHolder(View itemView) {
            super(itemView);

            main_layout = itemView.findViewById(R.id.main_content);
            icon = itemView.findViewById(R.id.app_icon);
            clear_icon = itemView.findViewById(R.id.clear_icon);
            applicationName = itemView.findViewById(R.id.ignore_application_name);
            packageName = itemView.findViewById(R.id.ignore_app_package_name);
            applicationSize = itemView.findViewById(R.id.ignore_application_size);

        }
    }
}
