/*
 * Builds NotificationPresenter instances from four dependencies, each obtained through its own
 * Provider. The static create method stores the providers. Calls to get then resolve every
 * provider and pass the results to createPresenter. The static createPresenter can also be called
 * directly with ready values, bypassing the providers.
 */
package app.notifications;

import javax.inject.Provider;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import app.di3.Translator;

import app.factory.config.ProvisionRepository;


public final class NotificationPresenterFactory implements Provider {
   private final Provider<NotificationManagerCompat> notificationManagerProvider;
   private final Provider<ProvisionRepository> repositoryProvider;
   private final Provider<Translator> translatorProvider;
   private final Provider<LifecycleOwner> appLifecycleOwnerProvider;

   public NotificationPresenterFactory(Provider<NotificationManagerCompat> notificationManagerProvider, Provider<ProvisionRepository> repositoryProvider, Provider<Translator> translatorProvider, Provider<LifecycleOwner> appLifecycleOwnerProvider) {
      this.notificationManagerProvider = notificationManagerProvider;
      this.repositoryProvider = repositoryProvider;
      this.translatorProvider = translatorProvider;
      this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
   }

   public static NotificationPresenterFactory create(Provider<NotificationManagerCompat> notificationManagerProvider, Provider<ProvisionRepository> repositoryProvider, Provider<Translator> translatorProvider, Provider<LifecycleOwner> appLifecycleOwnerProvider) {
      return new NotificationPresenterFactory(notificationManagerProvider, repositoryProvider, translatorProvider, appLifecycleOwnerProvider);
   }

   /**
    * Argument order must match the NotificationPresenter constructor: notification manager,
    * repository, translator, then lifecycle owner.
    */
   public static NotificationPresenter createPresenter(NotificationManagerCompat notificationManager, ProvisionRepository repository, Translator translator, LifecycleOwner appLifecycleOwner) {
      return new NotificationPresenter(notificationManager, repository, translator, appLifecycleOwner);
   }

   @Override
   public NotificationPresenter get() {
      // Every call asks each provider anew and builds a new presenter, so whether presenters share
      // dependencies depends on how those providers scope their objects.
      return createPresenter(this.notificationManagerProvider.get(), this.repositoryProvider.get(), this.translatorProvider.get(), this.appLifecycleOwnerProvider.get());
   }
}
