/*
 * Holds one listed process: package, app name, pid, icon, last-use time in milliseconds and a
 * selection flag.
 */
package com.ixdetix.autotaskkill.rp.model;

import android.graphics.drawable.Drawable;

public class ProcessDetail {

    public String mPackageName = "";
    public String mApplicationName = "";
    public int pid = 0;
    public Drawable mIcon = null;
    public long mTimestamp = 0;
    /**
     * Starts true, so every process is selected until the user unticks it.
     */
    public boolean isSelect = true;

}
