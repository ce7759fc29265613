/*
 * Stand-in for the native library "kp" that LaunchActivity loads (System.loadLibrary("kp")).
 * The real library cannot be had; this one only exports the JNI entry point of
 * LaunchActivity.launch() and does nothing in it. The build compiles it with gcc into
 * target/native/libkp.so, which the tests find through java.library.path.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_landedor_activity_LaunchActivity_launch(JNIEnv *env, jobject self)
{
    (void) env;
    (void) self;
}
