/*
 * Shows installed apps as checkable rows that can be narrowed by a name search, for choosing apps
 * to add to an ignore list. The constructor keeps the caller's list as the shown list and copies
 * its entries into a second list, which filter rebuilds the shown list from. Each tick by the user
 * updates the item's is_select flag and is passed to the subclass through onCheckChange. An
 * ignore-data store is also opened for reading when the adapter is built.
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

import com.ixdetix.autotaskkill.rp.R;
import com.ixdetix.autotaskkill.rp.model.IgnoreAppsDetail;
import com.ixdetix.autotaskkill.rp.sqlite.SQLiteIngnoreData;

import java.util.ArrayList;
import java.util.List;

public abstract class AddIgnoreListAdapter extends RecyclerView.Adapter<AddIgnoreListAdapter.ItemViewHolder> {

    /**
     * The list on screen is the same list object the caller passed in, so filter changes the
     * caller's list in place.
     */
    private List<IgnoreAppsDetail> ArrayIgnorelist = new ArrayList<>();
    /**
     * Full set of entries captured at construction; entries added to the caller's list afterwards
     * are not seen by filter.
     */
    private List<IgnoreAppsDetail> ArrayIgnorelistcopy= new ArrayList<>();
    Context mContext;
    SQLiteIngnoreData sqlite_ignore;

    private static final int USER_ACTIVITY_LAYOUT = 0;
    private static final int MAIN_ITEM_LAYOUT = 1;

    public AddIgnoreListAdapter(Context mContext ,List<IgnoreAppsDetail> list_Ignore) {

        this.ArrayIgnorelist = list_Ignore;
        ArrayIgnorelistcopy.addAll(ArrayIgnorelist);

        this.mContext = mContext;

        sqlite_ignore = new SQLiteIngnoreData(mContext);
        sqlite_ignore.openToRead();
    }

    /**
     * Empties the shown list and refills it from the copy with entries whose name contains the
     * text, ignoring case, and an empty text restores everything. For "Ch" the text becomes "ch",
     * so "Chrome" and "Launcher" are kept and "Maps" is dropped.
     */
    public void filter(String text) {
        ArrayIgnorelist.clear();
        if(text.isEmpty()){
            ArrayIgnorelist.addAll(ArrayIgnorelistcopy);
        } else{
            text = text.toLowerCase();
            for(IgnoreAppsDetail installedAppsDetails: ArrayIgnorelistcopy){
                if(installedAppsDetails.ApplicationName.toLowerCase().contains(text) ){
                    ArrayIgnorelist.add(installedAppsDetails);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ArrayIgnorelist.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {

        final IgnoreAppsDetail app_detail = ArrayIgnorelist.get(position);

        holder.applicationName.setText(app_detail.ApplicationName);
        holder.icon.setImageDrawable(app_detail.icon);


        // The box is set from the model before the listener below is replaced, so a recycled
        // holder's listener from its earlier item still hears this change.
        if (app_detail.is_select){
            holder.ic_selection.setChecked(true);
        }else {
            holder.ic_selection.setChecked(false);
        }

        holder.ic_selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only touches by the user count; the setChecked calls made while binding also
                // fire this listener, and without this check they would change the flag of
                // whichever item the old listener was bound to.
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        holder.ic_selection.setChecked(true);
                        app_detail.is_select = true;
                    }else {
                        holder.ic_selection.setChecked(false);
                        app_detail.is_select = false;
                    }
                    // position is the index in the shown, possibly filtered list, not in the full
                    // copy.
                    onCheckChange(position,isChecked);
                }
            }
        });

    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_app_list, parent, false);
        return new ItemViewHolder(view);

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView applicationName;
        LinearLayout main_layout;
        CheckBox ic_selection;

        public ItemViewHolder(View itemView) {
            super(itemView);

            main_layout=itemView.findViewById(R.id.main_content);
            icon = itemView.findViewById(R.id.app_icon);
            applicationName = itemView.findViewById(R.id.application_name);
            ic_selection = itemView.findViewById(R.id.check_ignore_app);

        }
    }

    /**
     * Called after each user tick with the row's index in the shown list and the new checked
     * state.
     */
    public abstract void onCheckChange(int position , boolean isChecked);

}
