/* Stands in for libMTKConnection (MediaTek smart-connection Wi-Fi provisioning), the native
 * side of com.zendevo.xiaodufosbaby.sdk.MTKAPI. Plain: sends nothing, every call returns 0. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_zendevo_xiaodufosbaby_sdk_MTKAPI_InitSmartConnection(
        JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendevo_xiaodufosbaby_sdk_MTKAPI_StartSmartConnection(
        JNIEnv *env, jclass cls, jstring ssid, jstring key, jbyteArray channels,
        jstring randomStr, jbyte keyFlag)
{
    (void) env; (void) cls; (void) ssid; (void) key; (void) channels;
    (void) randomStr; (void) keyFlag;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zendevo_xiaodufosbaby_sdk_MTKAPI_StopSmartConnection(
        JNIEnv *env, jclass cls)
{
    (void) env; (void) cls;
    return 0;
}
