package app.notifications;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import app.di3.Translator;

import app.factory.config.ProvisionRepository;

import vd.a_2;

/**
 * Every get() builds a fresh NotificationPresenter; no instance is kept between calls.
 */
public final class NotificationPresenterFactory implements a_2 {
   private final a_2<NotificationManagerCompat> notificationManagerProvider;
   private final a_2<ProvisionRepository> repositoryProvider;
   private final a_2<Translator> translatorProvider;
   private final a_2<LifecycleOwner> appLifecycleOwnerProvider;

   public NotificationPresenterFactory(a_2<NotificationManagerCompat> notificationManagerProvider, a_2<ProvisionRepository> repositoryProvider, a_2<Translator> translatorProvider, a_2<LifecycleOwner> appLifecycleOwnerProvider) {
      this.notificationManagerProvider = notificationManagerProvider;
      this.repositoryProvider = repositoryProvider;
      this.translatorProvider = translatorProvider;
      this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
   }

   public static NotificationPresenterFactory create(a_2<NotificationManagerCompat> notificationManagerProvider, a_2<ProvisionRepository> repositoryProvider, a_2<Translator> translatorProvider, a_2<LifecycleOwner> appLifecycleOwnerProvider) {
      return new NotificationPresenterFactory(notificationManagerProvider, repositoryProvider, translatorProvider, appLifecycleOwnerProvider);
   }

   /**
    * Static so callers already holding the four values can skip this factory; argument order
    * follows the presenter constructor.
    */
   public static NotificationPresenter createPresenter(NotificationManagerCompat notificationManager, ProvisionRepository repository, Translator translator, LifecycleOwner appLifecycleOwner) {
      return new NotificationPresenter(notificationManager, repository, translator, appLifecycleOwner);
   }

   @Override
   public NotificationPresenter get() {
      // Calls get() once on each input per call, in constructor order, passing any null through
      // unchanged.
      return createPresenter(this.notificationManagerProvider.get(), this.repositoryProvider.get(), this.translatorProvider.get(), this.appLifecycleOwnerProvider.get());
   }
}
