/*
 * Supplies AssetCuePoints built by AppModule.provideAssetCuePoints from AppPreferences, with the
 * preferences taken from spProvider at each get().
 */
package app.di3;

import javax.inject.Provider;
import app.prefs.AppPreferences;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import dagger.internal.Preconditions;

public final class CuePointsFactory implements Provider<AssetCuePoints> {
    /**
     * This is held for the factory's lifetime and read on every get().
     */
    private AppModule module;
    /**
     * It is asked for a fresh AppPreferences on each get(), and the preferences are never stored
     * here.
     */
    private Provider<AppPreferences> spProvider;

    public CuePointsFactory(AppModule module, Provider<AppPreferences> spProvider) {
        this.module = module;
        this.spProvider = spProvider;
    }

    public static CuePointsFactory create(AppModule module, Provider<AppPreferences> spProvider) {
        return new CuePointsFactory(module, spProvider);
    }

    @Override
    public AssetCuePoints get() {
        // If spProvider.get() throws, the module is never consulted.
        return provideCuePoints(this.module, this.spProvider.get());
    }

    /**
     * This static entry point takes AppPreferences directly and returns the result of
     * provideAssetCuePoints through Preconditions.checkNotNullFromProvides.
     */
    public static AssetCuePoints provideCuePoints(AppModule appModule, AppPreferences appPreferences) {
        return Preconditions.checkNotNullFromProvides(appModule.provideAssetCuePoints(appPreferences));
    }
}
