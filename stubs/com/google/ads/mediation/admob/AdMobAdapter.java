// Stand-in for AdMob's adapter class, named by the ad requests that carry extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
