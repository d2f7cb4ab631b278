/* Stand-in for the native silent-liveness engine (libstidsilent_liveness, libjni_liveness_silent): each JNI call goes to SilentLivenessEngine in stubs/. */
#include <jni.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_sensetime_senseid_sdk_liveness_silent_AbstractSilentLivenessLibrary_##name
#define PKG "com/sensetime/senseid/sdk/liveness/silent/"
#define OBJ "Ljava/lang/Object;"
#define STR "Ljava/lang/String;"
#define RESULT "L" PKG "DetectResult;"
#define CALL(Type, name, sig, ...) jclass c = (*env)->FindClass(env, PKG "SilentLivenessEngine"); \
  return (*env)->CallStatic##Type##Method(env, c, (*env)->GetStaticMethodID(env, c, name, sig), ##__VA_ARGS__)

FN(jobject, nativeCreateWrapperHandle)(JNIEnv *env, jobject self, jstring detection, jstring alignment,
    jstring quality, jstring frameSelector, jstring antiSpoofing) {
  CALL(Object, "createHandle", "(" STR STR STR STR STR ")L" PKG "common/HandleResult;",
      detection, alignment, quality, frameSelector, antiSpoofing);
}
FN(jint, nativeInitLicense)(JNIEnv *env, jobject self, jstring license) {
  CALL(Int, "initLicense", "(" STR ")I", license);
}
FN(jstring, nativeGetLibraryVersion)(JNIEnv *env, jobject self) {
  CALL(Object, "getLibraryVersion", "()" STR);
}
FN(jfloat, nativeGetThreshold)(JNIEnv *env, jobject self, jobject handle) {
  CALL(Float, "getThreshold", "(" OBJ ")F", handle);
}
FN(jint, nativeSetThreshold)(JNIEnv *env, jobject self, jobject handle, jfloat threshold) {
  CALL(Int, "setThreshold", "(" OBJ "F)I", handle, threshold);
}
FN(void, nativeDestroyWrapperHandle)(JNIEnv *env, jobject self, jobject handle) {
  CALL(Void, "destroy", "(" OBJ ")V", handle);
}
FN(jint, nativeWrapperBegin)(JNIEnv *env, jobject self, jobject handle, jint type, jint passDuration,
    jint passFrames, jint occlusionNumber, jfloat occlusionRatio, jboolean flag) {
  CALL(Int, "begin", "(" OBJ "IIIIFZ)I", handle, type, passDuration, passFrames, occlusionNumber, occlusionRatio, flag);
}
FN(jobject, nativeWrapperInput)(JNIEnv *env, jobject self, jobject handle, jbyteArray data, jint format, jint width,
    jint height, jint stride, jint orientation, jboolean needBrowOcclusion, jdouble time, jint qualityConfig) {
  CALL(Object, "input", "(" OBJ OBJ "[BIIIIIZDI)" RESULT, self, handle, data, format, width, height, stride,
      orientation, needBrowOcclusion, time, qualityConfig);
}
FN(jint, nativeWrapperEnd)(JNIEnv *env, jobject self, jobject handle) {
  CALL(Int, "end", "(" OBJ ")I", handle);
}
FN(jbyteArray, nativeWrapperGetResult)(JNIEnv *env, jobject self, jobject handle) {
  CALL(Object, "getResult", "(" OBJ ")[B", handle);
}
FN(jobject, nativeGetImagesAndFaces)(JNIEnv *env, jobject self, jobject handle) {
  CALL(Object, "getImagesAndFaces", "(" OBJ ")" RESULT, handle);
}
FN(jint, nativeWrapperAddSequentialInfo)(JNIEnv *env, jobject self, jobject handle, jint type, jstring info) {
  CALL(Int, "addSequentialInfo", "(" OBJ "I" STR ")I", handle, type, info);
}
FN(jint, nativeWrapperSetStaticInfo)(JNIEnv *env, jobject self, jobject handle, jint type, jstring info) {
  CALL(Int, "setStaticInfo", "(" OBJ "I" STR ")I", handle, type, info);
}
