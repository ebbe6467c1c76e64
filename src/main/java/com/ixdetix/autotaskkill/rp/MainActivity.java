package com.ixdetix.autotaskkill.rp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.autotaskkill.rp.services.RestartReceiver;

/**
 * The launcher: the home screen that leads to the running apps and to the ignore list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each opening of the app starts the three notify services, which arm their alarms.
        sendBroadcast(new Intent(this, RestartReceiver.class));

        findViewById(R.id.btn_process).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ProcessActivity.class));
            }
        });
        findViewById(R.id.btn_ignore_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, IgnoreListActivity.class));
            }
        });
    }
}
