package com.ixdetix.autotaskkill.rp.services;

/**
 * Arms the auto-clean alarm one saved interval from now; a zero interval arms nothing.
 */
public class AutoCleanerNotifyService extends AlarmNotifyService {

    @Override
    void ArmAlarm() {
        long interval = AutoCleanerReceiver.getInterval(this);
        if (interval > 0) {
            AutoCleanerReceiver.SetAlarm(this, System.currentTimeMillis() + interval);
        }
    }
}
