/*
 * Builds NotificationPresenter objects from five providers: a notification manager, a provisioning
 * repository, a translator, app preferences and a lifecycle owner. The constructor and the static
 * create only store the providers. get asks each one for a value at call time and hands them, in
 * constructor order, to newInstance, which calls the presenter constructor. Nothing is cached
 * here, so whether presenters share dependencies rests on what each provider returns.
 */
package app.di.notification;

import javax.inject.Provider;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import app.factory.config.ProvisionRepository;
import app.prefs.AppPreferences;

import app.di3.Translator;


public final class NotificationPresenterFactory implements Provider<NotificationPresenter> {
  private final Provider<NotificationManagerCompat> notificationManagerProvider;

  private final Provider<ProvisionRepository> repositoryProvider;

  private final Provider<Translator> translatorProvider;

  private final Provider<AppPreferences> sharedPrefsProvider;

  private final Provider<LifecycleOwner> appLifecycleOwnerProvider;

  public NotificationPresenterFactory(
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<ProvisionRepository> repositoryProvider, Provider<Translator> translatorProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<LifecycleOwner> appLifecycleOwnerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.translatorProvider = translatorProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
  }

  @Override
  public NotificationPresenter get() {
    // Every call yields a new presenter. The providers are read only now, so a provider that
    // throws fails this call rather than the factory's construction.
    return newInstance(notificationManagerProvider.get(), repositoryProvider.get(), translatorProvider.get(), sharedPrefsProvider.get(), appLifecycleOwnerProvider.get());
  }

  public static NotificationPresenterFactory create(
      Provider<NotificationManagerCompat> notificationManagerProvider,
      Provider<ProvisionRepository> repositoryProvider, Provider<Translator> translatorProvider,
      Provider<AppPreferences> sharedPrefsProvider,
      Provider<LifecycleOwner> appLifecycleOwnerProvider) {
    return new NotificationPresenterFactory(notificationManagerProvider, repositoryProvider, translatorProvider, sharedPrefsProvider, appLifecycleOwnerProvider);
  }

  /**
   * Works from already-resolved values without touching any provider; get delegates here.
   */
  public static NotificationPresenter newInstance(
      NotificationManagerCompat notificationManagerCompat,
      ProvisionRepository provisionRepository, Translator translator, AppPreferences sharedPrefs,
      LifecycleOwner appLifecycleOwner) {
    return new NotificationPresenter(notificationManagerCompat, provisionRepository, translator, sharedPrefs, appLifecycleOwner);
  }
}
