/*
 * Builds AreMembersEnabledUseCase from a single SharedPrefs provider. get resolves the prefs and
 * calls newInstance, which invokes the constructor, so each get returns a new use case holding
 * whatever SharedPrefs the provider returns.
 */
package app.usecase;

import javax.inject.Provider;
import app.prefs.SharedPrefs;


public final class PrefsStoreFactory implements Provider {
    private final Provider<SharedPrefs> prefsProvider;

    public PrefsStoreFactory(Provider<SharedPrefs> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }

    public static PrefsStoreFactory create(Provider<SharedPrefs> prefsProvider) {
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
