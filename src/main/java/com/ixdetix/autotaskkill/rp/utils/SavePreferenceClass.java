/*
 * Stores the auto-kill hour and minute intervals and the last kill time in one private
 * SharedPreferences file named by PREFS_NAME. The static getters and setters take a Context on
 * each call. sharedPreferenceExist instead uses the Context kept from the constructor to check
 * whether a key has been saved.
 */
package com.ixdetix.autotaskkill.rp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SavePreferenceClass {

    public static final String PREFS_AUTO_KILL_HOUR_TIME = "auto_kill_hour_time_interval";
    public static final String PREFS_AUTO_KILL_MIN_TIME = "auto_kill_min_time_interval";
    public static final String PREFS_LAST_KILL_TIME = "last_kill_time";

    public static final String PREFS_NAME = "kill_task_prefs";

    private Context context;

    public SavePreferenceClass(Context context) {
        this.context = context;
    }

    static public int getAutoKillTimeHourInterval(Context ctx){
        // Mode 0 is MODE_PRIVATE. An interval that was never saved reads as 0.
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        return settings.getInt(PREFS_AUTO_KILL_HOUR_TIME, 0);
    }

    static public void setAutoKillTimeHourInterval(Context ctx, int val){

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_AUTO_KILL_HOUR_TIME, val);
        // apply() updates the in-memory copy at once and writes to disk asynchronously, so an
        // immediate getter call already sees the new value.
        editor.apply();

    }


    static public int getAutoKillTimeMinInterval(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        return settings.getInt(PREFS_AUTO_KILL_MIN_TIME, 0);
    }

    static public void setAutoKillTimeMinInterval(Context ctx, int val){

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREFS_AUTO_KILL_MIN_TIME, val);
        editor.apply();

    }


    /**
     * Returns 0 when no kill time has been stored yet.
     */
    static public Long getKillTime(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        return settings.getLong(PREFS_LAST_KILL_TIME, 0);
    }

    /**
     * val is unboxed for putLong, so it must not be null.
     */
    static public void setKillTime(Context ctx, Long val){

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(PREFS_LAST_KILL_TIME, val);
        editor.apply();

    }

    /**
     * Needed to tell a stored 0 apart from an absent key, because every getter returns 0 in both
     * cases.
     */
    public boolean sharedPreferenceExist(String key){
        SharedPreferences appSharedPrefs = context.getSharedPreferences(PREFS_NAME, 0);
        return appSharedPrefs.contains(key);
    }



}
