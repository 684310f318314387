/*
 * Builds StopMarkerController objects for dependency injection from six javax.inject.Provider
 * handles. The constructor stores the handles, get() resolves each one and passes the results to
 * newInstance, and newInstance calls the StopMarkerController constructor. The static
 * createFactory and newInstance entry points let a caller either get a reusable factory or build
 * one controller from objects it already holds, without any providers. Between calls the factory
 * keeps only the provider references, which are final and set once at construction.
 */
package app.di.downloads;

import app.di3.AppDependencies;

import app.factory.MarkersController;

import app.prefs.AppPreferences;

import app.telrofen.session.TelroFenSessionController;

import kotlinx.coroutines.CoroutineScope;

import javax.inject.Provider;

import app.downloads.DownloadsDao;

/**
 * Implements Provider so it can be passed wherever a Provider<StopMarkerController> is expected.
 * Each get() call runs the whole construction again and returns a new controller, so any sharing
 * of one controller has to come from how this factory is scoped, not from the factory itself.
 */
public final class DownloadManagerFactory implements Provider<StopMarkerController> {

    private final Provider<AppDependencies> appDependenciesProvider;
    private final Provider<MarkersController> markersControllerProvider;
    private final Provider<CoroutineScope> scopeProvider;
    private final Provider<DownloadsDao> downloadsDaoAccessProvider;
    private final Provider<TelroFenSessionController> playbackStatisticsProvider;
    private final Provider<AppPreferences> sharedPrefsProvider;

    public DownloadManagerFactory(Provider<AppDependencies> appDependenciesProvider,Provider<MarkersController> markersControllerProvider, Provider<CoroutineScope> scopeProvider, Provider<DownloadsDao> downloadsDaoAccessProvider, Provider<TelroFenSessionController> playbackStatisticsProvider, Provider<AppPreferences> sharedPrefsProvider)
    {

        this.appDependenciesProvider = appDependenciesProvider;
        this.markersControllerProvider = markersControllerProvider;
        this.scopeProvider = scopeProvider;
        this.downloadsDaoAccessProvider = downloadsDaoAccessProvider;
        this.playbackStatisticsProvider = playbackStatisticsProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static DownloadManagerFactory createFactory (Provider<AppDependencies> appDependenciesProvider, Provider<MarkersController> markersControllerProvider, Provider<CoroutineScope> scopeProvider, Provider<DownloadsDao> downloadsDaoAccessProvider, Provider<TelroFenSessionController> playbackStatisticsProvider, Provider<AppPreferences> sharedPrefsProvider) {
        return new DownloadManagerFactory(appDependenciesProvider,markersControllerProvider, scopeProvider, downloadsDaoAccessProvider, playbackStatisticsProvider, sharedPrefsProvider);
    }

    public static StopMarkerController newInstance(AppDependencies appDependencies,MarkersController markersController, CoroutineScope scope, DownloadsDao downloadsDaoAccess, TelroFenSessionController playbackKeeper, AppPreferences sharedPrefs) {
        return new StopMarkerController(appDependencies,markersController, scope, downloadsDaoAccess, playbackKeeper, sharedPrefs);
    }

    @Override
    public StopMarkerController get() {
        // Java evaluates these arguments left to right, so the six providers are resolved in this
        // order on every call. A provider that throws stops the build before the controller is
        // created, and the providers after it are never asked.
        return newInstance(appDependenciesProvider.get(), markersControllerProvider.get(), scopeProvider.get(), downloadsDaoAccessProvider.get(), playbackStatisticsProvider.get(), sharedPrefsProvider.get());
    }

}
