/*
 * Stand-in for the game's native library, which hosts the native methods of
 * Cocos2dxGlCameraView. Only getScaleFact is called; it gives a plain fixed scale.
 */
#include <jni.h>

JNIEXPORT jfloat JNICALL Java_org_cocos2dx_lib_Cocos2dxGlCameraView_getScaleFact(JNIEnv *env, jclass cls)
{
	return 2.0f;
}
