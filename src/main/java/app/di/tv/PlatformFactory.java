/*
 * Builds Platform objects from a String value and the app preferences. get() resolves both
 * providers and passes them to newInstance, which calls the Platform constructor, while
 * createFactory only wraps the factory constructor. The platform string comes from its own
 * provider, and every get() call creates a new Platform.
 */
package app.di.tv;

import app.prefs.AppPreferences;

import javax.inject.Provider;

public final class PlatformFactory implements Provider<Platform> {

    private final Provider<String> platformProvider;
    private final Provider<AppPreferences> sharedPrefsProvider;

    public PlatformFactory(Provider<String> platformProvider, Provider<AppPreferences> sharedPrefsProvider)
    {
        this.platformProvider = platformProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static PlatformFactory createFactory (Provider<String> platformProvider, Provider<AppPreferences> sharedPrefsProvider) {
        return new PlatformFactory(platformProvider, sharedPrefsProvider);
    }

    public static Platform newInstance(String platformValue, AppPreferences sharedPrefs) {
        return new Platform(platformValue, sharedPrefs);
    }

    @Override
    public Platform get() {
        return newInstance(platformProvider.get(), sharedPrefsProvider.get());
    }
}
