/*
 * Supplies the MediaRouteSelector that CastModule.provideMediaRouteSelector builds from the app
 * preferences, resolving the preferences again on each get. checkNotNullFromProvides makes a null
 * selector fail at once with NullPointerException instead of reaching callers.
 */
package app.di.cast;

import androidx.mediarouter.media.MediaRouteSelector;

import app.prefs.AppPreferences;

import dagger.internal.Preconditions;

public final class MediaRouteSelectorFactory implements javax.inject.Provider<MediaRouteSelector> {
  private final CastModule module;

  /**
   * Resolved at get time, not at construction, so each selector is built from the preferences
   * instance the provider returns when get is called.
   */
  private final javax.inject.Provider<AppPreferences> sharedPrefsProvider;

  public MediaRouteSelectorFactory(CastModule module,
      javax.inject.Provider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static MediaRouteSelectorFactory create(CastModule module,
      javax.inject.Provider<AppPreferences> sharedPrefsProvider) {
    return new MediaRouteSelectorFactory(module, sharedPrefsProvider);
  }

  public static MediaRouteSelector provideMediaRouteSelector(CastModule instance,
      AppPreferences sharedPrefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideMediaRouteSelector(sharedPrefs));
  }

  @Override
  public MediaRouteSelector get() {
    return provideMediaRouteSelector(module, sharedPrefsProvider.get());
  }
}
