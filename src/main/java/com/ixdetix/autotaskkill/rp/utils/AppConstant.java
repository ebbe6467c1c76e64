/*
 * Shared static values: preference key strings, a numeric alarm identifier, and a task-kill
 * message text.
 */
package com.ixdetix.autotaskkill.rp.utils;

public class AppConstant {

    public static String KEY_AUTO_CLEANER_TRIGGER_TIME = "auto_cleaner_trigger_time";

    public static int ALARM_ID = 1234;

    public static String KEY_SELECT_TIME_MIN = "auto_cleaner_trigger_time";

    public static String task_kill_msg = "All Task Kill Succesfully";
}
