/*
 * Assembles AmplitudeSessionParams by passing preferences, an AppStateEvent, an int feature level
 * and a DeviceInfoProvider to AppModule.provideAmplitudeSession. get() draws all four inputs from
 * providers in that order and delegates to the static provideDeviceState. The module's answer must
 * be non-null, or Preconditions.checkNotNullFromProvides throws NullPointerException.
 */
package app.di3;

import javax.inject.Provider;
import amplitude.AmplitudeSessionParams;
import app.di.tv.AppStateEvent;
import app.prefs.AppPreferences;
import device.DeviceInfoProvider;
import dagger.internal.Preconditions;

public final class DeviceStateFactory implements Provider<AmplitudeSessionParams> {
	private final AppModule module;

	private final Provider<AppPreferences> sharedPrefsProvider;

	private final Provider<AppStateEvent> appStateEventProvider;

	/**
	 * This is a boxed Integer because it travels through a Provider, and it is unboxed to int when passed
	 * to provideDeviceState.
	 */
	private final Provider<Integer> featureLevelProvider;

	/**
	 * The field shares its name with the type it supplies, but it is a Provider, so each build
	 * calls get() on it once.
	 */
	private final Provider<DeviceInfoProvider> deviceInfoProvider;

	public DeviceStateFactory(AppModule module, Provider<AppPreferences> sharedPrefsProvider,
			Provider<AppStateEvent> appStateEventProvider,
			Provider<Integer> featureLevelProvider,
			Provider<DeviceInfoProvider> deviceInfoProvider) {
		this.module = module;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.appStateEventProvider = appStateEventProvider;
		this.featureLevelProvider = featureLevelProvider;
		this.deviceInfoProvider = deviceInfoProvider;
	}

	@Override
	public AmplitudeSessionParams get() {
		// The Integer from featureLevelProvider is auto-unboxed for the int parameter, so a
		// provider returning null throws NullPointerException here before the module is reached; a
		// value such as 7 arrives as the int 7.
		return provideDeviceState(module, sharedPrefsProvider.get(), appStateEventProvider.get(), featureLevelProvider.get(), deviceInfoProvider.get());
	}

	public static DeviceStateFactory create(AppModule module,
			Provider<AppPreferences> sharedPrefsProvider,
			Provider<AppStateEvent> appStateEventProvider,
			Provider<Integer> featureLevelProvider,
			Provider<DeviceInfoProvider> deviceInfoProvider) {
		return new DeviceStateFactory(module, sharedPrefsProvider, appStateEventProvider, featureLevelProvider, deviceInfoProvider);
	}

	public static AmplitudeSessionParams provideDeviceState(AppModule instance,
			AppPreferences sharedPrefs, AppStateEvent appStateEvent, int featureLevel,
			DeviceInfoProvider deviceInfoProvider) {
		return Preconditions.checkNotNullFromProvides(instance.provideAmplitudeSession(sharedPrefs, appStateEvent, featureLevel, deviceInfoProvider));
	}
}
