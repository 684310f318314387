/*
 * Writes a given Translator directly into a NotificationController's translator field, performing
 * field injection.
 */
package app.notifications;

import javax.inject.Provider;
import app.di3.Translator;


public final class NotificationControllerInjector {
   private Provider<Translator> translatorProvider;

   public static void injectTranslator(NotificationController controller, Translator translator) {
      controller.translator = translator;
   }
}
