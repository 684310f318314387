/*
 * Builds an AssetLabels from a Translator, the app preferences, a NewTranslationsEvent, an
 * EntitlementsController and a CoroutineScope. get resolves the five providers in that order and
 * passes the values unchanged to newInstance, which calls the AssetLabels constructor. Each get
 * yields a new AssetLabels that receives whatever scope the scope provider returns at that moment;
 * this factory neither keeps nor cancels that scope.
 */
package app.presenter.factory;

import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

import app.prefs.AppPreferences;

import app.factory.EntitlementsController;

import app.di3.Translator;

public final class EntitlementsPresenterFactory implements Provider<AssetLabels> {
  private final Provider<Translator> translatorProvider;

  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<app.translations.NewTranslationsEvent> newTranslationsEventProvider;

  private final Provider<EntitlementsController> entitlementsControllerProvider;

  /**
   * Fetched at get time rather than at construction, so objects built by separate get calls share
   * a scope only if the provider returns the same one.
   */
  private final Provider<CoroutineScope> scopeProvider;

  public EntitlementsPresenterFactory(Provider<Translator> translatorProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<app.translations.NewTranslationsEvent> newTranslationsEventProvider,
      Provider<EntitlementsController> entitlementsControllerProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.translatorProvider = translatorProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.newTranslationsEventProvider = newTranslationsEventProvider;
    this.entitlementsControllerProvider = entitlementsControllerProvider;
    this.scopeProvider = scopeProvider;
  }

  public static EntitlementsPresenterFactory create(Provider<Translator> translatorProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<app.translations.NewTranslationsEvent> newTranslationsEventProvider,
      Provider<EntitlementsController> entitlementsControllerProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new EntitlementsPresenterFactory(translatorProvider, sharedPrefsProvider, newTranslationsEventProvider, entitlementsControllerProvider, scopeProvider);
  }

  /**
   * Lets a caller build AssetLabels from values it already has, for example a test scope, without
   * setting up any providers.
   */
  public static AssetLabels newInstance(Translator translator,
      AppPreferences sharedPrefs, app.translations.NewTranslationsEvent newTranslationsEvent,
      EntitlementsController entitlementsController, CoroutineScope scope) {
    return new AssetLabels(translator, sharedPrefs, newTranslationsEvent, entitlementsController, scope);
  }

  @Override
  public AssetLabels get() {
    return newInstance(translatorProvider.get(), sharedPrefsProvider.get(), newTranslationsEventProvider.get(), entitlementsControllerProvider.get(), scopeProvider.get());
  }
}
