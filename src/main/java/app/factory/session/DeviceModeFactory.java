package app.factory.session;

import javax.inject.Provider;

import app.prefs.AppPreferences;

import vd.a_2;

/**
 * Builds a DeviceMode, a new one per get() call.
 */
public final class DeviceModeFactory implements a_2<DeviceMode> {

    private final a_2<Boolean> isTabletProvider;

    private final a_2<AppPreferences> sharedPrefsProvider;

    public DeviceModeFactory(a_2<Boolean> isTabletProvider, a_2<AppPreferences> sharedPrefsProvider) {
        this.isTabletProvider = isTabletProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static DeviceModeFactory create(a_2<Boolean> isTabletProvider, a_2<AppPreferences> sharedPrefsProvider) {
        return new DeviceModeFactory(isTabletProvider, sharedPrefsProvider);
    }

    /**
     * isTablet is a primitive boolean, so its value is fixed at build time.
     */
    public static DeviceMode newInstance(boolean isTablet, AppPreferences sharedPrefs) {
        return new DeviceMode(isTablet, sharedPrefs);
    }

    @Override
    public DeviceMode get() {
        // The Boolean from isTabletProvider is unboxed here. A null value throws
        // NullPointerException.
        return newInstance(isTabletProvider.get(), sharedPrefsProvider.get());
    }
}
