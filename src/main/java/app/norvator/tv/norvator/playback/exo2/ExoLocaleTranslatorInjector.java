/*
 * Static helpers that write the preferred-locale StateFlow and the Translator directly into fields
 * of a given ExoTrackNameProvider, one field per method, with no checks on the values.
 */
package app.norvator.tv.norvator.playback.exo2;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import app.di3.Translator;

import javax.inject.Provider;

public final class ExoLocaleTranslatorInjector {
  private Provider<StateFlow<Locale>> prefferedLocaleProvider;

  public static void injectPreferredLocale(ExoTrackNameProvider instance,
      StateFlow<Locale> preferredLocale) {
    instance.prefferedLocale = preferredLocale;
  }

  public static void injectTranslator(ExoTrackNameProvider instance, Translator translator) {
    instance.translator = translator;
  }

  private Provider<Translator> translatorProvider;
}
