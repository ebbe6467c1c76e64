package com.ixdetix.autotaskkill.rp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Shared helpers of the screens: the success toast, the network check and the ad consent.
 */
public class EUGeneralClass {

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks whether ads may be personalised. Either answer sets ADS_CONSENT_SET, and "No" also
     * sets SHOW_NON_PERSONALIZE_ADS, the keys the ad code reads.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        DialogInterface.OnClickListener saveAnswer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", which != DialogInterface.BUTTON_POSITIVE);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
            }
        };
        new AlertDialog.Builder(activity, R.style.AlertDialog)
                .setTitle(R.string.app_name)
                .setMessage("May we show you ads personalised to your interests?")
                .setCancelable(false)
                .setPositiveButton("Yes", saveAnswer)
                .setNegativeButton("No", saveAnswer)
                .create().show();
    }
}
