package app.injection.player;

import java.util.Locale;

import app.prefs.SharedPrefs;

public final class LocaleFactory implements vd.a_2<he.m0_2<Locale>> {
  private final PlaybackControllerModule module;

  private final vd.a_2<SharedPrefs> sharedPrefsProvider;

  public LocaleFactory(PlaybackControllerModule module,
      vd.a_2<SharedPrefs> sharedPrefsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static LocaleFactory create(PlaybackControllerModule module,
      vd.a_2<SharedPrefs> sharedPrefsProvider) {
    return new LocaleFactory(module, sharedPrefsProvider);
  }

  /**
   * The locale flow comes from createLocale over the given SharedPrefs. This class adds no
   * caching, so each get() returns a fresh result from the module.
   */
  public static he.m0_2<Locale> provideLocale(PlaybackControllerModule instance,
      SharedPrefs sharedPrefs) {
    return mc.e_2.e(instance.createLocale(sharedPrefs));
  }

  @Override
  public he.m0_2<Locale> get() {
    return provideLocale(module, sharedPrefsProvider.get());
  }
}
