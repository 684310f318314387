package app.di3;

import app.factory.EntitlementsController;
import app.prefs.AppPreferences;
import vd.a_2;

/**
 * Unlike the other factories, this one needs no AppModule and skips e_2.e, because UserInfo is
 * constructed directly.
 */
public final class EntitlementsStateFactory implements a_2<UserInfo> {
    private final a_2<EntitlementsController> entitlementsControllerProvider;
    private final a_2<AppPreferences> sharedPrefsProvider;

    public EntitlementsStateFactory(a_2<EntitlementsController> entitlementsControllerProvider, a_2<AppPreferences> sharedPrefsProvider) {
        this.entitlementsControllerProvider = entitlementsControllerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public UserInfo get() {
        return provideEntitlementsState(this.entitlementsControllerProvider.get(), this.sharedPrefsProvider.get());
    }

    public static EntitlementsStateFactory create(a_2<EntitlementsController> entitlementsControllerProvider, a_2<AppPreferences> sharedPrefsProvider) {
        return new EntitlementsStateFactory(entitlementsControllerProvider, sharedPrefsProvider);
    }

    /**
     * Uses new, so each call returns a distinct UserInfo. Sharing a single instance has to be
     * arranged where this factory is wired.
     */
    public static UserInfo provideEntitlementsState(EntitlementsController entitlementsController, AppPreferences appPreferences) {
        return new UserInfo(entitlementsController, appPreferences);
    }
}
