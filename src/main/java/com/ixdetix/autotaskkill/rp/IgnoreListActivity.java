package com.ixdetix.autotaskkill.rp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autotaskkill.rp.adapter.ShowIgnoreListAdapter;
import com.ixdetix.autotaskkill.rp.sqlite.SQLiteIngnoreData;

/**
 * The apps in the ignore table, each removable after a confirmation, and the way to add more.
 */
public class IgnoreListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SQLiteIngnoreData sqLiteIngnoreData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_list);
        setUpActionBar(this);

        sqLiteIngnoreData = new SQLiteIngnoreData(this);
        sqLiteIngnoreData.openToRead();

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btn_add_ignore_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IgnoreListActivity.this, AddIgnoreListActivity.class));
            }
        });
    }

    /**
     * The list is read again on every resume, so apps added on the add screen show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.setAdapter(new ShowIgnoreListAdapter(this, sqLiteIngnoreData.getIgnoreAppList()));
    }

    /**
     * Sets the screen's toolbar as its action bar, with the back button of the other screens.
     */
    static void setUpActionBar(final AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar_actionbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_button_selector);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}
