/*
 * Writes a StateFlags value into a MediaModule's permissionManager field through the static
 * injectPermissionManager. The provider fields declared here are not read by that method.
 */
package members;

import javax.inject.Provider;
import app.prefs.SharedPrefs;

import flavor.FlavorConstants;

import app.di3.StateFlags;
import app.di3.Translator;


public final class PermissionManagerInjector {
    private Provider<FlavorConstants> flavorConstantsProvider;
    private Provider<StateFlags> permissionManagerProvider;
    private Provider<SharedPrefs> sharedPrefsProvider;
    private Provider<Translator> translatorProvider;

    /**
     * A plain field assignment, so any earlier permissionManager value on the module is
     * overwritten, and passing null clears it.
     */
    public static void injectPermissionManager(MediaModule mediaModule, StateFlags stateFlags) {
        mediaModule.permissionManager = stateFlags;
    }
}
