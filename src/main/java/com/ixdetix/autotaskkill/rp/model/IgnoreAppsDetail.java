/*
 * Holds one app entry for the ignore lists: stored id, package, display name, icon and selection
 * flag.
 */
package com.ixdetix.autotaskkill.rp.model;

import android.graphics.drawable.Drawable;

public class IgnoreAppsDetail {
    /**
     * Id of the entry's row in the ignore-data store, used when deleting it.
     */
    public int Appid = 0;
    public String PackageName = "";
    public String ApplicationName = "";
    public Drawable icon = null;
    public boolean is_select = false;
}
