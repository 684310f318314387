/*
 * Creates DeviceMode objects from a tablet flag and app preferences. Both are read from their
 * providers each time get() runs and passed through newInstance to the DeviceMode constructor.
 */
package app.factory.session;

import javax.inject.Provider;

import app.prefs.AppPreferences;


public final class DeviceModeFactory implements Provider<DeviceMode> {

    /**
     * Its Boolean is unboxed to boolean for newInstance, so a null value throws
     * NullPointerException inside get().
     */
    private final Provider<Boolean> isTabletProvider;

    private final Provider<AppPreferences> sharedPrefsProvider;

    public DeviceModeFactory(Provider<Boolean> isTabletProvider, Provider<AppPreferences> sharedPrefsProvider) {
        this.isTabletProvider = isTabletProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static DeviceModeFactory create(Provider<Boolean> isTabletProvider, Provider<AppPreferences> sharedPrefsProvider) {
        return new DeviceModeFactory(isTabletProvider, sharedPrefsProvider);
    }

    public static DeviceMode newInstance(boolean isTablet, AppPreferences sharedPrefs) {
        return new DeviceMode(isTablet, sharedPrefs);
    }

    @Override
    public DeviceMode get() {
        return newInstance(isTabletProvider.get(), sharedPrefsProvider.get());
    }
}
