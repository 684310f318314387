package app.presentation;

import app.prefs.AppPreferences;

import vd.a_2;

public final class SharedPrefsPresenterInjector {
   private a_2<AppPreferences> sharedPrefsProvider;

   /**
    * Overwrites the view's field directly; a null argument is stored as given.
    */
   public static void injectSharedPrefs(EnvironmentOverlayView view, AppPreferences sharedPrefs) {
      view.sharedPrefs = sharedPrefs;
   }
}
