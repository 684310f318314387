/*
 * Creates a new UserInfo from an EntitlementsController and AppPreferences on every get(), pulling
 * both from their providers first.
 */
package app.di3;

import javax.inject.Provider;
import app.factory.EntitlementsController;
import app.prefs.AppPreferences;

/**
 * Unlike the other factories, this one needs no AppModule and skips Preconditions.checkNotNullFromProvides, because UserInfo is
 * constructed directly.
 */
public final class EntitlementsStateFactory implements Provider<UserInfo> {
    private final Provider<EntitlementsController> entitlementsControllerProvider;
    private final Provider<AppPreferences> sharedPrefsProvider;

    public EntitlementsStateFactory(Provider<EntitlementsController> entitlementsControllerProvider, Provider<AppPreferences> sharedPrefsProvider) {
        this.entitlementsControllerProvider = entitlementsControllerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public UserInfo get() {
        // The controller is fetched before the preferences, following argument order, and each
        // call yields a distinct UserInfo because the constructor runs each time.
        return provideEntitlementsState(this.entitlementsControllerProvider.get(), this.sharedPrefsProvider.get());
    }

    public static EntitlementsStateFactory create(Provider<EntitlementsController> entitlementsControllerProvider, Provider<AppPreferences> sharedPrefsProvider) {
        return new EntitlementsStateFactory(entitlementsControllerProvider, sharedPrefsProvider);
    }

    /**
     * No null check on the result is needed, since a constructor never returns null. Null inputs
     * are passed on to the UserInfo constructor as they are.
     */
    public static UserInfo provideEntitlementsState(EntitlementsController entitlementsController, AppPreferences appPreferences) {
        return new UserInfo(entitlementsController, appPreferences);
    }
}
