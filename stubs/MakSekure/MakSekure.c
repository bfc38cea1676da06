/*
 * Stand-in for the native MakSekure library, which is not part of this project's sources.
 * It gives LoadMakSekure.MitAdsService() the ad service's base address from the environment
 * variable ADS_SERVICE_URL ("" when unset).
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_dream_villa_countdown_event_tracker_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self)
{
    const char *url = getenv("ADS_SERVICE_URL");
    return (*env)->NewStringUTF(env, url != NULL ? url : "");
}
