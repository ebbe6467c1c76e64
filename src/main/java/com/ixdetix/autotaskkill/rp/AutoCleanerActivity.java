/*
 * Lets the user pick an auto-clean interval in hours (0–23) and minutes (0–30) on two number
 * wheels, stores it in preferences, and starts or stops the background notify service to match.
 * onCreate builds the screen through SetView, which loads the stored interval into the wheels.
 * Wheel changes update the Hour and Minute fields and clear the issave flag, and the save button
 * writes them back and sets the flag again. Back navigation, from the system back action or the
 * toolbar arrow, goes through BackScreen, which asks for confirmation only while changes are
 * unsaved. onResume repeats the ad decision each time the screen returns to the foreground.
 */
package com.ixdetix.autotaskkill.rp;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixdetix.autotaskkill.rp.services.AutoCleanerNotifyService;
import com.ixdetix.autotaskkill.rp.services.AutoCleanerReceiver;
import com.ixdetix.autotaskkill.rp.services.ReBootReceiver;
import com.ixdetix.autotaskkill.rp.utils.AppConstant;
import com.ixdetix.autotaskkill.rp.utils.SavePreferenceClass;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.shawnlin.numberpicker.NumberPicker;

public class AutoCleanerActivity extends AppCompatActivity {

    TextView txt_actionTitle1, txt_actionTitle2;
    ImageView img_back;
    NumberPicker wheelView_hour, wheelView_min;
    RelativeLayout btn_save_autoclean;
    /**
     * Hold the wheel index, which equals the hour or minute value because entry i of each label
     * array shows i; they start at 0 and are replaced from preferences in SetView.
     */
    int Hour = 0;
    int Minute = 0;
    ActionBar actionBar;
    /**
     * True while the wheels match what is stored; a wheel change clears it and saving sets it, so
     * BackScreen knows whether to confirm before leaving.
     */
    boolean issave;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;
    /**
     * Minute wheel labels; the picker range is 0 to length minus 1, so minutes can only be chosen
     * from 0 to 30.
     */
    String[] Array_minute = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22",
            "23", "24", "25", "26", "27", "28", "29", "30"};
    /**
     * Hour wheel labels; index 0 to 23 maps straight to the hour value saved.
     */
    String[] Array_hour = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};

    /**
     * Decides whether ads appear: offline hides them, a non-EEA user or an EEA user with consent
     * set goes to AdsProcess, and an EEA user without consent starts the consent process.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", true);
        // Ads are always treated as removed, so the ad views are hidden
        boolean IsContentMode_On = true;

        if (!IsContentMode_On) {

            if (EUGeneralClass.isOnline(AutoCleanerActivity.this)) {

                // With a default of true, a missing flag treats the user as in the EEA and, below,
                // consent as already set.
                boolean IsUserEuropean = FastSave.getInstance().getBoolean("EEA_USER", true);
                if (IsUserEuropean) {

                    boolean IsConsentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", true);
                    if (IsConsentSet) {

                        AdsProcess();

                    } else {

                        EUGeneralClass.DoConsentProcess(AutoCleanerActivity.this, AutoCleanerActivity.this);
                    }

                } else {
                    AdsProcess();
                }

            } else {
                HideViews();
            }

        } else {

            HideViews();
        }
    }

    /**
     * Loads the rectangle banner only when the Play Store flag was stored as true; its default of
     * false hides the ad area.
     */
    private void AdsProcess() {

        boolean IsPlayStore_User = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);

        if (IsPlayStore_User) {

            LoadAdMobBannerRectangleAd();

        } else {

            HideViews();
        }
    }

    /**
     * Leaves at once when nothing is pending, otherwise asks the user first.
     */
    private void BackScreen() {

        if (!issave) {

            ConfirmDialog();

        } else {

            finish();

        }
    }

    /**
     * Reuses the dialog_rate layout and relabels its header, message and both buttons for an exit
     * confirmation.
     */
    private void ConfirmDialog() {
        final Dialog conform_dialog = new Dialog(AutoCleanerActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        final Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        final TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Confirm Exit");
        txt_message.setText("Are you sure you want to leave without save time interval?");

        btn_yes.setText("Exit");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exit finishes without saving, so the stored interval stays as it was before the
                // wheels were moved.
                finish();
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                conform_dialog.dismiss();

            }
        });

        conform_dialog.show();

    }

    /**
     * Looks the container up here, because SetView does not assign rel_ad_layout.
     */
    private void HideViews() {

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAdMobBannerRectangleAd() {

        Bundle bundle = new Bundle();
        // The "npa" extra set to "1" is attached only when the non-personalized flag is stored as
        // true.
        bundle.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();

        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView banner_rect_ad = new AdView(AutoCleanerActivity.this);
        banner_rect_ad.setAdSize(AdSize.MEDIUM_RECTANGLE);
        banner_rect_ad.setAdUnitId(EUGeneralHelper.ad_mob_banner_rect_ad_id);

        banner_rect_ad.loadAd(banner_adRequest);
        rel_ad_layout.addView(banner_rect_ad);
    }

    private void SetView() {

        setContentView(R.layout.activity_auto_cleaner);
        setUpActionBar();

        Hour = SavePreferenceClass.getAutoKillTimeHourInterval(AutoCleanerActivity.this);
        Minute = SavePreferenceClass.getAutoKillTimeMinInterval(AutoCleanerActivity.this);

        btn_save_autoclean = findViewById(R.id.btn_save_autoclean);

        wheelView_hour = findViewById(R.id.wheelview_hour);
        wheelView_hour.setMaxValue(Array_hour.length - 1);
        wheelView_hour.setMinValue(0);
        wheelView_hour.setDisplayedValues(Array_hour);
        // Without wrapping, scrolling stops at 00 and at the last entry instead of cycling.
        wheelView_hour.setWrapSelectorWheel(false);
        wheelView_hour.setValue(Hour);

        wheelView_min = findViewById(R.id.wheelview_min);
        wheelView_min.setMaxValue(Array_minute.length - 1);
        wheelView_min.setMinValue(0);
        wheelView_min.setDisplayedValues(Array_minute);
        wheelView_min.setWrapSelectorWheel(false);
        wheelView_min.setValue(Minute);

        // Set after the initial setValue calls and before the listeners are registered, so loading
        // stored values does not count as an unsaved change.
        issave = true;

        wheelView_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                issave = false;
                Hour = newVal;
            }
        });

        wheelView_min.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                issave = false;
                Minute = newVal;
            }
        });

        btn_save_autoclean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves both values, cancels the pending alarm, then either stops the service for
                // a zero interval or enables the reboot receiver and starts the service.
                SavePreferenceClass.setAutoKillTimeHourInterval(AutoCleanerActivity.this, Hour);
                SavePreferenceClass.setAutoKillTimeMinInterval(AutoCleanerActivity.this, Minute);

                // Cancelling first means an alarm scheduled with an earlier interval does not stay
                // pending alongside the new setting.
                cancelReMinderAlarm();
                issave = true;

                // An interval of 0 hours and 0 minutes means auto cleaning is off, so only the
                // service is stopped.
                if (Hour == 0 && Minute == 0) {

                    Intent service_intent = new Intent(AutoCleanerActivity.this, AutoCleanerNotifyService.class);
                    stopService(service_intent);

                } else {

                    ComponentName receiver = new ComponentName(AutoCleanerActivity.this, ReBootReceiver.class);
                    PackageManager pm = getPackageManager();

                    // Enables the ReBootReceiver component in the manifest at runtime;
                    // DONT_KILL_APP keeps the app process alive while the component state changes.
                    pm.setComponentEnabledSetting(receiver,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);

                    Intent service_intent = new Intent(AutoCleanerActivity.this, AutoCleanerNotifyService.class);
                    startService(service_intent);
                }

                issave = true;

                // For Hour 2 and Minute 5 this builds "Auto Cleaner time interval set after 02Hour
                // And05 Minute".
                String Set_msg = "Auto Cleaner time interval set after " +
                        String.format("%02d", Hour) + "Hour And" + String.format("%02d", Minute) + " Minute";

                EUGeneralClass.ShowSuccessToast(AutoCleanerActivity.this, Set_msg);
            }
        });
    }

    /**
     * Uses custom title text views, so the built-in title and home arrow are turned off.
     */
    private void setUpActionBar() {

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle1 = findViewById(R.id.toolbar_title1);
        txt_actionTitle2 = findViewById(R.id.toolbar_title2);
        img_back = findViewById(R.id.toolbar_img_back);

        txt_actionTitle1.setText("AUTO");
        txt_actionTitle2.setText("CLEANER");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed so it gets the same
                // unsaved-change check.
                onBackPressed();
            }
        });

    }

    /**
     * Builds a PendingIntent with the same receiver class and ALARM_ID request code, so
     * AlarmManager cancels the alarm registered with a matching intent.
     */
    public void cancelReMinderAlarm() {

        Intent intent = new Intent(AutoCleanerActivity.this, AutoCleanerReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(AutoCleanerActivity.this,
                AppConstant.ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

       AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
       am.cancel(sender);
    }

    @Override
    public void onBackPressed() {

        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetView();

    }

    @Override
    protected void onResume() {
        // Runs the ad decision on every resume, not only once in onCreate.
        super.onResume();

        //For Ads
        AdMobConsent();
    }

}
