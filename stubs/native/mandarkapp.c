/*
 * Stand-in for the engine's native half, libmandarkapp. It draws nothing and keeps no game: each
 * native method of the Java half writes one line through android.util.Log under the tag
 * "mandarkapp", the method's name and its arguments as received, so that a run shows what the
 * engine got. nativeCreateWhichOptionsMenu answers the Java property mandarkapp.menu (default 1)
 * and nativeGameSoundEnabled the property mandarkapp.sound (default 1).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(JNIEnv *env, const char *format, ...)
{
    va_list args;
    va_start(args, format);
    int length = vsnprintf(NULL, 0, format, args);
    va_end(args);
    char *line = malloc(length + 1);
    va_start(args, format);
    vsnprintf(line, length + 1, format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "mandarkapp");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
    free(line);
}

static int knob(JNIEnv *env, const char *property)
{
    jclass integer = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID getInteger = (*env)->GetStaticMethodID(env, integer, "getInteger", "(Ljava/lang/String;I)Ljava/lang/Integer;");
    jmethodID intValue = (*env)->GetMethodID(env, integer, "intValue", "()I");
    jstring name = (*env)->NewStringUTF(env, property);
    jobject value = (*env)->CallStaticObjectMethod(env, integer, getInteger, name, 1);
    int result = (*env)->CallIntMethod(env, value, intValue);
    (*env)->DeleteLocalRef(env, value);
    (*env)->DeleteLocalRef(env, name);
    (*env)->DeleteLocalRef(env, integer);
    return result;
}

#define TEXT(s) const char *s##_ = (*env)->GetStringUTFChars(env, s, NULL)
#define DONE(s) (*env)->ReleaseStringUTFChars(env, s, s##_)
#define ENGINE(cls, name) JNIEXPORT void JNICALL Java_Ixvalia_##cls##_##name(JNIEnv *env, jclass c

/* IxvaliaApp */
ENGINE(IxvaliaApp, nativeSetUDID), jstring udid) { TEXT(udid); say(env, "nativeSetUDID(\"%s\")", udid_); DONE(udid); }
ENGINE(IxvaliaApp, nativeApplicationEnded)) { say(env, "nativeApplicationEnded()"); }
ENGINE(IxvaliaApp, nativeResume)) { say(env, "nativeResume()"); }
ENGINE(IxvaliaApp, nativeLowMemory)) { say(env, "nativeLowMemory()"); }
ENGINE(IxvaliaApp, nativeHandleMenuOption), jint option) { say(env, "nativeHandleMenuOption(%d)", option); }
ENGINE(IxvaliaApp, nativeKeyPressed), jint code, jint unicode) { say(env, "nativeKeyPressed(%d, %d)", code, unicode); }
ENGINE(IxvaliaApp, nativeKeyReleased), jint code) { say(env, "nativeKeyReleased(%d)", code); }
ENGINE(IxvaliaApp, nativePointerMovement), jint x, jint y) { say(env, "nativePointerMovement(%d, %d)", x, y); }

JNIEXPORT jint JNICALL Java_Ixvalia_IxvaliaApp_nativeCreateWhichOptionsMenu(JNIEnv *env, jclass c)
{
    int which = knob(env, "mandarkapp.menu");
    say(env, "nativeCreateWhichOptionsMenu() = %d", which);
    return which;
}

JNIEXPORT jint JNICALL Java_Ixvalia_IxvaliaApp_nativeGameSoundEnabled(JNIEnv *env, jclass c)
{
    int enabled = knob(env, "mandarkapp.sound");
    say(env, "nativeGameSoundEnabled() = %d", enabled);
    return enabled;
}

/* IxvaliaRenderer */
ENGINE(IxvaliaRenderer, nativeInit)) { say(env, "nativeInit()"); }
ENGINE(IxvaliaRenderer, nativeResize), jint w, jint h) { say(env, "nativeResize(%d, %d)", w, h); }
ENGINE(IxvaliaRenderer, nativeRender)) { say(env, "nativeRender()"); }
ENGINE(IxvaliaRenderer, nativeContextRestarted)) { say(env, "nativeContextRestarted()"); }
ENGINE(IxvaliaRenderer, nativeSetOffset), jint start, jint length) { say(env, "nativeSetOffset(%d, %d)", start, length); }
ENGINE(IxvaliaRenderer, nativeSetApkPath), jstring apk) { TEXT(apk); say(env, "nativeSetApkPath(\"%s\")", apk_); DONE(apk); }
ENGINE(IxvaliaRenderer, nativeSetNativeScreenSize), jint w, jint h, jint dpi) { say(env, "nativeSetNativeScreenSize(%d, %d, %d)", w, h, dpi); }
ENGINE(IxvaliaRenderer, nativeSetStoragePath), jstring path, jstring name)
{
    TEXT(path); TEXT(name);
    say(env, "nativeSetStoragePath(\"%s\", \"%s\")", path_, name_);
    DONE(name); DONE(path);
}

/* IxvaliaTouch, IxvaliaMotion */
ENGINE(IxvaliaTouch, FingerHold), jint id, jfloat x, jfloat y) { say(env, "FingerHold(%d, %f, %f)", id, x, y); }
ENGINE(IxvaliaTouch, FingerMoved), jint id, jfloat x, jfloat y) { say(env, "FingerMoved(%d, %f, %f)", id, x, y); }
ENGINE(IxvaliaTouch, FingerRelease), jint id, jfloat x, jfloat y) { say(env, "FingerRelease(%d, %f, %f)", id, x, y); }
ENGINE(IxvaliaMotion, SensorChanged), jfloat x, jfloat y) { say(env, "SensorChanged(%f, %f)", x, y); }

/* IxvaliaDialog */
ENGINE(IxvaliaDialog, nativeGotTextEntry), jstring name) { TEXT(name); say(env, "nativeGotTextEntry(\"%s\")", name_); DONE(name); }
ENGINE(IxvaliaDialog, nativeGotRequesterAnswer), jint answer) { say(env, "nativeGotRequesterAnswer(%d)", answer); }

/* IxvaliaAds */
ENGINE(IxvaliaAds, nativeReportAdEvent), jint type, jint code) { say(env, "nativeReportAdEvent(%d, %d)", type, code); }

/* IxvaliaGoogle */
ENGINE(IxvaliaGoogle, nativeReportScoreResult), jint id, jint result) { say(env, "nativeReportScoreResult(%d, %d)", id, result); }
ENGINE(IxvaliaGoogle, nativeReportAchievementResult), jint id, jint result) { say(env, "nativeReportAchievementResult(%d, %d)", id, result); }
ENGINE(IxvaliaGoogle, nativeReportGoogleAccount), jstring id, jstring name, jstring device)
{
    TEXT(id); TEXT(name); TEXT(device);
    say(env, "nativeReportGoogleAccount(\"%s\", \"%s\", \"%s\")", id_, name_, device_);
    DONE(device); DONE(name); DONE(id);
}

/* IxvaliaUtils */
ENGINE(IxvaliaUtils, nativeReportHTTPResult), jstring result) { TEXT(result); say(env, "nativeReportHTTPResult(\"%s\")", result_); DONE(result); }
