package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import java.util.Locale;

import app.prefs.AppPreferences;

public final class LocaleFactory implements Provider<kotlinx.coroutines.flow.StateFlow<Locale>> {
  private final PlaybackControllerModule module;

  private final Provider<AppPreferences> sharedPrefsProvider;

  public LocaleFactory(PlaybackControllerModule module,
      Provider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static LocaleFactory create(PlaybackControllerModule module,
      Provider<AppPreferences> sharedPrefsProvider) {
    return new LocaleFactory(module, sharedPrefsProvider);
  }

  /**
   * The locale flow comes from createLocale over the given AppPreferences. This class adds no
   * caching, so each get() returns a fresh result from the module.
   */
  public static kotlinx.coroutines.flow.StateFlow<Locale> provideLocale(PlaybackControllerModule instance,
      AppPreferences sharedPrefs) {
    return Preconditions.checkNotNullFromProvides(instance.createLocale(sharedPrefs));
  }

  @Override
  public kotlinx.coroutines.flow.StateFlow<Locale> get() {
    return provideLocale(module, sharedPrefsProvider.get());
  }
}
