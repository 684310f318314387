package app.di.viewmodel;

import app.di3.Translator;

import vd.a_2;

/**
 * Sets the activity's translator field, replacing any earlier value.
 */
public final class TranslatedActivityInjector {
  private a_2<Translator> translatorProvider;

  public static void injectTranslator(TranslatedActivity translatedActivity,
      Translator translator) {
    translatedActivity.translator = translator;
  }
}
