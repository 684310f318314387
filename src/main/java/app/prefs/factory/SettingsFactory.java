/*
 * Builds an AppSettings for injection by reading four providers on each get() and calling its
 * constructor through newInstance. Unlike the controller factories, it takes no module and makes
 * no null check, since a constructor call cannot return null.
 */
package app.prefs.factory;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

import prefs.SharedPrefs;

import he.y_2;

import java.util.Locale;


import settings.SettingsManager;

public final class SettingsFactory implements Provider {
    private final Provider<SharedPrefs> sharedPrefsProvider;

    private final Provider<SettingsManager> settingsManagerProvider;

    private final Provider<CoroutineScope> coroutineScopeProvider;

    /**
     * The provider's value is a y_2 parameterized with Locale and reaches the AppSettings
     * constructor unchanged as its fourth argument.
     */
    private final Provider<y_2<Locale>> mutableAppLocaleProvider;

    public SettingsFactory(Provider<SharedPrefs> sharedPrefsProvider,
                           Provider<SettingsManager> settingsManagerProvider,
                           Provider<CoroutineScope> coroutineScopeProvider,
                           Provider<y_2<Locale>> mutableAppLocaleProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.settingsManagerProvider = settingsManagerProvider;
        this.coroutineScopeProvider = coroutineScopeProvider;
        this.mutableAppLocaleProvider = mutableAppLocaleProvider;
    }

    public static SettingsFactory create(Provider<SharedPrefs> sharedPrefsProvider,
                                         Provider<SettingsManager> settingsManagerProvider,
                                         Provider<CoroutineScope> coroutineScopeProvider,
                                         Provider<y_2<Locale>> mutableAppLocaleProvider) {
        return new SettingsFactory(sharedPrefsProvider, settingsManagerProvider, coroutineScopeProvider, mutableAppLocaleProvider);
    }

    /**
     * Static path for callers that already hold the four values; get() goes through it too, so
     * both paths build AppSettings the same way.
     */
    public static AppSettings newInstance(SharedPrefs sharedPrefs,
                                          SettingsManager settingsManager,
                                          CoroutineScope coroutineScope,
                                          y_2<Locale> mutableAppLocale) {
        return new AppSettings(sharedPrefs, settingsManager, coroutineScope, mutableAppLocale);
    }

    @Override
    public AppSettings get() {
        // Providers are read in field order, and each call constructs a new AppSettings.
        return newInstance(sharedPrefsProvider.get(), settingsManagerProvider.get(), coroutineScopeProvider.get(), mutableAppLocaleProvider.get());
    }
}
