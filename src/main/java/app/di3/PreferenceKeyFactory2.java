/*
 * Supplies a String read by AppModule.getStoredSetting from AppPreferences. The preferences are
 * taken from spProvider on each get() call, so the string is whatever the module returns at that
 * moment. A null value throws NullPointerException rather than being provided.
 */
package app.di3;

import app.prefs.AppPreferences;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferenceKeyFactory2 implements Provider<String> {
  private final AppModule module;
  private final Provider<AppPreferences> spProvider;

  public PreferenceKeyFactory2(AppModule module, Provider<AppPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  public static PreferenceKeyFactory2 create(AppModule module,
      Provider<AppPreferences> spProvider) {
    return new PreferenceKeyFactory2(module, spProvider);
  }

  public static String providePreferenceKey(AppModule module, AppPreferences sp2) {
    return Preconditions.checkNotNullFromProvides(module.getStoredSetting(sp2));
  }

  @Override
  public String get() {
    return providePreferenceKey(module, spProvider.get());
  }
}
