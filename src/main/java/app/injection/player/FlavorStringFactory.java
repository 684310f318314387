package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import flavor.FlavorConstants;
import app.prefs.AppPreferences;

/**
 * Supplies a plain String taken from resolveStringOverride, using the flavor constants and
 * AppPreferences. Because the bound type is just String, its type alone does not tell it apart from
 * other String providers.
 */
public final class FlavorStringFactory implements Provider<String> {
  private final PlaybackControllerModule module;

  private final Provider<FlavorConstants> flavorConstantsProvider;

  private final Provider<AppPreferences> sharedPrefsProvider;

  public FlavorStringFactory(PlaybackControllerModule module,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static FlavorStringFactory create(PlaybackControllerModule module,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<AppPreferences> sharedPrefsProvider) {
    return new FlavorStringFactory(module, flavorConstantsProvider, sharedPrefsProvider);
  }

  public static String provideFlavorString(PlaybackControllerModule instance,
      FlavorConstants flavorConstants, AppPreferences sharedPrefs) {
    return Preconditions.checkNotNullFromProvides(instance.resolveStringOverride(flavorConstants, sharedPrefs));
  }

  @Override
  public String get() {
    return provideFlavorString(module, flavorConstantsProvider.get(), sharedPrefsProvider.get());
  }
}
