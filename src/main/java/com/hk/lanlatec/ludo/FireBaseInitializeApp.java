package com.hk.lanlatec.ludo;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.hk.lanlatec.ludo.R;
import com.hk.lanlatec.ludo.Utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {
    private static FireBaseInitializeApp fire_base_app;

    //load the native string library
    static {
        // The library must be loaded before either native method below is called, so it is done
        // once when the class is first loaded.
        System.loadLibrary("native-lib");
    }

//ad ids joined by "::", provided by the native library
    public native String StringAdmobCode();
    public native String StringFBCode();

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that getInstance() returns this application from here on; it returns null
        // before onCreate runs.
        fire_base_app = this;

        //initialize admob
        MobileAds.initialize(getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));

        // FastSave must be initialised before FastSave.getInstance() is used on the next lines and
        // in the activities.
        FastSave.init(getApplicationContext());

        //initialize facebook
        AudienceNetworkAds.initialize(this);

        // Checked once per process start and stored, so activities read the flag from FastSave
        // instead of asking the package manager.
        boolean ADS_ENABLED_FOR_GOOGLE_PLAY_STORE_USERS = verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",ADS_ENABLED_FOR_GOOGLE_PLAY_STORE_USERS);

        // The native string needs at least 8 "::"-separated fields in this fixed order. With
        // fewer, onCreate throws ArrayIndexOutOfBoundsException. split() also drops trailing empty
        // fields, so an empty last value counts as missing.
        String Admob_Ids = StringAdmobCode();
        String[] separated = Admob_Ids.split("::"); // this is the delimiter
        Constant.admob_pub_id = separated[0];
        Constant.admob_app_id = separated[1];
        Constant.admob_banner_ad_unit = separated[2];
        Constant.admob_interstial_ad_id = separated[3];
        Constant.ad_mob_native_ad_id = separated[4];
        Constant.MERCHANT_ID = separated[5];
        Constant.Inapp_PublicKey = separated[6];
        Constant.firebase_key = separated[7];

        String FB_Ids = StringFBCode();
        // This one needs at least 2 fields: native banner id first, then native id.
        String[] separated1 = FB_Ids.split("::"); // this is the delimiter
        Constant.fb_native_banner_id = separated1[0];
        Constant.fb_native_id = separated1[1];

        }

    /**
     * Returns false when the installer is unknown (null), for example for an app installed through
     * adb or from a file.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // true if your app has been installed by one of the valid installers
        return installer != null && validInstallers.contains(installer);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }
}
