/*
 * Holds shared values. The ad and billing identifiers are static fields that stay null until they
 * are assigned. The language keys, the remove-ads item, the font path and the policy page are
 * fixed.
 */
package com.hk.lanlatec.ludo.Utils;

public class Constant {

    //ad and billing ids, set by FireBaseInitializeApp from the native library
    public static String admob_pub_id;
    public static String admob_app_id;
    public static String admob_banner_ad_unit;
    public static String admob_interstial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String MERCHANT_ID;
    public static String Inapp_PublicKey;
    public static String firebase_key;
    public static String fb_native_banner_id;
    public static String fb_native_id;

    //values stored under "language" in MyPref
    public static final String ENGLISH = "english";
    public static final String HINDI = "hindi";

    /**
     * The in-app item that the consent dialog's remove-ads choice purchases.
     */
    public static final String remove_ads_sku = "remove_ads";

    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";

    public static final String privacy_policy_url = "https://lanlatec.example.com/ludo/privacy-policy.html";
}
