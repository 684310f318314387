/*
 * Assigns the given Translator to a TranslatedActivity's translator field, overwriting whatever
 * was there; nothing else is touched.
 */
package app.di.viewmodel;

import javax.inject.Provider;
import app.di3.Translator;


public final class TranslatedActivityInjector {
  private Provider<Translator> translatorProvider;

  public static void injectTranslator(TranslatedActivity translatedActivity,
      Translator translator) {
    translatedActivity.translator = translator;
  }
}
