package app.presenter.factory;

import he.m0_2;

import java.util.Locale;

import app.di3.Translator;

/**
 * Builds a TimeLabelProvider. The preferred locale is passed on still inside its m0_2 wrapper
 * rather than as a resolved Locale, so reading the actual Locale is left to TimeLabelProvider.
 */
public final class LocaleTranslatorFactory implements vd.Provider<TimeLabelProvider> {
  private final vd.Provider<Translator> translatorProvider;

  private final vd.Provider<m0_2<Locale>> preferredLocaleProvider;

  public LocaleTranslatorFactory(vd.Provider<Translator> translatorProvider,
      vd.Provider<m0_2<Locale>> preferredLocaleProvider) {
    this.translatorProvider = translatorProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
  }

  public static LocaleTranslatorFactory create(vd.Provider<Translator> translatorProvider,
      vd.Provider<m0_2<Locale>> preferredLocaleProvider) {
    return new LocaleTranslatorFactory(translatorProvider, preferredLocaleProvider);
  }

  public static TimeLabelProvider newInstance(Translator translator,
      m0_2<Locale> preferredLocale) {
    return new TimeLabelProvider(translator, preferredLocale);
  }

  @Override
  public TimeLabelProvider get() {
    return newInstance(translatorProvider.get(), preferredLocaleProvider.get());
  }
}
