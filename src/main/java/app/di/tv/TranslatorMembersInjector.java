/*
 * Sets the translator field of a TvApiFilterView, a type in this same package, through one static
 * method.
 */
package app.di.tv;

import app.di3.Translator;

import javax.inject.Provider;

public final class TranslatorMembersInjector {
    private Provider<Translator> translatorProvider;

    public static void injectTranslator(TvApiFilterView instance, Translator translator) {
        instance.translator = translator;
    }
}
