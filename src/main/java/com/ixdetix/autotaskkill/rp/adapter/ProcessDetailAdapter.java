/*
 * Lists process details as rows with name, package, last-use time, icon and a check box, reading
 * every row straight from the static list ProcessActivity.mProcessDetails. The adapter keeps no
 * list of its own, so its count and contents follow whatever that shared list holds at each bind.
 * Ticks made by the user write the isSelect flag onto the item and store it back at the same index
 * of that list.
 */
package com.ixdetix.autotaskkill.rp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autotaskkill.rp.ProcessActivity;
import com.ixdetix.autotaskkill.rp.R;
import com.ixdetix.autotaskkill.rp.model.ProcessDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProcessDetailAdapter extends RecyclerView.Adapter<ProcessDetailAdapter.ItemViewHolder> {
    Context mContext;
    /**
     * Built with no pattern, so times use the default date-time pattern of the default locale.
     */
    private DateFormat mDateFormat = new SimpleDateFormat();



    public ProcessDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared activity list, so changes to that list show only after
        // this adapter is notified.
        return ProcessActivity.mProcessDetails.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {

        final ProcessDetail processDetail = ProcessActivity.mProcessDetails.get(position);


        holder.applicationName.setText(processDetail.mApplicationName);
        holder.packageName.setText(processDetail.mPackageName);
        // mTimestamp is read as milliseconds since the epoch, which is what Date(long) expects;
        // the default of 0 shows the epoch itself.
        holder.appLastUsageTime.setText(mDateFormat.format(new Date(processDetail.mTimestamp)));
        holder.icon.setImageDrawable(processDetail.mIcon);

        // Set before the new listener is attached, so a recycled holder's old listener sees this
        // change; the isPressed check below keeps it from acting.
        if (processDetail.isSelect){
            holder.ic_selection.setChecked(true);
        }else {
            holder.ic_selection.setChecked(false);
        }

        holder.ic_selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only user touches update the model, not the programmatic setChecked calls made
                // during binding.
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        holder.ic_selection.setChecked(true);
                        processDetail.isSelect = true;
                    }else {
                        holder.ic_selection.setChecked(false);
                        processDetail.isSelect = false;
                    }
                    // Writes the same object back at its index; the flag is already set on it, so
                    // this keeps the list entry at that position and the item in step.
                    ProcessActivity.mProcessDetails.set(position,processDetail);
                }
            }
        });

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_process_detail, parent, false);
        return new ItemViewHolder(view);

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView applicationName, packageName, appLastUsageTime;
        LinearLayout main_layout;
        CheckBox ic_selection;

        public ItemViewHolder(View itemView) {
            super(itemView);

            main_layout=itemView.findViewById(R.id.main_content);
            icon = itemView.findViewById(R.id.icon);
            applicationName = itemView.findViewById(R.id.application_name);
            packageName = itemView.findViewById(R.id.package_name);
            appLastUsageTime = itemView.findViewById(R.id.application_usage_time);
            ic_selection = itemView.findViewById(R.id.ic_selection);

        }
    }


}
