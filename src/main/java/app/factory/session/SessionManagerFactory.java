/*
 * Supplies LogOutUseCase instances assembled from ten dependencies: preferences, the session
 * handler, the provisioning repository, a device-list transaction, the cache cleaner, a
 * ClientConfig, an OkHttpClient, Gson, a helper and an analytics session handler. The constructor
 * and create only keep the ten providers. get() resolves them one after another and passes the
 * results by position through newInstance into the LogOutUseCase constructor. Since nothing is
 * cached, each get() call yields a new LogOutUseCase and triggers all ten provider calls again.
 */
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


public final class SessionManagerFactory implements Provider<LogOutUseCase> {

    private final Provider<AppPreferences> prefsProvider;

    private final Provider<SessionHandler> sessionHandlerProvider;

    private final Provider<ProvisionRepository> provisionRepositoryProvider;

    private final Provider<DevicesListTransaction> devicesTransactionProvider;

    private final Provider<CacheCleaner> cacheCleanerProvider;

    /**
     * Supplies the ClientConfig that goes sixth into LogOutUseCase. If it is bound to
     * ClientConfigFactory, each get() here also builds a new ClientConfig and resolves that
     * factory's eight providers.
     */
    private final Provider<ClientConfig> sessionProvisionProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<ZenvotoHelper> zenvotoHelperProvider;

    private final Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider;

    /**
     * Stores the providers without calling them, so no dependency is created until get(). A null
     * provider is accepted here and fails later.
     */
    public SessionManagerFactory(Provider<AppPreferences> prefsProvider,
                                 Provider<SessionHandler> sessionHandlerProvider,
                                 Provider<ProvisionRepository> provisionRepositoryProvider,
                                 Provider<DevicesListTransaction> devicesTransactionProvider,
                                 Provider<CacheCleaner> cacheCleanerProvider,
                                 Provider<ClientConfig> sessionProvisionProvider,
                                 Provider<OkHttpClient> okHttpClientProvider,
                                 Provider<Gson> gsonProvider,
                                 Provider<ZenvotoHelper> zenvotoHelperProvider,
                                 Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider) {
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

    /**
     * Static counterpart of the constructor, taking the same ten parameters in the same order.
     */
    public static SessionManagerFactory create(Provider<AppPreferences> prefsProvider,
                                               Provider<SessionHandler> sessionHandlerProvider,
                                               Provider<ProvisionRepository> provisionRepositoryProvider,
                                               Provider<DevicesListTransaction> devicesTransactionProvider,
                                               Provider<CacheCleaner> cacheCleanerProvider,
                                               Provider<ClientConfig> sessionProvisionProvider,
                                               Provider<OkHttpClient> okHttpClientProvider,
                                               Provider<Gson> gsonProvider,
                                               Provider<ZenvotoHelper> zenvotoHelperProvider,
                                               Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider) {
        return new SessionManagerFactory(prefsProvider,
                sessionHandlerProvider, provisionRepositoryProvider,
                devicesTransactionProvider, cacheCleanerProvider,
                sessionProvisionProvider, okHttpClientProvider,
                gsonProvider, zenvotoHelperProvider, amplitudeSessionHandlerProvider);
    }

    /**
     * Builds a LogOutUseCase directly from resolved objects. Its parameters hold instances, which
     * are passed unchanged and in order to the LogOutUseCase constructor.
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
        // Java evaluates these ten calls left to right. If, for example, okHttpClientProvider
        // throws, the first six providers have already produced their values, while gsonProvider,
        // zenvotoHelperProvider and amplitudeSessionHandlerProvider are never called.
        return newInstance(prefsProvider.get(), sessionHandlerProvider.get(),
                provisionRepositoryProvider.get(), devicesTransactionProvider.get(),
                cacheCleanerProvider.get(), sessionProvisionProvider.get(),
                okHttpClientProvider.get(), gsonProvider.get(),
                zenvotoHelperProvider.get(), amplitudeSessionHandlerProvider.get());
    }
}
