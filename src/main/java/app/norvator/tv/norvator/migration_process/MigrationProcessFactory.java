/*
 * Supplies MigrationProcess instances built from providers of app preferences, the rebranding
 * event and the Application. get asks each provider for a value on every call and builds a new
 * MigrationProcess, so this class caches nothing. newInstance builds one directly from values
 * already at hand, and create is a static way to wrap the three providers in a factory.
 */
package app.norvator.tv.norvator.migration_process;

import android.app.Application;

import app.prefs.AppPreferences;

import javax.inject.Provider;

public final class MigrationProcessFactory implements Provider<MigrationProcess> {
  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<RebrandingEvent> rebrandingEventProvider;

  private final Provider<Application> applicationProvider;

  public MigrationProcessFactory(
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<RebrandingEvent> rebrandingEventProvider,
      Provider<Application> applicationProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.rebrandingEventProvider = rebrandingEventProvider;
    this.applicationProvider = applicationProvider;
  }

  public static MigrationProcessFactory create(
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<RebrandingEvent> rebrandingEventProvider,
      Provider<Application> applicationProvider) {
    return new MigrationProcessFactory(
        sharedPrefsProvider, rebrandingEventProvider, applicationProvider);
  }

  public static MigrationProcess newInstance(
      AppPreferences sharedPrefs, RebrandingEvent rebrandingEvent, Application application) {
    return new MigrationProcess(sharedPrefs, rebrandingEvent, application);
  }

  @Override
  public MigrationProcess get() {
    // The provider values are passed in constructor order: preferences, rebranding event, then
    // application.
    return newInstance(
        sharedPrefsProvider.get(), rebrandingEventProvider.get(), applicationProvider.get());
  }
}
