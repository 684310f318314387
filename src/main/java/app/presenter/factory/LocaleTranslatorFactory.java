/*
 * Builds a TimeLabelProvider from a Translator and a StateFlow of the preferred Locale, resolving
 * both providers on each get and passing them to the constructor through newInstance.
 */
package app.presenter.factory;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import app.di3.Translator;

public final class LocaleTranslatorFactory implements javax.inject.Provider<TimeLabelProvider> {
  private final javax.inject.Provider<Translator> translatorProvider;

  /**
   * Passes the StateFlow itself rather than a Locale value, so the built object receives the flow
   * and not a snapshot read here.
   */
  private final javax.inject.Provider<StateFlow<Locale>> preferredLocaleProvider;

  public LocaleTranslatorFactory(javax.inject.Provider<Translator> translatorProvider,
      javax.inject.Provider<StateFlow<Locale>> preferredLocaleProvider) {
    this.translatorProvider = translatorProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
  }

  public static LocaleTranslatorFactory create(javax.inject.Provider<Translator> translatorProvider,
      javax.inject.Provider<StateFlow<Locale>> preferredLocaleProvider) {
    return new LocaleTranslatorFactory(translatorProvider, preferredLocaleProvider);
  }

  public static TimeLabelProvider newInstance(Translator translator,
      StateFlow<Locale> preferredLocale) {
    return new TimeLabelProvider(translator, preferredLocale);
  }

  @Override
  public TimeLabelProvider get() {
    return newInstance(translatorProvider.get(), preferredLocaleProvider.get());
  }
}
