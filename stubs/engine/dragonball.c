/* Stand-in for the game's native engine (libdragonball), which is not rebuilt here.
 * It draws nothing: each entry point that com.game.dragonball.DragonballLib declares
 * reports its call, with the values it received, to android.util.Log under the tag "DragonballLib". */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define ENTRY(name) JNIEXPORT void JNICALL Java_com_game_dragonball_DragonballLib_##name

static void report(JNIEnv *env, const char *fmt, ...)
{
    char msg[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "DragonballLib"), (*env)->NewStringUTF(env, msg));
}

/* Reports name(a, b) for two strings */
static void report_strings(JNIEnv *env, const char *name, jstring a, jstring b)
{
    const char *ca = (*env)->GetStringUTFChars(env, a, NULL);
    const char *cb = (*env)->GetStringUTFChars(env, b, NULL);
    report(env, "%s(%s, %s)", name, ca, cb);
    (*env)->ReleaseStringUTFChars(env, a, ca);
    (*env)->ReleaseStringUTFChars(env, b, cb);
}

ENTRY(init)(JNIEnv *env, jclass cls, jint width, jint height) { report(env, "init(%d, %d)", width, height); }

/* A frame: the stand-in has nothing to draw */
ENTRY(step)(JNIEnv *env, jclass cls) { }

ENTRY(onPause)(JNIEnv *env, jclass cls) { report(env, "onPause()"); }

ENTRY(onResume)(JNIEnv *env, jclass cls) { report(env, "onResume()"); }

ENTRY(onRestart)(JNIEnv *env, jclass cls, jstring user, jstring token) { report_strings(env, "onRestart", user, token); }

ENTRY(appLoginSucceed)(JNIEnv *env, jclass cls, jstring openId, jstring token) { report_strings(env, "appLoginSucceed", openId, token); }

ENTRY(appPaySucceed)(JNIEnv *env, jclass cls, jint result, jstring serial)
{
    const char *cs = (*env)->GetStringUTFChars(env, serial, NULL);
    report(env, "appPaySucceed(%d, %s)", result, cs);
    (*env)->ReleaseStringUTFChars(env, serial, cs);
}

ENTRY(appInputSucceed)(JNIEnv *env, jclass cls, jstring text, jint length)
{
    const char *ct = (*env)->GetStringUTFChars(env, text, NULL);
    report(env, "appInputSucceed(%s, %d)", ct, length);
    (*env)->ReleaseStringUTFChars(env, text, ct);
}
