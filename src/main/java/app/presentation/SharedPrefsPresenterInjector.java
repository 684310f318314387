/*
 * Assigns a given AppPreferences instance directly to an EnvironmentOverlayView's sharedPrefs
 * field, injecting it from outside the view.
 */
package app.presentation;

import javax.inject.Provider;
import app.prefs.AppPreferences;


public final class SharedPrefsPresenterInjector {
   private Provider<AppPreferences> sharedPrefsProvider;

   public static void injectSharedPrefs(EnvironmentOverlayView view, AppPreferences sharedPrefs) {
      view.sharedPrefs = sharedPrefs;
   }
}
