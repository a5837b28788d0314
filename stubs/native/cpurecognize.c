/* Stand-in for the player library's CPU probe. It reports the plain ARMv5 build (1) with no VFP
 * or NEON, so FFMPEGNative loads the ffmpeg_armv5 / stwplayer_armv5 pair. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_getCpuArch(JNIEnv *env, jobject self) { return 1; }
JNIEXPORT jint JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_getHaveVfp(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_getHaveNeon(JNIEnv *env, jobject self) { return 0; }
