package com.ixdetix.autotaskkill.rp;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Prepares FastSave, which the screens read from their first onCreate on.
 */
public class TaskKillerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
