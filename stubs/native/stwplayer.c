/* Stand-in for the player library's native decoder and renderer (stwplayer_armv5), which cannot
 * be had here. The library's licence check stays in force: no key is accepted, so init and every
 * decoding call throw LibAuthFailedException. The download path, which StwDownloader runs without
 * init, hands each block back unchanged. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static void *pending = NULL;
static jlong pending_size = 0;

static void refuse(JNIEnv *env)
{
	jclass cls = (*env)->FindClass(env, "net/zenritra/stwplayer/LibAuthFailedException");
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, "library key refused");
}

#define REFUSE_INT(name, ...) \
	JNIEXPORT jint JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) \
	{ refuse(env); return -1; }

REFUSE_INT(init)
REFUSE_INT(openMovie, jstring filename)
REFUSE_INT(setPlayRate, jint state, jfloat rate)
REFUSE_INT(readPacket, jint state, jobject packet, jobject pos, jobject duration, jobject keyFrame)
REFUSE_INT(decodeVideo, jint state, jint packet, jobject frame, jobject pos, jobject frametime)
REFUSE_INT(decodeAudio, jint state, jint packet, jobject frame, jobject size, jobject pos)
REFUSE_INT(loadTexture, jint state, jint frame, jint y, jint u, jint v, jint w, jint h)
REFUSE_INT(seek, jint state, jdouble sec)
REFUSE_INT(isEOF, jint state)
REFUSE_INT(putAudioSample, jint state, jint buf, jint size)
REFUSE_INT(receiveAudioSample, jint state, jobject buf, jobject size)
REFUSE_INT(pause, jint state, jboolean paused)
REFUSE_INT(dropVideoFrame, jint state, jint frame)
REFUSE_INT(dropAudioBuffer, jint state, jint buf)
REFUSE_INT(dropPacket, jint state, jint packet)

JNIEXPORT jint JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_closeMovie(JNIEnv *env, jobject self, jint state)
{
	return -1;
}

JNIEXPORT jdouble JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_getMovieDuration(JNIEnv *env, jobject self, jint state)
{
	refuse(env);
	return -1;
}

JNIEXPORT jintArray JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_getMovieInfo(JNIEnv *env, jobject self, jint state)
{
	refuse(env);
	return NULL;
}

JNIEXPORT jobject JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_getYUVBuffer(JNIEnv *env, jobject self, jint state, jint frame, jint index)
{
	refuse(env);
	return NULL;
}

JNIEXPORT jshortArray JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_getShortArrayFromAudioSample(JNIEnv *env, jobject self, jint state, jint buf, jint size)
{
	refuse(env);
	return NULL;
}

/* Keeps a copy of the block until receiveProcessedBuffer takes it. */
JNIEXPORT jint JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_putDownloadBuffer(JNIEnv *env, jobject self, jobject buffer)
{
	void *data = (*env)->GetDirectBufferAddress(env, buffer);
	jlong size = (*env)->GetDirectBufferCapacity(env, buffer);
	if (data == NULL || size < 0)
		return -1;
	free(pending);
	pending = malloc(size > 0 ? size : 1);
	memcpy(pending, data, size);
	pending_size = size;
	return (jint) size;
}

/* Returns the last block put, unchanged, in a new direct buffer positioned at 0; NULL if none. */
JNIEXPORT jobject JNICALL Java_net_zenritra_stwplayer_FFMPEGNative_receiveProcessedBuffer(JNIEnv *env, jobject self)
{
	if (pending == NULL)
		return NULL;
	jclass cls = (*env)->FindClass(env, "java/nio/ByteBuffer");
	jmethodID allocate = (*env)->GetStaticMethodID(env, cls, "allocateDirect", "(I)Ljava/nio/ByteBuffer;");
	jobject out = (*env)->CallStaticObjectMethod(env, cls, allocate, (jint) pending_size);
	if (out != NULL)
		memcpy((*env)->GetDirectBufferAddress(env, out), pending, pending_size);
	free(pending);
	pending = NULL;
	return out;
}
