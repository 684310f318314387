/*
 * Produces ProvisionClient objects from an HTTP client, a provisioning repository, device
 * information and a Gson instance. The four providers are stored at construction and only resolved
 * inside get(). get() forwards their values through newInstance to the ProvisionClient
 * constructor. Every get() call builds a fresh ProvisionClient, and whether the dependencies
 * inside it are shared depends on what the providers return.
 */
package app.factory.session;

import javax.inject.Provider;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import app.factory.config.ProvisionRepository;

import device.DeviceInfoProvider;


public final class ProvisionClientFactory implements Provider<ProvisionClient> {

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<ProvisionRepository> provisionRepositoryProvider;

    private final Provider<DeviceInfoProvider> deviceInfoProvider;

    private final Provider<Gson> gsonProvider;

    public ProvisionClientFactory(Provider<OkHttpClient> okHttpClientProvider,
                                  Provider<ProvisionRepository> provisionRepositoryProvider,
                                  Provider<DeviceInfoProvider> deviceInfoProvider,
                                  Provider<Gson> gsonProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.gsonProvider = gsonProvider;
    }

    /**
     * Static wrapper around the constructor with no null checks. A null provider surfaces as
     * NullPointerException only when get() runs.
     */
    public static ProvisionClientFactory create(Provider<OkHttpClient> okHttpClientProvider,
                                                Provider<ProvisionRepository> provisionRepositoryProvider,
                                                Provider<DeviceInfoProvider> deviceInfoProvider,
                                                Provider<Gson> gsonProvider) {
        return new ProvisionClientFactory(okHttpClientProvider,
                provisionRepositoryProvider, deviceInfoProvider, gsonProvider);
    }

    /**
     * Takes already-resolved instances, so it can be called without any provider. They reach
     * ProvisionClient in the same order they arrive.
     */
    public static ProvisionClient newInstance(OkHttpClient okHttpClientProvider,
                                              ProvisionRepository provisionRepositoryProvider,
                                              DeviceInfoProvider deviceInfoProvider, Gson gsonProvider) {
        return new ProvisionClient(okHttpClientProvider,
                provisionRepositoryProvider, deviceInfoProvider, gsonProvider);
    }

    @Override
    public ProvisionClient get() {
        // The calls run in argument order. If the OkHttpClient provider throws, the repository, device
        // info and Gson providers are never queried.
        return newInstance(okHttpClientProvider.get(),
                provisionRepositoryProvider.get(), deviceInfoProvider.get(),
                gsonProvider.get());
    }
}
