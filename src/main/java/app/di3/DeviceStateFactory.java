package app.di3;

import amplitude.AmplitudeSessionParams;
import app.di.tv.AppStateEvent;
import app.prefs.AppPreferences;
import device.DeviceInfoProvider;
import dagger.internal.Preconditions;
import vd.a_2;

public final class DeviceStateFactory implements a_2<AmplitudeSessionParams> {
	private final AppModule module;

	private final a_2<AppPreferences> sharedPrefsProvider;

	private final a_2<AppStateEvent> appStateEventProvider;

	/**
	 * This is a boxed Integer because it travels through a_2, and it is unboxed to int when passed
	 * to provideDeviceState.
	 */
	private final a_2<Integer> featureLevelProvider;

	private final a_2<DeviceInfoProvider> deviceInfoProvider;

	public DeviceStateFactory(AppModule module, a_2<AppPreferences> sharedPrefsProvider,
			a_2<AppStateEvent> appStateEventProvider,
			a_2<Integer> featureLevelProvider,
			a_2<DeviceInfoProvider> deviceInfoProvider) {
		this.module = module;
		this.sharedPrefsProvider = sharedPrefsProvider;
		this.appStateEventProvider = appStateEventProvider;
		this.featureLevelProvider = featureLevelProvider;
		this.deviceInfoProvider = deviceInfoProvider;
	}

	@Override
	public AmplitudeSessionParams get() {
		// Unboxing featureLevelProvider.get() into the int parameter throws NullPointerException
		// if the provider yields null.
		return provideDeviceState(module, sharedPrefsProvider.get(), appStateEventProvider.get(), featureLevelProvider.get(), deviceInfoProvider.get());
	}

	public static DeviceStateFactory create(AppModule module,
			a_2<AppPreferences> sharedPrefsProvider,
			a_2<AppStateEvent> appStateEventProvider,
			a_2<Integer> featureLevelProvider,
			a_2<DeviceInfoProvider> deviceInfoProvider) {
		return new DeviceStateFactory(module, sharedPrefsProvider, appStateEventProvider, featureLevelProvider, deviceInfoProvider);
	}

	/**
	 * Returns the AmplitudeSessionParams built by provideAmplitudeSession. featureLevel arrives as
	 * a primitive, so it always has a value here.
	 */
	public static AmplitudeSessionParams provideDeviceState(AppModule instance,
			AppPreferences sharedPrefs, AppStateEvent appStateEvent, int featureLevel,
			DeviceInfoProvider deviceInfoProvider) {
		return Preconditions.checkNotNullFromProvides(instance.provideAmplitudeSession(sharedPrefs, appStateEvent, featureLevel, deviceInfoProvider));
	}
}
