#include <jni.h>

/*
 * Ad, billing and Firebase ids, kept out of the Java sources. Each function returns its ids joined
 * by "::" in the order FireBaseInitializeApp reads them. These are placeholders of the right shape:
 * set the app's own ids here for a release.
 */

/* publisher id, app id, banner unit, interstitial unit, native unit, merchant id, in-app public
 * key, firebase key */
JNIEXPORT jstring JNICALL
Java_com_hk_lanlatec_ludo_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "pub-0000000000000000"
            "::ca-app-pub-0000000000000000~0000000000"
            "::ca-app-pub-0000000000000000/0000000001"
            "::ca-app-pub-0000000000000000/0000000002"
            "::ca-app-pub-0000000000000000/0000000003"
            "::00000000000000000000"
            "::MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0000000000000000000000000000000000000000"
            "::AAAA0000000:APA91b0000000000000000000000000000000000");
}

/* native banner placement id, native placement id */
JNIEXPORT jstring JNICALL
Java_com_hk_lanlatec_ludo_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "000000000000000_000000000000001::000000000000000_000000000000002");
}
