package app.notifications;

import app.di3.Translator;

import vd.a_2;

public final class NotificationControllerInjector {
   private a_2<Translator> translatorProvider;

   /**
    * Overwrites the controller's field directly; a null argument is stored as given.
    */
   public static void injectTranslator(NotificationController controller, Translator translator) {
      controller.translator = translator;
   }
}
