/*
 * Creates ParentalGuidanceViewModel objects from app preferences and a settings manager. The two
 * providers are stored up front and resolved only inside get(). Their values go through
 * newInstance to the ParentalGuidanceViewModel constructor, giving a new view model on every call.
 */
package app.factory.settings;

import javax.inject.Provider;
import app.prefs.AppPreferences;


import manager.SettingsManager;

public final class PrefsSettingsFactory implements Provider<ParentalGuidanceViewModel> {

    private final Provider<AppPreferences> sharedPrefsProvider;

    private final Provider<SettingsManager> settingsManagerProvider;

    public PrefsSettingsFactory(Provider<AppPreferences> sharedPrefsProvider,
                                Provider<SettingsManager> settingsManagerProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.settingsManagerProvider = settingsManagerProvider;
    }

    public static PrefsSettingsFactory create(Provider<AppPreferences> sharedPrefsProvider,
                                              Provider<SettingsManager> settingsManagerProvider) {
        return new PrefsSettingsFactory(sharedPrefsProvider, settingsManagerProvider);
    }

    /**
     * Usable without providers when both objects already exist.
     */
    public static ParentalGuidanceViewModel newInstance(AppPreferences sharedPrefs, SettingsManager settingsManager) {
        return new ParentalGuidanceViewModel(sharedPrefs, settingsManager);
    }

    @Override
    public ParentalGuidanceViewModel get() {
        // Preferences are resolved first, and a throw there skips the settings manager provider.
        return newInstance(sharedPrefsProvider.get(), settingsManagerProvider.get());
    }
}
