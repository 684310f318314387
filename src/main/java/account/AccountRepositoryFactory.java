/*
 * Builds TelroFenManager objects from six javax.inject providers. The constructor stores the
 * providers. get() pulls one value from each provider and passes them to newInstance, which calls
 * the TelroFenManager constructor with them in the same order. The static create and newInstance
 * let a caller build the factory, or a manager from ready values, without calling get().
 */
package account;

import javax.inject.Provider;
import android.app.Application;

import app.norvator.tv.norvator.model.account.UserDataProvider;

import app.tvapi.DeviceInfo2;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.SharedPrefs;

import flavor.FlavorConstants;


/**
 * get() returns a new TelroFenManager each time. None of the six provided values is cached in this
 * class.
 */
public final class AccountRepositoryFactory implements Provider {
    /**
     * The six provider fields are final and are set only in the constructor, so a factory's inputs
     * cannot be swapped after it is built.
     */
    private final Provider<Application> applicationProvider;
    private final Provider<SharedPrefs> sharedPrefsProvider;
    private final Provider<UserDataProvider> userDataProvider;
    private final Provider<DeviceInfo2> requestsHelperProvider;
    private final Provider<CoroutineScope> scopeProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;

    public AccountRepositoryFactory(Provider<Application> provider, Provider<SharedPrefs> provider2,
                                    Provider<UserDataProvider> provider3, Provider<DeviceInfo2> provider4,
                                    Provider<CoroutineScope> provider5, Provider<FlavorConstants> provider6) {
        this.applicationProvider = provider;
        this.sharedPrefsProvider = provider2;
        this.userDataProvider = provider3;
        // The DeviceInfo2 value from this provider becomes the fourth argument to TelroFenManager.
        this.requestsHelperProvider = provider4;
        this.scopeProvider = provider5;
        this.flavorConstantsProvider = provider6;
    }

    /**
     * Does the same as the constructor, and gives callers a static entry point that matches
     * newInstance.
     */
    public static AccountRepositoryFactory create(Provider<Application> provider, Provider<SharedPrefs> provider2,
                                                  Provider<UserDataProvider> provider3, Provider<DeviceInfo2> provider4,
                                                  Provider<CoroutineScope> provider5, Provider<FlavorConstants> provider6) {
        return new AccountRepositoryFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * Its parameters follow the TelroFenManager constructor order (application, prefs, user data,
     * device info, scope, flavor constants); any reordering here must also be made there.
     */
    public static TelroFenManager newInstance(Application application, SharedPrefs sharedPrefs,
                                              UserDataProvider userDataProvider, DeviceInfo2 deviceInfo2,
                                              CoroutineScope coroutineScope, FlavorConstants flavorConstants) {
        return new TelroFenManager(application, sharedPrefs, userDataProvider, deviceInfo2,
                coroutineScope, flavorConstants);
    }

    @Override
    public TelroFenManager get() {
        // Each call asks all six providers again, from first to last. A provider that builds fresh
        // objects therefore gives fresh dependencies to every manager.
        return newInstance(this.applicationProvider.get(), this.sharedPrefsProvider.get(),
                this.userDataProvider.get(), this.requestsHelperProvider.get(),
                this.scopeProvider.get(), this.flavorConstantsProvider.get());
    }
}
