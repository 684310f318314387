/*
 * Assembles ReloadController objects from a session handler, a profile notifier, an entitlements
 * controller, a cache cleaner, a helper and a MutableSharedFlow of Unit. The constructor or create
 * stores the six providers, and they are only queried when get() runs. get() pulls one value from
 * each provider in declaration order and hands them to newInstance, which calls the
 * ReloadController constructor in that same order. Each get() produces a distinct
 * ReloadController.
 */
package app.factory.session;

import javax.inject.Provider;

import kotlinx.coroutines.flow.MutableSharedFlow;

import kotlin.Unit;

import app.di.tv.SessionHandler;

import app.factory.ProfileNotifier;
import app.factory.EntitlementsController;

import app.cache.CacheCleaner;

import app.zenvoto.ZenvotoHelper;


public final class ReloadControllerFactory implements Provider<ReloadController> {

    private final Provider<SessionHandler> sessionHandlerProvider;

    /**
     * This field is second in every parameter list here. Keeping that position in the constructor,
     * create, newInstance and get() is what routes the ProfileNotifier to the right
     * ReloadController slot.
     */
    private final Provider<ProfileNotifier> msqProfileControllerProvider;

    private final Provider<EntitlementsController> msqEntitlementsControllerProvider;

    private final Provider<CacheCleaner> cacheCleanerProvider;

    private final Provider<ZenvotoHelper> zenvotoHelperProvider;

    /**
     * The last dependency is an MutableSharedFlow of Unit. It goes from its provider to the controller
     * constructor without any change here.
     */
    private final Provider<MutableSharedFlow<Unit>> reloadEventProvider;

    /**
     * Only assigns the six providers and resolves nothing. A provider whose value is not yet
     * available does not fail until get().
     */
    public ReloadControllerFactory(Provider<SessionHandler> sessionHandlerProvider,
                                   Provider<ProfileNotifier> msqProfileControllerProvider,
                                   Provider<EntitlementsController> msqEntitlementsControllerProvider,
                                   Provider<CacheCleaner> cacheCleanerProvider,
                                   Provider<ZenvotoHelper> zenvotoHelperProvider,
                                   Provider<MutableSharedFlow<Unit>> reloadEventProvider) {
        this.sessionHandlerProvider = sessionHandlerProvider;
        this.msqProfileControllerProvider = msqProfileControllerProvider;
        this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this.reloadEventProvider = reloadEventProvider;
    }

    /**
     * Static equivalent of the constructor with identical parameter order, and it adds no
     * validation.
     */
    public static ReloadControllerFactory create(Provider<SessionHandler> sessionHandlerProvider,
                                                 Provider<ProfileNotifier> msqProfileControllerProvider,
                                                 Provider<EntitlementsController> msqEntitlementsControllerProvider,
                                                 Provider<CacheCleaner> cacheCleanerProvider,
                                                 Provider<ZenvotoHelper> zenvotoHelperProvider,
                                                 Provider<MutableSharedFlow<Unit>> reloadEventProvider) {
        return new ReloadControllerFactory(sessionHandlerProvider,
                msqProfileControllerProvider, msqEntitlementsControllerProvider,
                cacheCleanerProvider, zenvotoHelperProvider, reloadEventProvider);
    }

    /**
     * Usable without providers when the six objects are already at hand, because its parameters
     * hold resolved instances.
     */
    public static ReloadController newInstance(SessionHandler sessionHandlerProvider,
                                               ProfileNotifier msqProfileControllerProvider,
                                               EntitlementsController msqEntitlementsControllerProvider,
                                               CacheCleaner cacheCleanerProvider,
                                               ZenvotoHelper zenvotoHelperProvider,
                                               MutableSharedFlow<Unit> reloadEventProvider) {
        return new ReloadController(sessionHandlerProvider,
                msqProfileControllerProvider, msqEntitlementsControllerProvider,
                cacheCleanerProvider, zenvotoHelperProvider, reloadEventProvider);
    }

    @Override
    public ReloadController get() {
        // If any provider throws, the ones after it in this argument list are not called and no
        // controller is built. For example, a failure in cacheCleanerProvider leaves
        // zenvotoHelperProvider and reloadEventProvider untouched.
        return newInstance(sessionHandlerProvider.get(),
                msqProfileControllerProvider.get(), msqEntitlementsControllerProvider.get(),
                cacheCleanerProvider.get(), zenvotoHelperProvider.get(), reloadEventProvider.get());
    }
}
