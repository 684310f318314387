package app.factory.config;

import com.google.gson.Gson;

import app.di.tv.Platform;
import app.di.tv.SystemPropertiesMerger;

import api.Api;

import auth.session.MigrateLoginUseCase;

import device.DeviceInfoProvider;

import flavor.FlavorConstants;

import vd.a_2;

/**
 * Builds a ClientConfig from eight dependencies. Each get() resolves all eight again and returns a
 * new instance.
 */
public final class ClientConfigFactory implements a_2<ClientConfig> {

    private final a_2<Api> apiProvider;

    private final a_2<Platform> platformProvider;

    private final a_2<DeviceInfoProvider> deviceInfoProvider;

    private final a_2<FlavorConstants> flavorConstantsProvider;

    private final a_2<SystemPropertiesMerger> systemPropertiesMergerProvider;

    private final a_2<MigrateLoginUseCase> migrateLoginUseCaseProvider;

    private final a_2<Gson> gsonProvider;

    private final a_2<Integer> featureLevelProvider;

    public ClientConfigFactory(a_2<Api> apiProvider,
                               a_2<Platform> platformProvider,
                               a_2<DeviceInfoProvider> deviceInfoProvider,
                               a_2<FlavorConstants> flavorConstantsProvider,
                               a_2<SystemPropertiesMerger> systemPropertiesMergerProvider,
                               a_2<MigrateLoginUseCase> migrateLoginUseCaseProvider,
                               a_2<Gson> gsonProvider,
                               a_2<Integer> featureLevelProvider) {
        this.apiProvider = apiProvider;
        this.platformProvider = platformProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.systemPropertiesMergerProvider = systemPropertiesMergerProvider;
        this.migrateLoginUseCaseProvider = migrateLoginUseCaseProvider;
        this.gsonProvider = gsonProvider;
        this.featureLevelProvider = featureLevelProvider;
    }

    public static ClientConfigFactory create(a_2<Api> apiProvider,
                                             a_2<Platform> platformProvider,
                                             a_2<DeviceInfoProvider> deviceInfoProvider,
                                             a_2<FlavorConstants> flavorConstantsProvider,
                                             a_2<SystemPropertiesMerger> systemPropertiesMergerProvider,
                                             a_2<MigrateLoginUseCase> migrateLoginUseCaseProvider,
                                             a_2<Gson> gsonProvider,
                                             a_2<Integer> featureLevelProvider) {
        return new ClientConfigFactory(apiProvider,
                platformProvider, deviceInfoProvider,
                flavorConstantsProvider, systemPropertiesMergerProvider,
                migrateLoginUseCaseProvider, gsonProvider, featureLevelProvider);
    }

    /**
     * featureLevel is a primitive int, so the ClientConfig keeps the value read at build time.
     * Arguments are passed positionally and must follow the ClientConfig constructor's order.
     */
    public static ClientConfig newInstance(Api api, Platform platform,
                                           DeviceInfoProvider deviceInfoProvider,
                                           FlavorConstants flavorConstants,
                                           SystemPropertiesMerger systemPropertiesMerger,
                                           MigrateLoginUseCase migrateLoginUseCase,
                                           Gson gson,
                                           int featureLevel) {
        return new ClientConfig(api, platform, deviceInfoProvider, flavorConstants,
                systemPropertiesMerger, migrateLoginUseCase, gson, featureLevel);
    }

    @Override
    public ClientConfig get() {
        // Java evaluates these calls left to right, so the Api provider runs first and
        // featureLevelProvider last. A provider that throws leaves the ones after it uncalled. The
        // Integer from featureLevelProvider is unboxed, so a null value throws
        // NullPointerException.
        return newInstance(apiProvider.get(), platformProvider.get(),
                deviceInfoProvider.get(), flavorConstantsProvider.get(),
                systemPropertiesMergerProvider.get(), migrateLoginUseCaseProvider.get(),
                gsonProvider.get(), featureLevelProvider.get());
    }
}
