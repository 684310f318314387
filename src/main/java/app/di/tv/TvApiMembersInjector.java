/*
 * Static setters that each write one dependency into a BaseTvFragment. That class is in another
 * package, so its translator, sharedPrefs and flavorConstants fields must be public. The setters
 * do not depend on one another and store their argument unchecked, including null.
 */
package app.di.tv;

import app.di3.Translator;

import app.prefs.AppPreferences;

import app.norvator.tv.norvator.tvapi.BaseTvFragment;

import flavor.FlavorConstants;

import javax.inject.Provider;

public final class TvApiMembersInjector {
    private Provider<Translator> translatorProvider;
    private Provider<AppPreferences> sharedPrefsProvider;
    private Provider<FlavorConstants> flavorConstantsProvider;

    public static void injectTranslator(BaseTvFragment instance, Translator translator) {
        instance.translator = translator;
    }

    public static void injectSharedPrefs(BaseTvFragment instance, AppPreferences sharedPrefs) {
        instance.sharedPrefs = sharedPrefs;
    }

    public static void injectFlavorConstants(BaseTvFragment instance, FlavorConstants flavorConstants) {
        instance.flavorConstants = flavorConstants;
    }
}
