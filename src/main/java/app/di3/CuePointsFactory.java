package app.di3;

import app.prefs.AppPreferences;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import dagger.internal.Preconditions;
import vd.a_2;

public final class CuePointsFactory implements a_2<AssetCuePoints> {
    private AppModule module;
    private a_2<AppPreferences> spProvider;

    @Override
    public AssetCuePoints get() {
        return provideCuePoints(this.module, this.spProvider.get());
    }

    /**
     * This static entry point takes AppPreferences directly and returns the result of
     * provideAssetCuePoints through e_2.e.
     */
    public static AssetCuePoints provideCuePoints(AppModule appModule, AppPreferences appPreferences) {
        return Preconditions.checkNotNullFromProvides(appModule.provideAssetCuePoints(appPreferences));
    }
}
