/*
 * Supplies a LanguageTrackSelector built by AppModule.provideDateFormatter from a
 * PreferredLocaleFlow of Locale and the AppPreferences. get() resolves the locale flow and the
 * preferences on every call and forwards them. A null module result is rejected with
 * NullPointerException.
 */
package app.di3;

import app.player.tracks.LanguageTrackSelector;
import app.prefs.AppPreferences;
import dagger.internal.Preconditions;
import java.util.Locale;
import javax.inject.Provider;
import locale.PreferredLocaleFlow;

public final class LocaleHelperFactory implements Provider<LanguageTrackSelector> {
  private final AppModule module;
  /**
   * The type argument Locale is part of the provider type, so only a binding for
   * PreferredLocaleFlow<Locale> can be passed here.
   */
  private final Provider<PreferredLocaleFlow<Locale>> appLocaleProvider;
  private final Provider<AppPreferences> sharedPrefsProvider;

  public LocaleHelperFactory(AppModule module,
      Provider<PreferredLocaleFlow<Locale>> appLocaleProvider,
      Provider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.appLocaleProvider = appLocaleProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static LocaleHelperFactory create(AppModule module,
      Provider<PreferredLocaleFlow<Locale>> appLocaleProvider,
      Provider<AppPreferences> sharedPrefsProvider) {
    return new LocaleHelperFactory(module, appLocaleProvider, sharedPrefsProvider);
  }

  public static LanguageTrackSelector provideLocaleHelper(AppModule module, PreferredLocaleFlow<Locale> appLocale, AppPreferences prefs) {
    return Preconditions.checkNotNullFromProvides(module.provideDateFormatter(appLocale, prefs));
  }

  @Override
  public LanguageTrackSelector get() {
    return provideLocaleHelper(module, appLocaleProvider.get(), sharedPrefsProvider.get());
  }
}
