/*
 * Stand-in for the device's native account check, libvivotheme_test, which is not to be had.
 * The real check verifies an account against its key; this one always refuses (returns 0).
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_example_vivotheme_AccountUtils_isValidAccount(JNIEnv *env, jclass clazz, jstring accountName, jstring key)
{
    return 0;
}
