/*
 * Builds ClientConfig objects for dependency injection from eight providers. The constructor and
 * create only store the providers, and nothing is resolved until get() runs. get() asks each
 * provider in parameter order and hands the results to newInstance, which calls the ClientConfig
 * constructor. Callers that already hold the dependencies can skip the providers and call
 * newInstance directly. Nothing is cached, so each get() call constructs a new ClientConfig.
 */
package app.factory.config;

import javax.inject.Provider;
import com.google.gson.Gson;

import app.di.tv.Platform;
import app.di.tv.SystemPropertiesMerger;

import api.Api;

import auth.session.MigrateLoginUseCase;

import device.DeviceInfoProvider;

import flavor.FlavorConstants;


public final class ClientConfigFactory implements Provider<ClientConfig> {

    private final Provider<Api> apiProvider;

    private final Provider<Platform> platformProvider;

    private final Provider<DeviceInfoProvider> deviceInfoProvider;

    private final Provider<FlavorConstants> flavorConstantsProvider;

    private final Provider<SystemPropertiesMerger> systemPropertiesMergerProvider;

    private final Provider<MigrateLoginUseCase> migrateLoginUseCaseProvider;

    private final Provider<Gson> gsonProvider;

    /**
     * The boxed Integer is unboxed to int when get() passes it to newInstance. A null from this
     * provider therefore throws NullPointerException after the seven other providers have already
     * been called, and no ClientConfig is built.
     */
    private final Provider<Integer> featureLevelProvider;

    public ClientConfigFactory(Provider<Api> apiProvider,
                               Provider<Platform> platformProvider,
                               Provider<DeviceInfoProvider> deviceInfoProvider,
                               Provider<FlavorConstants> flavorConstantsProvider,
                               Provider<SystemPropertiesMerger> systemPropertiesMergerProvider,
                               Provider<MigrateLoginUseCase> migrateLoginUseCaseProvider,
                               Provider<Gson> gsonProvider,
                               Provider<Integer> featureLevelProvider) {
        this.apiProvider = apiProvider;
        this.platformProvider = platformProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.systemPropertiesMergerProvider = systemPropertiesMergerProvider;
        this.migrateLoginUseCaseProvider = migrateLoginUseCaseProvider;
        this.gsonProvider = gsonProvider;
        this.featureLevelProvider = featureLevelProvider;
    }

    /**
     * Static wrapper around the constructor with no checks of its own. A null provider is stored
     * as it is and fails with NullPointerException only when get() dereferences it.
     */
    public static ClientConfigFactory create(Provider<Api> apiProvider,
                                             Provider<Platform> platformProvider,
                                             Provider<DeviceInfoProvider> deviceInfoProvider,
                                             Provider<FlavorConstants> flavorConstantsProvider,
                                             Provider<SystemPropertiesMerger> systemPropertiesMergerProvider,
                                             Provider<MigrateLoginUseCase> migrateLoginUseCaseProvider,
                                             Provider<Gson> gsonProvider,
                                             Provider<Integer> featureLevelProvider) {
        return new ClientConfigFactory(apiProvider,
                platformProvider, deviceInfoProvider,
                flavorConstantsProvider, systemPropertiesMergerProvider,
                migrateLoginUseCaseProvider, gsonProvider, featureLevelProvider);
    }

    /**
     * Passes its arguments unchanged and in the same order to the ClientConfig constructor, so it
     * can be used without any provider.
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
        // Java evaluates these provider calls left to right. If one throws, the later providers
        // are never asked and no ClientConfig is created. Two get() calls give two distinct
        // ClientConfig objects, although they may share dependencies if the providers return
        // shared instances.
        return newInstance(apiProvider.get(), platformProvider.get(),
                deviceInfoProvider.get(), flavorConstantsProvider.get(),
                systemPropertiesMergerProvider.get(), migrateLoginUseCaseProvider.get(),
                gsonProvider.get(), featureLevelProvider.get());
    }
}
