package app.factory.settings;

import app.prefs.AppPreferences;

import vd.a_2;

import manager.SettingsManager;

/**
 * Builds a ParentalGuidanceViewModel, not a settings object. Every get() call makes a new
 * instance, and nothing is cached here.
 */
public final class PrefsSettingsFactory implements a_2<ParentalGuidanceViewModel> {

    private final a_2<AppPreferences> sharedPrefsProvider;

    private final a_2<SettingsManager> settingsManagerProvider;

    public PrefsSettingsFactory(a_2<AppPreferences> sharedPrefsProvider,
                                a_2<SettingsManager> settingsManagerProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.settingsManagerProvider = settingsManagerProvider;
    }

    public static PrefsSettingsFactory create(a_2<AppPreferences> sharedPrefsProvider,
                                              a_2<SettingsManager> settingsManagerProvider) {
        return new PrefsSettingsFactory(sharedPrefsProvider, settingsManagerProvider);
    }

    public static ParentalGuidanceViewModel newInstance(AppPreferences sharedPrefs, SettingsManager settingsManager) {
        return new ParentalGuidanceViewModel(sharedPrefs, settingsManager);
    }

    @Override
    public ParentalGuidanceViewModel get() {
        // Both providers are queried again on each call, shared prefs first.
        return newInstance(sharedPrefsProvider.get(), settingsManagerProvider.get());
    }
}
