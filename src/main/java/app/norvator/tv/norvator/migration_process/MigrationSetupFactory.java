/*
 * Supplies EntitlementsController instances from providers of app preferences, the translator,
 * flavor constants and the migration deeplink use case. Each get call reads every provider anew
 * and constructs a fresh controller, so any sharing of dependencies depends only on what the
 * providers return. newInstance does the same from values already at hand, and create wraps the
 * four providers in a new factory.
 */
package app.norvator.tv.norvator.migration_process;

import app.prefs.AppPreferences;

import flavor.FlavorConstants;

import app.di3.Translator;

import deeplink.MigrationDeeplinkUseCase;

import javax.inject.Provider;

public final class MigrationSetupFactory implements Provider<EntitlementsController> {
  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<FlavorConstants> flavorConstantsProvider;

  private final Provider<MigrationDeeplinkUseCase> migrationDeeplinkUseCaseProvider;

  public MigrationSetupFactory(
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<Translator> translatorProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<MigrationDeeplinkUseCase> migrationDeeplinkUseCaseProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.translatorProvider = translatorProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.migrationDeeplinkUseCaseProvider = migrationDeeplinkUseCaseProvider;
  }

  public static MigrationSetupFactory create(
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<Translator> translatorProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<MigrationDeeplinkUseCase> migrationDeeplinkUseCaseProvider) {
    return new MigrationSetupFactory(
        sharedPrefsProvider,
        translatorProvider,
        flavorConstantsProvider,
        migrationDeeplinkUseCaseProvider);
  }

  public static EntitlementsController newInstance(
      AppPreferences sharedPrefs,
      Translator translator,
      FlavorConstants flavorConstants,
      MigrationDeeplinkUseCase migrationDeeplinkUseCase) {
    // The constructor takes the four values in exactly this order, preferences first and the
    // deeplink use case last.
    return new EntitlementsController(
        sharedPrefs, translator, flavorConstants, migrationDeeplinkUseCase);
  }

  @Override
  public EntitlementsController get() {
    return newInstance(
        sharedPrefsProvider.get(),
        translatorProvider.get(),
        flavorConstantsProvider.get(),
        migrationDeeplinkUseCaseProvider.get());
  }
}
