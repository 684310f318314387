package app.usecase;

import app.prefs.SharedPrefs;

import vd.a_2;

/**
 * Builds AreMembersEnabledUseCase, not a store; every get() fetches the preferences again and
 * returns a new use case.
 */
public final class PrefsStoreFactory implements a_2 {
    private final a_2<SharedPrefs> prefsProvider;

    public PrefsStoreFactory(a_2<SharedPrefs> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }

    public static PrefsStoreFactory create(a_2<SharedPrefs> prefsProvider) {
        return new PrefsStoreFactory(prefsProvider);
    }

    public static AreMembersEnabledUseCase newInstance(SharedPrefs prefs) {
        return new AreMembersEnabledUseCase(prefs);
    }

    @Override
    public AreMembersEnabledUseCase get() {
        return newInstance(this.prefsProvider.get());
    }
}
