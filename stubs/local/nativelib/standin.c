/*
 * Stand-in for the antivirus SDK's native libraries, which this repository lacks. The build
 * compiles it with gcc; StandInLibrary places it under whatever name the SDK asks to load.
 * Platform work (inode, setenv, mkfifo, hashes, file observation) is done for real; loggers, statistics, KSN and
 * plugin calls do nothing; the engine start reports back at once.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <sys/stat.h>
#include <sys/types.h>
#include <sys/inotify.h>
#include <unistd.h>

#define FN(cls, name) JNICALL Java_##cls##_##name

/* com.norsavia.shared.SdkUtils */
JNIEXPORT jlong FN(com_norsavia_shared_SdkUtils, getDebugTimeline)(JNIEnv *env, jclass c) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

JNIEXPORT jlong FN(com_norsavia_shared_SdkUtils, getFileINode)(JNIEnv *env, jclass c, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    struct stat st;
    jlong inode = stat(p, &st) == 0 ? (jlong) st.st_ino : -1;
    (*env)->ReleaseStringUTFChars(env, path, p);
    return inode;
}

JNIEXPORT void FN(com_norsavia_shared_SdkUtils, setenv)(JNIEnv *env, jclass c, jstring name, jstring value) {
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    const char *v = (*env)->GetStringUTFChars(env, value, NULL);
    setenv(n, v, 1);
    (*env)->ReleaseStringUTFChars(env, value, v);
    (*env)->ReleaseStringUTFChars(env, name, n);
}

JNIEXPORT jint FN(com_norsavia_shared_SdkUtils, killParasiteProcesses)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT void FN(com_norsavia_shared_SdkUtils, initDebugTraceJni)(JNIEnv *env, jclass c) {}
JNIEXPORT void FN(com_norsavia_shared_SdkUtils, releaseDebugTraceJni)(JNIEnv *env, jclass c) {}
JNIEXPORT void FN(com_norsavia_shared_SdkUtils, initAndroidLogger)(JNIEnv *env, jclass c) {}
JNIEXPORT void FN(com_norsavia_shared_SdkUtils, initConsoleLogger)(JNIEnv *env, jclass c) {}
JNIEXPORT void FN(com_norsavia_shared_SdkUtils, initFileLogger)(JNIEnv *env, jclass c, jstring f) {}
JNIEXPORT void FN(com_norsavia_shared_SdkUtils, releaseAndroidLogger)(JNIEnv *env, jclass c) {}
JNIEXPORT void FN(com_norsavia_shared_SdkUtils, releaseConsoleLogger)(JNIEnv *env, jclass c) {}
JNIEXPORT void FN(com_norsavia_shared_SdkUtils, releaseFileLogger)(JNIEnv *env, jclass c) {}

/* com.dorrarex.components.utils.HashUtils: SHA-256 through the JDK's MessageDigest */
JNIEXPORT jbyteArray FN(com_dorrarex_components_utils_HashUtils, calculateSha256)(JNIEnv *env, jclass c, jbyteArray data) {
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID get = (*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID digest = (*env)->GetMethodID(env, md, "digest", "([B)[B");
    jobject d = (*env)->CallStaticObjectMethod(env, md, get, (*env)->NewStringUTF(env, "SHA-256"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    return (jbyteArray) (*env)->CallObjectMethod(env, d, digest, data);
}

/* com.norsavia.pipes.Pipe */
JNIEXPORT jboolean FN(com_norsavia_pipes_Pipe, mkfifo)(JNIEnv *env, jobject o, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int r = mkfifo(p, 0600);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return r == 0 ? JNI_TRUE : JNI_FALSE;
}

/* com.norsavia.filemultiobserver.MultiObserverThread: inotify, events handed to onEvent(wd, mask, name) */
JNIEXPORT jint FN(com_norsavia_filemultiobserver_MultiObserverThread, register)(JNIEnv *env, jclass c) { return 0; }

JNIEXPORT jint FN(com_norsavia_filemultiobserver_MultiObserverThread, init)(JNIEnv *env, jobject o) {
    return inotify_init();
}

JNIEXPORT jint FN(com_norsavia_filemultiobserver_MultiObserverThread, startWatching)(JNIEnv *env, jobject o, jint fd, jstring path, jint mask) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int wd = inotify_add_watch(fd, p, (uint32_t) mask);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return wd;
}

JNIEXPORT void FN(com_norsavia_filemultiobserver_MultiObserverThread, stopWatching)(JNIEnv *env, jobject o, jint fd, jint wd) {
    inotify_rm_watch(fd, wd);
}

JNIEXPORT void FN(com_norsavia_filemultiobserver_MultiObserverThread, observe)(JNIEnv *env, jobject thread, jint fd) {
    jmethodID onEvent = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thread), "onEvent", "(IILjava/lang/String;)V");
    char buf[4096] __attribute__((aligned(__alignof__(struct inotify_event))));
    for (;;) {
        ssize_t len = read(fd, buf, sizeof buf);
        if (len <= 0) return;
        for (char *p = buf; p < buf + len; ) {
            struct inotify_event *e = (struct inotify_event *) p;
            jstring name = e->len ? (*env)->NewStringUTF(env, e->name) : NULL;
            (*env)->CallVoidMethod(env, thread, onEvent, e->wd, (jint) e->mask, name);
            if ((*env)->ExceptionCheck(env)) return;
            if (name) (*env)->DeleteLocalRef(env, name);
            p += sizeof(struct inotify_event) + e->len;
        }
    }
}

/* com.norsavia.antivirus.impl.EngineStarter: no engine process; the Java engine stand-in
 * (local.engine.ScanEngineStandIn) listens on the socket path passed first, and the start is reported at once */
JNIEXPORT jint FN(com_norsavia_antivirus_impl_EngineStarter, startEngine)(JNIEnv *env, jobject starter,
        jstring a, jstring b, jstring cc, jstring d, jint e, jlong f, jlong g, jstring h, jint i,
        jboolean j, jboolean k, jboolean l, jstring m, jstring n) {
    jclass engine = (*env)->FindClass(env, "local/engine/ScanEngineStandIn");
    if (engine != NULL) {
        jmethodID listen = (*env)->GetStaticMethodID(env, engine, "listen", "(Ljava/lang/String;)V");
        (*env)->CallStaticVoidMethod(env, engine, listen, a);
    }
    if ((*env)->ExceptionCheck(env)) return -1;
    jclass cls = (*env)->GetObjectClass(env, starter);
    jmethodID started = (*env)->GetMethodID(env, cls, "onEngineStarted", "()V");
    (*env)->CallVoidMethod(env, starter, started);
    return 0;
}

JNIEXPORT void FN(com_norsavia_antivirus_impl_EngineStarter, passHealthcareParams)(JNIEnv *env, jobject o,
        jstring a, jstring b, jstring c, jstring d, jstring e, jstring f, jstring g, jstring h, jstring i,
        jstring j, jstring k, jstring l, jstring m, jstring n) {}

/* com.dorrarex.components.urlchecker.UrlChecker: no URL reputation cloud; set-up succeeds */
JNIEXPORT jint FN(com_dorrarex_components_urlchecker_UrlChecker, init)(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT void FN(com_dorrarex_components_urlchecker_UrlChecker, free)(JNIEnv *env, jobject o) {}

/* com.dorrarex.components.certificatechecker.CertificateChecker, com.dorrarex.components.firmware.FirmwareVerification:
 * class set-up succeeds */
JNIEXPORT void FN(com_dorrarex_components_certificatechecker_CertificateChecker, init)(JNIEnv *env, jclass c) {}
JNIEXPORT void FN(com_dorrarex_components_firmware_FirmwareVerification, init)(JNIEnv *env, jclass c) {}

/* com.dorrarex.components.updater.TinyUpdater: no device targeting (every index node applies) and
 * no built-in update server list (the caller names the server) */
JNIEXPORT jint FN(com_dorrarex_components_updater_TinyUpdater, init)(JNIEnv *env, jclass c,
        jstring a, jstring b, jstring cc, jstring d, jstring e, jstring f) { return 1; }
JNIEXPORT void FN(com_dorrarex_components_updater_TinyUpdater, free)(JNIEnv *env, jclass c, jint h) {}
JNIEXPORT jbooleanArray FN(com_dorrarex_components_updater_TinyUpdater, check)(JNIEnv *env, jclass c, jint h,
        jstring a, jstring b, jstring cc, jstring d, jstring e, jstring f) {
    jboolean yes[2] = {JNI_TRUE, JNI_TRUE};
    jbooleanArray r = (*env)->NewBooleanArray(env, 2);
    (*env)->SetBooleanArrayRegion(env, r, 0, 2, yes);
    return r;
}
JNIEXPORT jobjectArray FN(com_dorrarex_components_updater_TinyUpdater, getUrls)(JNIEnv *env, jclass c,
        jstring base, jstring path, jint major) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}
JNIEXPORT jboolean FN(com_dorrarex_components_updater_TinyUpdater, isConfigValid)(JNIEnv *env, jclass c, jstring config, jint major) {
    const char *p = (*env)->GetStringUTFChars(env, config, NULL);
    int ok = access(p, R_OK) == 0;
    (*env)->ReleaseStringUTFChars(env, config, p);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* com.dorrarex.components.updater.SignatureChecker: index signatures are made with the maker's key,
 * which is not here, so no index signature verifies and no file hash is found in a signed registry.
 * Hashes are SHA-256 of the stream. */
JNIEXPORT void FN(com_dorrarex_components_updater_SignatureChecker, construct)(JNIEnv *env, jobject o, jobjectArray registries) {
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), "mNativePtr", "I"), 1);
}
JNIEXPORT void FN(com_dorrarex_components_updater_SignatureChecker, destroy)(JNIEnv *env, jobject o) {
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), "mNativePtr", "I"), 0);
}
JNIEXPORT jbyteArray FN(com_dorrarex_components_updater_SignatureChecker, calculateHash)(JNIEnv *env, jobject o, jstring path, jobject in) {
    jmethodID readAll = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "readAllBytes", "()[B");
    jbyteArray data = (jbyteArray) (*env)->CallObjectMethod(env, in, readAll);
    if ((*env)->ExceptionCheck(env)) return NULL;
    return FN(com_dorrarex_components_utils_HashUtils, calculateSha256)(env, NULL, data);
}
JNIEXPORT jboolean FN(com_dorrarex_components_updater_SignatureChecker, findHash)(JNIEnv *env, jobject o, jbyteArray hash) { return JNI_FALSE; }
JNIEXPORT jboolean FN(com_dorrarex_components_updater_SignatureChecker, verifySignature)(JNIEnv *env, jobject o, jstring name, jbyteArray data) { return JNI_FALSE; }

/* com.evvania.ksn.locator.ServiceLocator: no KSN; one handle, calls do nothing */
JNIEXPORT jint FN(com_evvania_ksn_locator_ServiceLocator, init)(JNIEnv *env, jclass c, jobject settings,
        jint net, jobject conn, jobject auth, jstring host, jint port) { return 1; }
JNIEXPORT void FN(com_evvania_ksn_locator_ServiceLocator, release)(JNIEnv *env, jclass c, jint h) {}
JNIEXPORT void FN(com_evvania_ksn_locator_ServiceLocator, updateSettings)(JNIEnv *env, jclass c, jint h) {}
JNIEXPORT void FN(com_evvania_ksn_locator_ServiceLocator, updateProxySettings)(JNIEnv *env, jclass c, jint h, jstring host, jint port) {}
JNIEXPORT jint FN(com_evvania_ksn_locator_ServiceLocator, lockKsnConfigs)(JNIEnv *env, jclass c, jint h) { return 0; }
JNIEXPORT jint FN(com_evvania_ksn_locator_ServiceLocator, unlockKsnConfigs)(JNIEnv *env, jclass c, jint h) { return 0; }

/* KSN targeting, network state and plugin events: nothing to tell */
JNIEXPORT void FN(com_norsavia_updater_TargetInfoHelper, setHeurTargeted)(JNIEnv *env, jclass c, jboolean t, jint h) {}
JNIEXPORT void FN(com_norsavia_impl_NetworkStateNotifier, notifyKsn)(JNIEnv *env, jobject o, jint h, jint n) {}
JNIEXPORT void FN(com_norsavia_plugins_impl_PluginManagerImpl, onRunPlugin)(JNIEnv *env, jobject o, jstring n) {}
JNIEXPORT void FN(com_norsavia_plugins_impl_PluginManagerImpl, onStopPlugin)(JNIEnv *env, jobject o, jstring n) {}

/* Statistics: no statistics server, so nothing is sent */
JNIEXPORT jboolean FN(com_norsavia_plugins_impl_KfpStatisticPluginImpl, sendBasesUpdatedEvent)(JNIEnv *env, jobject o, jlong t) { return JNI_FALSE; }
JNIEXPORT jboolean FN(com_norsavia_plugins_impl_KfpStatisticPluginImpl, sendBasesUpdateFailedEvent)(JNIEnv *env, jobject o, jlong t) { return JNI_FALSE; }
JNIEXPORT jboolean FN(com_norsavia_plugins_impl_KfpStatisticPluginImpl, sendHackDeviceDetectEvent)(JNIEnv *env, jobject o, jlong t) { return JNI_FALSE; }
JNIEXPORT jboolean FN(com_norsavia_plugins_impl_KfpStatisticPluginImpl, sendApplicationsInfo)(JNIEnv *env, jobject o, jobjectArray a) { return JNI_FALSE; }
JNIEXPORT jboolean FN(com_norsavia_plugins_impl_KfpStatisticPluginImpl, sendUserLoginEvent)(JNIEnv *env, jobject o, jlong t, jstring l) { return JNI_FALSE; }
JNIEXPORT jboolean FN(com_norsavia_plugins_impl_KfpStatisticPluginImpl, sendPhishingDetectEvent)(JNIEnv *env, jobject o, jstring u, jboolean f) { return JNI_FALSE; }
JNIEXPORT jboolean FN(com_norsavia_plugins_impl_KfpStatisticPluginImpl, sendDnsHijackedEvent)(JNIEnv *env, jobject o, jstring h, jstring a) { return JNI_FALSE; }
JNIEXPORT jboolean FN(com_norsavia_plugins_impl_KfpStatisticPluginImpl, sendMalwareCuredEvent)(JNIEnv *env, jobject o, jlong t, jstring n, jint c, jint ct) { return JNI_FALSE; }
JNIEXPORT jboolean FN(com_norsavia_plugins_impl_KfpStatisticPluginImpl, sendInvalidCertificateDetectEvent)(JNIEnv *env, jobject o, jstring n, jstring d, jint v, jobjectArray c) { return JNI_FALSE; }
