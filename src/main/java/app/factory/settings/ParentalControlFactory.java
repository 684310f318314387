package app.factory.settings;

import app.di3.ParentalControlDataAccess;

import vd.a_2;

import manager.SettingsManager;

/**
 * Produces a ParentalPinChecker. Every get() builds a new one from freshly resolved dependencies.
 */
public final class ParentalControlFactory implements a_2<ParentalPinChecker> {

    private final a_2<SettingsManager> settingsManagerProvider;

    private final a_2<Boolean> parentalControlEnabledProvider;

    private final a_2<ParentalControlDataAccess> parentalControlDataAccessProvider;

    public ParentalControlFactory(a_2<SettingsManager> settingsManagerProvider,
                                  a_2<Boolean> parentalControlEnabledProvider,
                                  a_2<ParentalControlDataAccess> parentalControlDataAccessProvider) {
        this.settingsManagerProvider = settingsManagerProvider;
        this.parentalControlEnabledProvider = parentalControlEnabledProvider;
        this.parentalControlDataAccessProvider = parentalControlDataAccessProvider;
    }

    public static ParentalControlFactory create(a_2<SettingsManager> settingsManagerProvider,
                                                a_2<Boolean> parentalControlEnabledProvider,
                                                a_2<ParentalControlDataAccess> parentalControlDataAccessProvider) {
        return new ParentalControlFactory(settingsManagerProvider,
                parentalControlEnabledProvider, parentalControlDataAccessProvider);
    }

    /**
     * The flag is taken as a primitive boolean, so its value is fixed for the life of the returned
     * checker.
     */
    public static ParentalPinChecker newInstance(SettingsManager settingsManager,
                                                 boolean parentalControlEnabled,
                                                 ParentalControlDataAccess parentalControlDataAccess) {
        return new ParentalPinChecker(settingsManager, parentalControlEnabled, parentalControlDataAccess);
    }

    @Override
    public ParentalPinChecker get() {
        // The Boolean from parentalControlEnabledProvider is unboxed here. A null value throws
        // NullPointerException before any checker is built.
        return newInstance(settingsManagerProvider.get(), parentalControlEnabledProvider.get(), parentalControlDataAccessProvider.get());
    }
}
