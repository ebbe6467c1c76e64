// Stand-in for AdMob's AdSize: the sizes the ad code asks for; no ad is ever laid out.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
