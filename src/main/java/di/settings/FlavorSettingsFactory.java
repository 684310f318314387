/*
 * Supplies FlavorSettings built from FlavorConstants, a SettingsManager and AppPreferences. The
 * providers are stored at construction and resolved on each get(). Their values go straight
 * through newInstance to the FlavorSettings constructor, so every call produces a new object.
 */
package di.settings;

import manager.SettingsManager;

import flavor.FlavorConstants;

import javax.inject.Provider;

import app.prefs.AppPreferences;

public final class FlavorSettingsFactory implements Provider<FlavorSettings> {
  private final Provider<FlavorConstants> flavorConstantsProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  /**
   * Yields the AppPreferences value passed as the third constructor argument.
   */
  private final Provider<AppPreferences> sharedPrefsProvider;

  public FlavorSettingsFactory(
      Provider<FlavorConstants> flavorConstantsProvider, Provider<SettingsManager> settingsManagerProvider, Provider<AppPreferences> sharedPrefsProvider) {
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public FlavorSettings get() {
    return newInstance(flavorConstantsProvider.get(), settingsManagerProvider.get(), sharedPrefsProvider.get());
  }

  public static FlavorSettingsFactory create(
      Provider<FlavorConstants>flavorConstantsProvider, Provider<SettingsManager> settingsManagerProvider, Provider<AppPreferences> sharedPrefsProvider) {
    return new FlavorSettingsFactory(flavorConstantsProvider, settingsManagerProvider, sharedPrefsProvider);
  }

  /**
   * Static path for callers that already have all three values. It adds no checks, so the
   * arguments, null included, reach the FlavorSettings constructor unchanged.
   */
  public static FlavorSettings newInstance(
      FlavorConstants flavorConstants, SettingsManager settingsManager, AppPreferences sharedPrefs) {
    return new FlavorSettings(flavorConstants, settingsManager, sharedPrefs);
  }
}
