package com.ixdetix.autotaskkill.rp;

/**
 * Fixed texts and ids that the ad and notification code read.
 */
public class EUGeneralHelper {

    // No ad is ever requested (is_premium_user is fixed to true): these ids are placeholders.
    public static String ad_mob_banner_ad_id = "banner-ad-unit";
    public static String ad_mob_banner_rect_ad_id = "banner-rect-ad-unit";
    public static String ad_mob_interstitial_ad_id = "interstitial-ad-unit";

    public static String fire_base_morning_message = "Good morning! Free up your phone's memory.";
}
