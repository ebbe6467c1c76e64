package com.ixdetix.autotaskkill.rp.services;

/**
 * Arms the daily evening alarm at the next evening time.
 */
public class EveningNotifyService extends AlarmNotifyService {

    @Override
    void ArmAlarm() {
        EveningReceiver.SetAlarm(this, nextDailyTime(FireBaseHelper.evening_alarm_hour, FireBaseHelper.evening_alarm_minute));
    }
}
