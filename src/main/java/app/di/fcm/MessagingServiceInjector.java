/*
 * Static setters that write dependencies straight into fields of a MyFirebaseMessagingService
 * instance, one dependency per method. This class sits in another package and does not extend the
 * service, so those fields must be public for these assignments to compile. The methods are
 * independent and can be called in any order, and none checks its argument, so a null is stored as
 * null.
 */
package app.di.fcm;

import app.prefs.AppPreferences;

import app.prefs.BroadcastIntentMap;

import app.zenvoto.PushZenvotoHelper;

import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService;

import javax.inject.Provider;

public final class MessagingServiceInjector {
    private Provider<PushZenvotoHelper> zenvotoHelperProvider;
    private Provider<InjectionTarget> firebaseInitializerProvider;
    private Provider<AppPreferences> sharedPreferenceHelperProvider;
    private Provider<BroadcastIntentMap> broadcastIntentMapProvider;

    public static void injectFirebaseInitializer(MyFirebaseMessagingService instance, InjectionTarget firebaseInitializer) {
        instance.firebaseInitializer = firebaseInitializer;
    }

    public static void injectSharedPreferenceHelper(MyFirebaseMessagingService instance, AppPreferences sharedPreferenceHelper) {
        instance.sharedPreferenceHelper = sharedPreferenceHelper;
    }

    public static void injectBroadcastIntentMap(MyFirebaseMessagingService instance, BroadcastIntentMap broadcastIntentMap) {
        instance.broadcastIntentMap = broadcastIntentMap;
    }

    public static void injectZenvotoHelper(MyFirebaseMessagingService instance, PushZenvotoHelper zenvotoHelper) {
        instance.zenvotoHelper = zenvotoHelper;
    }
}
