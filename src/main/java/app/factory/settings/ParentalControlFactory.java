/*
 * Builds ParentalPinChecker objects from a settings manager, an enabled flag and a data-access
 * object. The constructor stores the three providers. get() reads a value from each and hands them
 * through newInstance to the ParentalPinChecker constructor. Every call returns a new checker
 * built with whatever value the flag provider returns at that moment.
 */
package app.factory.settings;

import javax.inject.Provider;
import app.di3.ParentalControlDataAccess;


import manager.SettingsManager;

public final class ParentalControlFactory implements Provider<ParentalPinChecker> {

    private final Provider<SettingsManager> settingsManagerProvider;

    /**
     * Unboxed to boolean on the way into newInstance. A null from this provider throws
     * NullPointerException inside get(), after settingsManagerProvider has already been called,
     * and no checker is built.
     */
    private final Provider<Boolean> parentalControlEnabledProvider;

    private final Provider<ParentalControlDataAccess> parentalControlDataAccessProvider;

    public ParentalControlFactory(Provider<SettingsManager> settingsManagerProvider,
                                  Provider<Boolean> parentalControlEnabledProvider,
                                  Provider<ParentalControlDataAccess> parentalControlDataAccessProvider) {
        this.settingsManagerProvider = settingsManagerProvider;
        this.parentalControlEnabledProvider = parentalControlEnabledProvider;
        this.parentalControlDataAccessProvider = parentalControlDataAccessProvider;
    }

    public static ParentalControlFactory create(Provider<SettingsManager> settingsManagerProvider,
                                                Provider<Boolean> parentalControlEnabledProvider,
                                                Provider<ParentalControlDataAccess> parentalControlDataAccessProvider) {
        return new ParentalControlFactory(settingsManagerProvider,
                parentalControlEnabledProvider, parentalControlDataAccessProvider);
    }

    /**
     * Takes a primitive boolean, so a caller of this method cannot pass null for the flag.
     */
    public static ParentalPinChecker newInstance(SettingsManager settingsManager,
                                                 boolean parentalControlEnabled,
                                                 ParentalControlDataAccess parentalControlDataAccess) {
        return new ParentalPinChecker(settingsManager, parentalControlEnabled, parentalControlDataAccess);
    }

    @Override
    public ParentalPinChecker get() {
        return newInstance(settingsManagerProvider.get(), parentalControlEnabledProvider.get(), parentalControlDataAccessProvider.get());
    }
}
