/*
 * Builds Authenticator instances from an OkHttpClient, a Gson and device information. get() asks
 * the three stored providers in turn and passes the results to newInstance, which calls the
 * Authenticator constructor. No instance is cached, so each get() yields a new Authenticator.
 */
package app.factory.session;

import javax.inject.Provider;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;


import device.DeviceInfoProvider;

public final class HttpClientFactory implements Provider<Authenticator> {

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<DeviceInfoProvider> deviceInfoProvider;

    /**
     * Only stores the providers and defers resolving to get(). The factory can therefore be made
     * before the providers are able to produce values.
     */
    public HttpClientFactory(Provider<OkHttpClient> okHttpClientProvider,
                             Provider<Gson> gsonProvider,
                             Provider<DeviceInfoProvider> deviceInfoProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
        this.deviceInfoProvider = deviceInfoProvider;
    }

    public static HttpClientFactory create(Provider<OkHttpClient> okHttpClientProvider,
                                           Provider<Gson> gsonProvider,
                                           Provider<DeviceInfoProvider> deviceInfoProvider) {
        return new HttpClientFactory(okHttpClientProvider, gsonProvider, deviceInfoProvider);
    }

    /**
     * Lets callers that already hold the three objects build an Authenticator without any
     * provider.
     */
    public static Authenticator newInstance(OkHttpClient okHttpClient, Gson gson,
                                            DeviceInfoProvider deviceInfoProvider) {
        return new Authenticator(okHttpClient, gson, deviceInfoProvider);
    }

    @Override
    public Authenticator get() {
        return newInstance(okHttpClientProvider.get(), gsonProvider.get(), deviceInfoProvider.get());
    }
}
