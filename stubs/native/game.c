/*
 * Stand-in for the native game: the C/C++ side of the engine, which is not part of this project.
 * It has one JNI function for each native method of the Java side. Each prints its call and its
 * arguments through System.out (the test runner owns file descriptor 1, so not printf), answers
 * true to every boolean question, keeps the options that nativeSetOption stores for
 * nativeGetOption, and fills sound buffers with a plain tone. It never calls gate.setLicensed.
 */
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_com_welnevex_##cls##_##name
#define B(b) ((b) ? "true" : "false")

static void say(JNIEnv *env, const char *fmt, ...)
{
    char buf[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);

    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jfieldID outID = (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, sys, outID);
    jclass outClass = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, outClass, "println", "(Ljava/lang/String;)V");
    jstring line = (*env)->NewStringUTF(env, buf);
    (*env)->CallVoidMethod(env, out, println, line);
    (*env)->DeleteLocalRef(env, line);
    (*env)->DeleteLocalRef(env, outClass);
    (*env)->DeleteLocalRef(env, out);
    (*env)->DeleteLocalRef(env, sys);
}

static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "\"%s\"", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static const char *floats(JNIEnv *env, jfloatArray a, char *buf, size_t size)
{
    if (a == NULL)
        return "null";
    jsize n = (*env)->GetArrayLength(env, a);
    jfloat *v = (*env)->GetFloatArrayElements(env, a, NULL);
    size_t used = snprintf(buf, size, "[");
    for (jsize i = 0; i < n && used < size; i++)
        used += snprintf(buf + used, size - used, i ? " %g" : "%g", (double)v[i]);
    if (used < size)
        snprintf(buf + used, size - used, "]");
    (*env)->ReleaseFloatArrayElements(env, a, v, JNI_ABORT);
    return buf;
}

static const char *ints(JNIEnv *env, jintArray a, char *buf, size_t size)
{
    if (a == NULL)
        return "null";
    jsize n = (*env)->GetArrayLength(env, a);
    jint *v = (*env)->GetIntArrayElements(env, a, NULL);
    size_t used = snprintf(buf, size, "[");
    for (jsize i = 0; i < n && used < size; i++)
        used += snprintf(buf + used, size - used, i ? " %d" : "%d", v[i]);
    if (used < size)
        snprintf(buf + used, size - used, "]");
    (*env)->ReleaseIntArrayElements(env, a, v, JNI_ABORT);
    return buf;
}

/* com.welnevex.core.gamewindow: options */
static jboolean s_options[64];

FN(void, core_gamewindow, nativeSetOption)(JNIEnv *env, jclass c, jint option, jboolean value) {
    say(env, "gamewindow.nativeSetOption(%d, %s)", option, B(value));
    s_options[option & 63] = value;
}
FN(jboolean, core_gamewindow, nativeGetOption)(JNIEnv *env, jclass c, jint option) {
    say(env, "gamewindow.nativeGetOption(%d)", option);
    return s_options[option & 63];
}

/* com.welnevex.core.AudioInfo: a 440 Hz tone in 16-bit samples at 44100 Hz */
FN(void, core_AudioInfo, nativeSoundFillBuffer)(JNIEnv *env, jclass c, jbyteArray array, jint size) {
    say(env, "AudioInfo.nativeSoundFillBuffer(%d bytes, %d)", (*env)->GetArrayLength(env, array), size);
    jbyte *data = (*env)->GetByteArrayElements(env, array, NULL);
    for (jint i = 0; i + 1 < size; i += 2) {
        short sample = (short)(8000.0 * sin(2.0 * M_PI * 440.0 * (i / 2) / 44100.0));
        data[i] = (jbyte)(sample & 0xff);
        data[i + 1] = (jbyte)((sample >> 8) & 0xff);
    }
    (*env)->ReleaseByteArrayElements(env, array, data, 0);
}

/* com.welnevex.online.analytics */
FN(jboolean, online_analytics, nativeInitialize)(JNIEnv *env, jclass c) {
    say(env, "analytics.nativeInitialize()"); return JNI_TRUE;
}
FN(void, online_analytics, nativeShutdown)(JNIEnv *env, jclass c) {
    say(env, "analytics.nativeShutdown()");
}

/* com.welnevex.online.online */
FN(jboolean, online_online, nativeInitialize)(JNIEnv *env, jclass c, jstring name, jboolean enableCloud, jboolean enableLeaderboards, jboolean enableAchievements) {
    char name_s[256]; say(env, "online.nativeInitialize(%s, %s, %s, %s)", str(env, name, name_s, sizeof name_s), B(enableCloud), B(enableLeaderboards), B(enableAchievements)); return JNI_TRUE;
}
FN(void, online_online, nativeLoginResult)(JNIEnv *env, jclass c, jlong ctx, jboolean success) {
    say(env, "online.nativeLoginResult(%lld, %s)", (long long)ctx, B(success));
}
FN(void, online_online, nativeOnStoreSuccess)(JNIEnv *env, jclass c, jlong ctx, jstring key) {
    char key_s[256]; say(env, "online.nativeOnStoreSuccess(%lld, %s)", (long long)ctx, str(env, key, key_s, sizeof key_s));
}
FN(void, online_online, nativeOnStoreFailure)(JNIEnv *env, jclass c, jlong ctx, jstring key) {
    char key_s[256]; say(env, "online.nativeOnStoreFailure(%lld, %s)", (long long)ctx, str(env, key, key_s, sizeof key_s));
}
FN(void, online_online, nativeOnGetSuccess)(JNIEnv *env, jclass c, jlong ctx, jstring key, jstring data, jboolean changed) {
    char key_s[256]; char data_s[256]; say(env, "online.nativeOnGetSuccess(%lld, %s, %s, %s)", (long long)ctx, str(env, key, key_s, sizeof key_s), str(env, data, data_s, sizeof data_s), B(changed));
}
FN(void, online_online, nativeOnGetFailure)(JNIEnv *env, jclass c, jlong ctx, jstring key) {
    char key_s[256]; say(env, "online.nativeOnGetFailure(%lld, %s)", (long long)ctx, str(env, key, key_s, sizeof key_s));
}
FN(void, online_online, nativeOnSubmitScoreSuccess)(JNIEnv *env, jclass c, jlong ctx) {
    say(env, "online.nativeOnSubmitScoreSuccess(%lld)", (long long)ctx);
}
FN(void, online_online, nativeOnSubmitScoreFailure)(JNIEnv *env, jclass c, jlong ctx) {
    say(env, "online.nativeOnSubmitScoreFailure(%lld)", (long long)ctx);
}
FN(void, online_online, nativeOnUpdateAchievementFailure)(JNIEnv *env, jclass c, jlong ctx) {
    say(env, "online.nativeOnUpdateAchievementFailure(%lld)", (long long)ctx);
}
FN(void, online_online, nativeOnUpdateAchievementSuccess)(JNIEnv *env, jclass c, jlong ctx) {
    say(env, "online.nativeOnUpdateAchievementSuccess(%lld)", (long long)ctx);
}
FN(void, online_online, nativeShutdown)(JNIEnv *env, jclass c) {
    say(env, "online.nativeShutdown()");
}

/* com.welnevex.online.social */
FN(jboolean, online_social, nativeInitialize)(JNIEnv *env, jclass c) {
    say(env, "social.nativeInitialize()"); return JNI_TRUE;
}
FN(void, online_social, nativeOnLogin)(JNIEnv *env, jclass c, jlong context) {
    say(env, "social.nativeOnLogin(%lld)", (long long)context);
}
FN(void, online_social, nativePostResult)(JNIEnv *env, jclass c, jint result, jlong context) {
    say(env, "social.nativePostResult(%d, %lld)", result, (long long)context);
}

/* com.welnevex.core.fileloading */
FN(void, core_fileloading, nativeInit)(JNIEnv *env, jclass c, jstring _storageDir, jstring _dataDir) {
    char _storageDir_s[256]; char _dataDir_s[256]; say(env, "fileloading.nativeInit(%s, %s)", str(env, _storageDir, _storageDir_s, sizeof _storageDir_s), str(env, _dataDir, _dataDir_s, sizeof _dataDir_s));
}
FN(void, core_fileloading, nativeShutdown)(JNIEnv *env, jclass c) {
    say(env, "fileloading.nativeShutdown()");
}
FN(void, core_fileloading, loadFile)(JNIEnv *env, jclass c, jstring _filename, jbyteArray _data, jint _length) {
    char _filename_s[256]; say(env, "fileloading.loadFile(%s, %d bytes, %d)", str(env, _filename, _filename_s, sizeof _filename_s), _data ? (*env)->GetArrayLength(env, _data) : 0, _length);
}
FN(void, core_fileloading, loadPrefs)(JNIEnv *env, jclass c, jstring filename, jstring prefsVal) {
    char filename_s[256]; char prefsVal_s[256]; say(env, "fileloading.loadPrefs(%s, %s)", str(env, filename, filename_s, sizeof filename_s), str(env, prefsVal, prefsVal_s, sizeof prefsVal_s));
}

/* com.welnevex.core.gamewindow */
FN(void, core_gamewindow, nativeLibInit)(JNIEnv *env, jclass c) {
    say(env, "gamewindow.nativeLibInit()");
}
FN(void, core_gamewindow, nativeInit)(JNIEnv *env, jclass c, jstring maincmd) {
    char maincmd_s[256]; say(env, "gamewindow.nativeInit(%s)", str(env, maincmd, maincmd_s, sizeof maincmd_s));
}
FN(void, core_gamewindow, nativeNewContext)(JNIEnv *env, jclass c) {
    say(env, "gamewindow.nativeNewContext()");
}
FN(void, core_gamewindow, nativeLibShutdown)(JNIEnv *env, jclass c) {
    say(env, "gamewindow.nativeLibShutdown()");
}
FN(void, core_gamewindow, nativeResize)(JNIEnv *env, jclass c, jint w, jint h) {
    say(env, "gamewindow.nativeResize(%d, %d)", w, h);
}
FN(void, core_gamewindow, nativeRenderEye)(JNIEnv *env, jclass c, jfloat frameTimeMS, jint type, jfloatArray eyeView, jfloatArray fov, jintArray viewport) {
    char eyeView_s[256]; char fov_s[256]; char viewport_s[256]; say(env, "gamewindow.nativeRenderEye(%g, %d, %s, %s, %s)", (double)frameTimeMS, type, floats(env, eyeView, eyeView_s, sizeof eyeView_s), floats(env, fov, fov_s, sizeof fov_s), ints(env, viewport, viewport_s, sizeof viewport_s));
}
FN(void, core_gamewindow, nativePauseAnimation)(JNIEnv *env, jclass c, jboolean pause) {
    say(env, "gamewindow.nativePauseAnimation(%s)", B(pause));
}
FN(void, core_gamewindow, nativePauseRendering)(JNIEnv *env, jclass c, jboolean pause) {
    say(env, "gamewindow.nativePauseRendering(%s)", B(pause));
}
FN(void, core_gamewindow, nativePauseGame)(JNIEnv *env, jclass c) {
    say(env, "gamewindow.nativePauseGame()");
}
FN(void, core_gamewindow, nativeOnLowMemory)(JNIEnv *env, jclass c) {
    say(env, "gamewindow.nativeOnLowMemory()");
}
FN(void, core_gamewindow, nativeDone)(JNIEnv *env, jclass c) {
    say(env, "gamewindow.nativeDone()");
}
FN(jboolean, core_gamewindow, nativeBackButton)(JNIEnv *env, jclass c) {
    say(env, "gamewindow.nativeBackButton()"); return JNI_TRUE;
}
FN(jboolean, core_gamewindow, nativeMainMenuActive)(JNIEnv *env, jclass c) {
    say(env, "gamewindow.nativeMainMenuActive()"); return JNI_TRUE;
}
FN(jboolean, core_gamewindow, nativeOptionsReady)(JNIEnv *env, jclass c) {
    say(env, "gamewindow.nativeOptionsReady()"); return JNI_TRUE;
}

/* com.welnevex.core.gate */
FN(void, core_gate, nativeInit)(JNIEnv *env, jclass c) {
    say(env, "gate.nativeInit()");
}
FN(jboolean, core_gate, nativeLicenseEnabled)(JNIEnv *env, jclass c) {
    say(env, "gate.nativeLicenseEnabled()"); return JNI_TRUE;
}
FN(void, core_gate, nx649A63DA3F8722C9A8076B714573BF14)(JNIEnv *env, jclass c) {
    say(env, "gate.nx649A63DA3F8722C9A8076B714573BF14()");
}
FN(void, core_gate, nx649A63DA3F8822C9A8076B714573BF14)(JNIEnv *env, jclass c) {
    say(env, "gate.nx649A63DA3F8822C9A8076B714573BF14()");
}
FN(void, core_gate, nx76B714573BE14649A63CA3F9812C9A80)(JNIEnv *env, jclass c) {
    say(env, "gate.nx76B714573BE14649A63CA3F9812C9A80()");
}
FN(void, core_gate, nx76B714573BF14649A63CA3F8812C9A80)(JNIEnv *env, jclass c) {
    say(env, "gate.nx76B714573BF14649A63CA3F8812C9A80()");
}
FN(void, core_gate, nx76B714573BF14649A63CA3F8822C9A80)(JNIEnv *env, jclass c) {
    say(env, "gate.nx76B714573BF14649A63CA3F8822C9A80()");
}
FN(void, core_gate, nx76B714573BF14649A63CA3F9812C9A80)(JNIEnv *env, jclass c) {
    say(env, "gate.nx76B714573BF14649A63CA3F9812C9A80()");
}
FN(void, core_gate, nx76B714573BF14649A63CA3F9812C9A81)(JNIEnv *env, jclass c) {
    say(env, "gate.nx76B714573BF14649A63CA3F9812C9A81()");
}
FN(void, core_gate, nx76B714573BF14649A64CA3F9812C9A80)(JNIEnv *env, jclass c) {
    say(env, "gate.nx76B714573BF14649A64CA3F9812C9A80()");
}
FN(void, core_gate, nx76B714573BF24649A63CA3F9812C9A80)(JNIEnv *env, jclass c) {
    say(env, "gate.nx76B714573BF24649A63CA3F9812C9A80()");
}
FN(void, core_gate, nx76B714573DF14649A63CA3F9812C9A80)(JNIEnv *env, jclass c) {
    say(env, "gate.nx76B714573DF14649A63CA3F9812C9A80()");
}

/* com.welnevex.core.input */
FN(void, core_input, nativeHWConfig)(JNIEnv *env, jclass c, jboolean haveTouchScreen, jboolean haveMultiTouch, jboolean haveKeyboard, jboolean haveAccelerometer) {
    say(env, "input.nativeHWConfig(%s, %s, %s, %s)", B(haveTouchScreen), B(haveMultiTouch), B(haveKeyboard), B(haveAccelerometer));
}
FN(void, core_input, nativeTouchBegin)(JNIEnv *env, jclass c, jint touchIdx, jfloat x, jfloat y) {
    say(env, "input.nativeTouchBegin(%d, %g, %g)", touchIdx, (double)x, (double)y);
}
FN(void, core_input, nativeTouchMove)(JNIEnv *env, jclass c, jint touchIdx, jfloat x, jfloat y) {
    say(env, "input.nativeTouchMove(%d, %g, %g)", touchIdx, (double)x, (double)y);
}
FN(void, core_input, nativeTouchEnd)(JNIEnv *env, jclass c, jint touchIdx, jfloat x, jfloat y) {
    say(env, "input.nativeTouchEnd(%d, %g, %g)", touchIdx, (double)x, (double)y);
}
FN(void, core_input, nativeAccelerometer)(JNIEnv *env, jclass c, jfloat Yx, jfloat Yy, jfloat Yz) {
    say(env, "input.nativeAccelerometer(%g, %g, %g)", (double)Yx, (double)Yy, (double)Yz);
}
FN(jboolean, core_input, nativeKeyDown)(JNIEnv *env, jclass c, jint key) {
    say(env, "input.nativeKeyDown(%d)", key); return JNI_TRUE;
}
FN(jboolean, core_input, nativeKeyUp)(JNIEnv *env, jclass c, jint key) {
    say(env, "input.nativeKeyUp(%d)", key); return JNI_TRUE;
}
FN(jboolean, core_input, nativeControllerState)(JNIEnv *env, jclass c, jint controllerState, jstring controllerName) {
    char controllerName_s[256]; say(env, "input.nativeControllerState(%d, %s)", controllerState, str(env, controllerName, controllerName_s, sizeof controllerName_s)); return JNI_TRUE;
}
FN(jboolean, core_input, nativeControllerDown)(JNIEnv *env, jclass c, jint code) {
    say(env, "input.nativeControllerDown(%d)", code); return JNI_TRUE;
}
FN(jboolean, core_input, nativeControllerUp)(JNIEnv *env, jclass c, jint code) {
    say(env, "input.nativeControllerUp(%d)", code); return JNI_TRUE;
}
FN(jboolean, core_input, nativeControllerAnalog)(JNIEnv *env, jclass c, jfloat lx, jfloat ly, jfloat rx, jfloat ry, jfloat tl, jfloat tr, jfloat gas, jfloat brake, jfloat throttle) {
    say(env, "input.nativeControllerAnalog(%g, %g, %g, %g, %g, %g, %g, %g, %g)", (double)lx, (double)ly, (double)rx, (double)ry, (double)tl, (double)tr, (double)gas, (double)brake, (double)throttle); return JNI_TRUE;
}
FN(void, core_input, nativeOrientationChange)(JNIEnv *env, jclass c, jint orientation) {
    say(env, "input.nativeOrientationChange(%d)", orientation);
}

/* com.welnevex.core.vrmanager */
FN(void, core_vrmanager, nativeInit)(JNIEnv *env, jclass c) {
    say(env, "vrmanager.nativeInit()");
}
FN(void, core_vrmanager, nativeNewFrame)(JNIEnv *env, jclass c, jfloatArray headView) {
    char headView_s[256]; say(env, "vrmanager.nativeNewFrame(%s)", floats(env, headView, headView_s, sizeof headView_s));
}
FN(void, core_vrmanager, nativePause)(JNIEnv *env, jclass c) {
    say(env, "vrmanager.nativePause()");
}
FN(void, core_vrmanager, nativeResume)(JNIEnv *env, jclass c) {
    say(env, "vrmanager.nativeResume()");
}
FN(void, core_vrmanager, nativeShutdown)(JNIEnv *env, jclass c) {
    say(env, "vrmanager.nativeShutdown()");
}

/* com.welnevex.ads.chartboost */
FN(jboolean, ads_chartboost, nativeShouldRequestInterstitial)(JNIEnv *env, jclass c) {
    say(env, "chartboost.nativeShouldRequestInterstitial()"); return JNI_TRUE;
}
FN(jboolean, ads_chartboost, nativeShouldDisplayInterstitial)(JNIEnv *env, jclass c) {
    say(env, "chartboost.nativeShouldDisplayInterstitial()"); return JNI_TRUE;
}
FN(void, ads_chartboost, nativeDidFailToLoadInterstitial)(JNIEnv *env, jclass c) {
    say(env, "chartboost.nativeDidFailToLoadInterstitial()");
}
FN(void, ads_chartboost, nativeDidDismissInterstitial)(JNIEnv *env, jclass c) {
    say(env, "chartboost.nativeDidDismissInterstitial()");
}
FN(void, ads_chartboost, nativeDidCloseInterstitial)(JNIEnv *env, jclass c) {
    say(env, "chartboost.nativeDidCloseInterstitial()");
}
FN(void, ads_chartboost, nativeDidClickInterstitial)(JNIEnv *env, jclass c) {
    say(env, "chartboost.nativeDidClickInterstitial()");
}
FN(void, ads_chartboost, nativeDidCacheIntersitital)(JNIEnv *env, jclass c) {
    say(env, "chartboost.nativeDidCacheIntersitital()");
}

/* com.welnevex.ads.heyzap */
FN(void, ads_heyzap, nativeShutdown)(JNIEnv *env, jclass c) {
    say(env, "heyzap.nativeShutdown()");
}
FN(jboolean, ads_heyzap, nativeInit)(JNIEnv *env, jclass c) {
    say(env, "heyzap.nativeInit()"); return JNI_TRUE;
}
FN(void, ads_heyzap, nativeOnAvailable)(JNIEnv *env, jclass c) {
    say(env, "heyzap.nativeOnAvailable()");
}
FN(void, ads_heyzap, nativeOnFailedToFetch)(JNIEnv *env, jclass c) {
    say(env, "heyzap.nativeOnFailedToFetch()");
}
FN(void, ads_heyzap, nativeOnShow)(JNIEnv *env, jclass c) {
    say(env, "heyzap.nativeOnShow()");
}
FN(void, ads_heyzap, nativeOnHide)(JNIEnv *env, jclass c) {
    say(env, "heyzap.nativeOnHide()");
}
FN(void, ads_heyzap, nativeOnClick)(JNIEnv *env, jclass c) {
    say(env, "heyzap.nativeOnClick()");
}
FN(void, ads_heyzap, nativeOnFailedToShow)(JNIEnv *env, jclass c) {
    say(env, "heyzap.nativeOnFailedToShow()");
}

/* com.welnevex.ads.immersv */
FN(jboolean, ads_immersv, nativeInitialize)(JNIEnv *env, jclass c) {
    say(env, "immersv.nativeInitialize()"); return JNI_TRUE;
}
FN(void, ads_immersv, nativeOnAdsInitialized)(JNIEnv *env, jclass c, jboolean adsInitialised) {
    say(env, "immersv.nativeOnAdsInitialized(%s)", B(adsInitialised));
}
FN(void, ads_immersv, nativeOnAdFinished)(JNIEnv *env, jclass c, jboolean materialised) {
    say(env, "immersv.nativeOnAdFinished(%s)", B(materialised));
}
FN(void, ads_immersv, nativeOnAdLoaded)(JNIEnv *env, jclass c, jboolean adLoaded) {
    say(env, "immersv.nativeOnAdLoaded(%s)", B(adLoaded));
}

/* com.turbulenz.turbulenz.payment: the payment library's native side, which the game links in */
JNIEXPORT void JNICALL Java_com_turbulenz_turbulenz_payment_nativePurchaseSuccess(JNIEnv *env, jclass c, jstring sku, jstring receipt, jlong context) {
    char sku_s[256]; char receipt_s[256]; say(env, "payment.nativePurchaseSuccess(%s, %s, %lld)", str(env, sku, sku_s, sizeof sku_s), str(env, receipt, receipt_s, sizeof receipt_s), (long long)context);
}
JNIEXPORT void JNICALL Java_com_turbulenz_turbulenz_payment_nativePurchaseFailure(JNIEnv *env, jclass c, jstring message, jlong context) {
    char message_s[256]; say(env, "payment.nativePurchaseFailure(%s, %lld)", str(env, message, message_s, sizeof message_s), (long long)context);
}
