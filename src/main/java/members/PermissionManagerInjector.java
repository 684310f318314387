package members;

import app.prefs.SharedPrefs;

import flavor.FlavorConstants;

import app.di3.StateFlags;
import app.di3.Translator;

import vd.a_2;

public final class PermissionManagerInjector {
    private a_2<FlavorConstants> flavorConstantsProvider;
    private a_2<StateFlags> permissionManagerProvider;
    private a_2<SharedPrefs> sharedPrefsProvider;
    private a_2<Translator> translatorProvider;

    /**
     * Writes stateFlags straight into mediaModule's permissionManager field. Each later call
     * replaces the earlier value, and passing null clears it.
     */
    public static void injectPermissionManager(MediaModule mediaModule, StateFlags stateFlags) {
        mediaModule.permissionManager = stateFlags;
    }
}
