/*
 * Builds a BaseUrlHelper from a SharedPrefs instance; get() pulls a SharedPrefs from the wrapped
 * provider on each call and hands it to newInstance, which constructs a new helper.
 */
package app.tvapi;

import javax.inject.Provider;

import app.prefs.SharedPrefs;

public final class SharedPrefsFactory implements Provider<BaseUrlHelper> {
  private final Provider<SharedPrefs> sharedPrefsProvider;

  public SharedPrefsFactory(Provider<SharedPrefs> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public BaseUrlHelper get() {
    return newInstance(sharedPrefsProvider.get());
  }

  public static SharedPrefsFactory create(Provider<SharedPrefs> sharedPrefsProvider) {
    return new SharedPrefsFactory(sharedPrefsProvider);
  }

  public static BaseUrlHelper newInstance(SharedPrefs sharedPrefs) {
    return new BaseUrlHelper(sharedPrefs);
  }
}
