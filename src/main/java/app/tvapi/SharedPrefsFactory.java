package app.tvapi;

import inject.Provider;

import app.prefs.AppPreferences;

/**
 * Creates a new BaseUrlHelper on every get(), reading preferences from the provider at call time.
 */
public final class SharedPrefsFactory implements Provider<BaseUrlHelper> {
  private final Provider<AppPreferences> sharedPrefsProvider;

  public SharedPrefsFactory(Provider<AppPreferences> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public BaseUrlHelper get() {
    return newInstance(sharedPrefsProvider.get());
  }

  public static SharedPrefsFactory create(Provider<AppPreferences> sharedPrefsProvider) {
    return new SharedPrefsFactory(sharedPrefsProvider);
  }

  public static BaseUrlHelper newInstance(AppPreferences sharedPrefs) {
    return new BaseUrlHelper(sharedPrefs);
  }
}
