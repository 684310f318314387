/*
 * Supplies DevicesListStore objects by pairing a DevicesListTransaction with AppPreferences. The
 * constructor and create() only keep the two providers; each get() call asks both afresh, and
 * newInstance then constructs a fresh store from the results.
 */
package di.devices;

import javax.inject.Provider;

import app.prefs.AppPreferences;

import app.stopmarker.DevicesListTransaction;

public final class DevicesListFactory implements Provider<DevicesListStore> {
  private final Provider<DevicesListTransaction> devicesListTransactionProvider;

  private final Provider<AppPreferences> sharedPrefsProvider;

  public DevicesListFactory(
      Provider<DevicesListTransaction> devicesListTransactionProvider,
      Provider<AppPreferences> sharedPrefsProvider) {
    this.devicesListTransactionProvider = devicesListTransactionProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public DevicesListStore get() {
    // The transaction provider is asked before the preferences provider, matching the argument
    // order that newInstance and the DevicesListStore constructor expect.
    return newInstance(devicesListTransactionProvider.get(), sharedPrefsProvider.get());
  }

  public static DevicesListFactory create(
      Provider<DevicesListTransaction> devicesListTransactionProvider,
      Provider<AppPreferences> sharedPrefsProvider) {
    return new DevicesListFactory(devicesListTransactionProvider, sharedPrefsProvider);
  }

  public static DevicesListStore newInstance(
      DevicesListTransaction devicesListTransaction, AppPreferences sharedPrefs) {
    return new DevicesListStore(devicesListTransaction, sharedPrefs);
  }
}
