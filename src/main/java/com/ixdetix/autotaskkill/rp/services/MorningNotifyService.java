package com.ixdetix.autotaskkill.rp.services;

/**
 * Arms the daily morning alarm at the next morning time.
 */
public class MorningNotifyService extends AlarmNotifyService {

    @Override
    void ArmAlarm() {
        MorningReceiver.SetAlarm(this, nextDailyTime(FireBaseHelper.morning_alarm_hour, FireBaseHelper.morning_alarm_minute));
    }
}
