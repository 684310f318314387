/*
 * Supplies DetailsTarget instances from six providers: translator, rent manager, flavor constants,
 * app preferences, Application and the preferred-locale StateFlow. get reads every provider on
 * each call and passes the results to newInstance, which builds a new DetailsTarget, so each call
 * returns a distinct object. create is a static wrapper around the constructor that stores the
 * providers.
 */
package app.norvator.tv.norvator.tvapi.details;

import android.app.Application;

import app.prefs.AppPreferences;

import rent.RentManager;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import flavor.FlavorConstants;

import app.di3.Translator;

import javax.inject.Provider;

public final class DetailsFactory implements Provider<DetailsTarget> {
  private final Provider<Translator> translatorProvider;

  private final Provider<RentManager> rentManagerProvider;

  private final Provider<FlavorConstants> flavorConstantsProvider;

  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<Application> applicationProvider;

  /**
   * Provides a StateFlow rather than a Locale, so the target is handed the observable preferred
   * locale, not a snapshot of it.
   */
  private final Provider<StateFlow<Locale>> preferredLocaleProvider;

  public DetailsFactory(Provider<Translator> translatorProvider,
      Provider<RentManager> rentManagerProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<AppPreferences> sharedPrefsProvider, Provider<Application> applicationProvider,
      Provider<StateFlow<Locale>> preferredLocaleProvider) {
    this.translatorProvider = translatorProvider;
    this.rentManagerProvider = rentManagerProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.applicationProvider = applicationProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
  }

  public static DetailsFactory create(Provider<Translator> translatorProvider,
      Provider<RentManager> rentManagerProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<AppPreferences> sharedPrefsProvider, Provider<Application> applicationProvider,
      Provider<StateFlow<Locale>> preferredLocaleProvider) {
    return new DetailsFactory(translatorProvider, rentManagerProvider, flavorConstantsProvider, sharedPrefsProvider, applicationProvider, preferredLocaleProvider);
  }

  public static DetailsTarget newInstance(Translator translator,
      RentManager rentManager, FlavorConstants flavorConstants, AppPreferences sharedPrefs,
      Application application, StateFlow<Locale> preferredLocale) {
    // The argument order follows the DetailsTarget constructor: translator, rent manager, flavor
    // constants, preferences, application, then the locale flow.
    return new DetailsTarget(translator, rentManager, flavorConstants, sharedPrefs, application, preferredLocale);
  }

  @Override
  public DetailsTarget get() {
    // Each provider is asked once per get call, in the same order as the constructor parameters.
    return newInstance(translatorProvider.get(), rentManagerProvider.get(), flavorConstantsProvider.get(), sharedPrefsProvider.get(), applicationProvider.get(), preferredLocaleProvider.get());
  }
}
