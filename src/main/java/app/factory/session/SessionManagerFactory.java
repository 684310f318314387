package app.factory.session;

import javax.inject.Provider;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import app.prefs.AppPreferences;

import app.di.tv.SessionHandler;

import app.factory.config.ProvisionRepository;
import app.factory.config.ClientConfig;

import app.stopmarker.DevicesListTransaction;

import app.cache.CacheCleaner;

import app.zenvoto.ZenvotoHelper;

import analytics.AmplitudeSessionHandler;

import vd.a_2;

/**
 * Builds a LogOutUseCase from ten dependencies. Each get() resolves all ten and returns a new
 * instance, so nothing is shared between calls.
 */
public final class SessionManagerFactory implements a_2<LogOutUseCase> {

    private final a_2<AppPreferences> prefsProvider;

    private final a_2<SessionHandler> sessionHandlerProvider;

    private final a_2<ProvisionRepository> provisionRepositoryProvider;

    private final a_2<DevicesListTransaction> devicesTransactionProvider;

    private final a_2<CacheCleaner> cacheCleanerProvider;

    /**
     * Despite the field name, this provider yields the ClientConfig built by ClientConfigFactory's
     * type, not a separate provisioning object.
     */
    private final a_2<ClientConfig> sessionProvisionProvider;

    private final a_2<OkHttpClient> okHttpClientProvider;

    private final a_2<Gson> gsonProvider;

    private final a_2<ZenvotoHelper> zenvotoHelperProvider;

    private final a_2<AmplitudeSessionHandler> amplitudeSessionHandlerProvider;

    public SessionManagerFactory(a_2<AppPreferences> prefsProvider,
                                 a_2<SessionHandler> sessionHandlerProvider,
                                 a_2<ProvisionRepository> provisionRepositoryProvider,
                                 a_2<DevicesListTransaction> devicesTransactionProvider,
                                 a_2<CacheCleaner> cacheCleanerProvider,
                                 a_2<ClientConfig> sessionProvisionProvider,
                                 a_2<OkHttpClient> okHttpClientProvider,
                                 a_2<Gson> gsonProvider,
                                 a_2<ZenvotoHelper> zenvotoHelperProvider,
                                 a_2<AmplitudeSessionHandler> amplitudeSessionHandlerProvider) {
        this.prefsProvider = prefsProvider;
        this.sessionHandlerProvider = sessionHandlerProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.devicesTransactionProvider = devicesTransactionProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.sessionProvisionProvider = sessionProvisionProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this.amplitudeSessionHandlerProvider = amplitudeSessionHandlerProvider;
    }

    public static SessionManagerFactory create(a_2<AppPreferences> prefsProvider,
                                               a_2<SessionHandler> sessionHandlerProvider,
                                               a_2<ProvisionRepository> provisionRepositoryProvider,
                                               a_2<DevicesListTransaction> devicesTransactionProvider,
                                               a_2<CacheCleaner> cacheCleanerProvider,
                                               a_2<ClientConfig> sessionProvisionProvider,
                                               a_2<OkHttpClient> okHttpClientProvider,
                                               a_2<Gson> gsonProvider,
                                               a_2<ZenvotoHelper> zenvotoHelperProvider,
                                               a_2<AmplitudeSessionHandler> amplitudeSessionHandlerProvider) {
        return new SessionManagerFactory(prefsProvider,
                sessionHandlerProvider, provisionRepositoryProvider,
                devicesTransactionProvider, cacheCleanerProvider,
                sessionProvisionProvider, okHttpClientProvider,
                gsonProvider, zenvotoHelperProvider, amplitudeSessionHandlerProvider);
    }

    /**
     * These parameters carry "Provider" names but hold resolved instances, not providers. They are
     * passed positionally, so their order must match the LogOutUseCase constructor, which is the
     * same order as the fields above.
     */
    public static LogOutUseCase newInstance(AppPreferences prefsProvider,
                                            SessionHandler sessionHandlerProvider,
                                            ProvisionRepository provisionRepositoryProvider,
                                            DevicesListTransaction devicesTransactionProvider,
                                            CacheCleaner cacheCleanerProvider,
                                            ClientConfig sessionProvisionProvider,
                                            OkHttpClient okHttpClientProvider,
                                            Gson gsonProvider,
                                            ZenvotoHelper zenvotoHelperProvider,
                                            AmplitudeSessionHandler amplitudeSessionHandlerProvider) {
        return new LogOutUseCase(prefsProvider,
                sessionHandlerProvider, provisionRepositoryProvider,
                devicesTransactionProvider, cacheCleanerProvider,
                sessionProvisionProvider, okHttpClientProvider,
                gsonProvider, zenvotoHelperProvider, amplitudeSessionHandlerProvider);
    }

    @Override
    public LogOutUseCase get() {
        // Java evaluates these calls left to right, so prefs are resolved first and the
        // AmplitudeSessionHandler last. If one provider throws, the ones after it are never called
        // and no LogOutUseCase is built.
        return newInstance(prefsProvider.get(), sessionHandlerProvider.get(),
                provisionRepositoryProvider.get(), devicesTransactionProvider.get(),
                cacheCleanerProvider.get(), sessionProvisionProvider.get(),
                okHttpClientProvider.get(), gsonProvider.get(),
                zenvotoHelperProvider.get(), amplitudeSessionHandlerProvider.get());
    }
}
