/*
 * Sets the translator field of a Translatable directly, storing whatever value is passed, null
 * included.
 */
package app.content;

import javax.inject.Provider;
import app.di3.Translator;

public final class TranslatorInjector {
  private Provider<Translator> translatorProvider;

  public static void setTranslator(Translatable instance, Translator translator) {
    instance.translator = translator;
  }
}
