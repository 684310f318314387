/*
 * Supplies LocaleManager instances. On each get() call it fetches preferences, a translator and a
 * preferred-locale StateFlow from their providers and passes them to newInstance, which calls the
 * LocaleManager constructor. The providers are only stored at construction, so none is resolved
 * before the first get().
 */
package app.factory.locale;

import javax.inject.Provider;

import app.prefs.AppPreferences;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import app.di3.Translator;


public final class LocaleFactory implements Provider<LocaleManager> {

    private final Provider<AppPreferences> sharedPrefsProvider;

    private final Provider<Translator> translatorProvider;

    private final Provider<StateFlow<Locale>> preferredLocaleProvider;

    public LocaleFactory(Provider<AppPreferences> sharedPrefsProvider, Provider<Translator> translatorProvider,
                         Provider<StateFlow<Locale>> preferredLocaleProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.translatorProvider = translatorProvider;
        this.preferredLocaleProvider = preferredLocaleProvider;
    }

    /**
     * Static wrapper around the constructor with no checks. A null provider fails only when get()
     * calls it.
     */
    public static LocaleFactory create(Provider<AppPreferences> sharedPrefsProvider, Provider<Translator> translatorProvider, Provider<StateFlow<Locale>> preferredLocaleProvider) {
        return new LocaleFactory(sharedPrefsProvider, translatorProvider, preferredLocaleProvider);
    }

    /**
     * The preferred locale arrives as an StateFlow wrapper, not a plain Locale. The wrapper is passed
     * through to the manager unchanged.
     */
    public static LocaleManager newInstance(AppPreferences sharedPrefs, Translator translator, StateFlow<Locale> preferredLocale) {
        return new LocaleManager(sharedPrefs, translator, preferredLocale);
    }

    @Override
    public LocaleManager get() {
        // The three provider calls run in argument order, and each get() returns a new
        // LocaleManager.
        return newInstance(sharedPrefsProvider.get(), translatorProvider.get(), preferredLocaleProvider.get());
    }
}
