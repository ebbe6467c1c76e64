package com.ixdetix.autotaskkill.rp.utils;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.ixdetix.autotaskkill.rp.model.IgnoreAppsDetail;
import com.ixdetix.autotaskkill.rp.model.ProcessDetail;

import java.util.Comparator;

/**
 * Utility class for all application related helper methods
 */

public class AppUtils {

    /* Default system packages to ignore */
    public static final String[] IGNORED_SYSTEM_PACKAGES = {"android", "com.android.systemui"};

    /* Comparator methods to compare list attribute of ProcessDetail */
    public static Comparator<ProcessDetail> ALPHABETIC_COMPARATOR = new Comparator<ProcessDetail>() {
        /**
         * Method to compare attribute mApplicationName of ProcessDetail object in alphabetical order
         * @param o1    ProcessDetail Object
         * @param o2    ProcessDetail Object
         * @return      Alphabetically the difference between o1 and o2
         */
        @Override
        public int compare(ProcessDetail o1, ProcessDetail o2) {
            // Case-sensitive String order, so uppercase names sort before lowercase; a null name
            // throws.
            return o1.mApplicationName.compareTo(o2.mApplicationName);
        }
    };

    /* Comparator methods to compare attribute of ProcessDetail */
    public static Comparator<ProcessDetail> TIMESTAMP_COMPARATOR = new Comparator<ProcessDetail>() {
        /**
         * Method to compare mTimestamp attribute of ProcessDetail object in reverse order
         * @param o1    ProcessDetail object
         * @param o2    ProcessDetail object
         * @return      Compare in reverse order based on mTimestamp values
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public int compare(ProcessDetail o1, ProcessDetail o2) {
            // Arguments are swapped so the most recently used entry sorts first; Long.compare
            // avoids the overflow that subtracting timestamps could cause.
            return Long.compare(o2.mTimestamp, o1.mTimestamp);
        }
    };



    /* Comparator methods to compare attribute of IgnoreAppsDetail */
    public static Comparator<IgnoreAppsDetail> IGNOREAPPS_SELECT_COMPARATOR = new Comparator<IgnoreAppsDetail>() {
        /**
         * Method to compare is_select attribute of IgnoreAppsDetail object in reverse order
         * @param o1    IgnoreAppsDetail object
         * @param o2    IgnoreAppsDetail object
         * @return      Compare in reverse order based on is_select values
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public int compare(IgnoreAppsDetail o1, IgnoreAppsDetail o2) {
            // Arguments are swapped so that selected (true) entries sort before unselected ones.
            return Boolean.compare(o2.is_select, o1.is_select);
        }
    };


}
