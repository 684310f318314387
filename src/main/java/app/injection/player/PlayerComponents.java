/*
 * Builds the dependency graph for the player screen and injects it into a PlayerActivity. A
 * builder collects the module instances and an application-level AppComponent, then constructs the
 * component. The component's initialize method wires provider objects in dependency order. Most
 * are thin adapters that forward to AppComponent getters; memoized providers hold the two
 * ExoPlayers, the playback controller, the player view model, the API client and its repository,
 * the EPG watchers and the blackout manager. inject pulls one value from each and hands it to
 * PlayerActivityInjector. Memoized objects are shared within one component, so the main ExoPlayer
 * sees the same track state as the controller and the same media URL state as the view model.
 */
package app.injection.player;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

import android.app.Application;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.norvator.tv.norvator.model.player.MediaParametersFactory;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import app.norvator.tv.norvator.player.ui.PlayerActivity;

import app.di2.AppComponent;
import app.di.downloads.ChangeEpgForChannelWatcher;
import app.di.downloads.ChangeEpgForRestartWatcher;
import app.di.downloads.StopMarkerController;
import app.di.tv.AppStateEvent;
import app.cache.BookmarkManager;
import app.factory.MsqBouquetController;
import app.factory.config.ProvisionRepository;
import app.factory.session.LogOutUseCase;
import app.factory.settings.ParentalPinChecker;
import app.api.PlayerTransaction;
import app.api.TvApiService;
import app.di3.AppDependencies;
import app.di3.StateFlags;
import app.player.PlayerController;
import app.player.di.OnlinePlayerViewModel;
import app.player.di.PlayerActivityInjector;
import app.player.di.PlayerViewModelProvider;
import app.prefs.AppPreferences;
import app.presenter.factory.DataMapper;
import app.provider.TokenInterceptor;
import app.provider.UserAgentInterceptor;
import app.telrofen.session.TelroFenSessionController;
import app.stopmarker.DevicesListTransaction;
import app.stopmarker.Transaction;
import player.blackout.BlackoutManager;
import player.blackout.BlackoutsManagerModule;

import cast.CastDevicesRepository;
import cast.CastDialog;
import cast.CastDialogModule;
import cast.CastDialogFactory;
import cast.CastDialogDependencyFactory;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Locale;

import common.AssetDataCollector;
import common.PipCloseEvent;
import core.ProcessResumedState;

import fingerprint.FingerprintController;
import app.tracks.TrackSelectionController;
import flavor.FlavorConstants;
import favourites.FavouritesManager;
import heartbeat.HeartbeatTokenUseCase;
import debug.DebugViewAdapter;
import network.NetworkReceiver;

/**
 * Holds only the static builder factory and the private component implementation. Because both the
 * implementation class and the builder constructor are private, a component can be obtained only
 * through newBuilder().
 */
public final class PlayerComponents {
    /**
     * Returns a fresh builder on each call, so values set on one builder never leak into another.
     */
    public static PlayerComponentBuilder newBuilder() {
        return new PlayerComponentBuilder();
    }
    /**
     * Collects module instances before build. Every setter rejects null at once with a
     * NullPointerException. A required value whose setter was never called is caught later, in
     * build, with an IllegalStateException.
     */
    public static final class PlayerComponentBuilder {
        /**
         * castDialogModule, exApplicationComponent, exoPlayerControllerModule and playerModule are
         * required by build. playerApiModule and expertModeModule fall back to new default
         * instances.
         */
        private CastDialogModule castDialogModule;
        private AppComponent exApplicationComponent;
        private PlaybackModule exoPlayerControllerModule;
        /**
         * This builder has no setter for this field, so build always fills it with a new
         * BasicPlayerModule.
         */
        private BasicPlayerModule expertModeModule;
        private ApiModule playerApiModule;
        private PlaybackControllerModule playerModule;
        /**
         * Checks run in a fixed order: playerModule, exoPlayerControllerModule, castDialogModule,
         * then exApplicationComponent. When several are missing, the IllegalStateException names
         * the first of these. Example:
         * newBuilder().setPlayerModule(p).setExoPlayerControllerModule(e).setCastDialogModule(c).setAppComponent(a).build()
         * succeeds, with a new ApiModule and BasicPlayerModule filled in. Dropping
         * setCastDialogModule fails at the castDialogModule check, before the AppComponent check
         * is reached.
         */
        public PlayerComponent build() {
            Preconditions.checkBuilderRequirement(playerModule, PlaybackControllerModule.class);
            // Defaults are stored in the builder's own fields, so a second build call on the same
            // builder reuses this ApiModule instead of making another.
            if (playerApiModule == null) {
                playerApiModule = new ApiModule();
            }
            Preconditions.checkBuilderRequirement(exoPlayerControllerModule, PlaybackModule.class);
            Preconditions.checkBuilderRequirement(castDialogModule, CastDialogModule.class);
            if (expertModeModule == null) {
                expertModeModule = new BasicPlayerModule();
            }
            Preconditions.checkBuilderRequirement(exApplicationComponent, AppComponent.class);
            // Each build call creates a separate component with its own memoized providers. Two
            // components from one builder share module instances but not per-component singletons
            // such as the ExoPlayers or the view model.
            return new PlayerComponentImpl(playerModule, playerApiModule, exoPlayerControllerModule, castDialogModule, expertModeModule, exApplicationComponent);
        }
        /**
         * Required. The component keeps this module and uses it again each time it builds a cast
         * dialog during injection.
         */
        public PlayerComponentBuilder setCastDialogModule(CastDialogModule castDialogModule) {
            this.castDialogModule = Preconditions.checkNotNull(castDialogModule);
            return this;
        }
        /**
         * Required. Every dependency that the player modules do not build is fetched through this
         * component's getters.
         */
        public PlayerComponentBuilder setAppComponent(AppComponent appComponent) {
            this.exApplicationComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
        /**
         * Required. Used to build the track state, the main ExoPlayer and the playback controller.
         */
        public PlayerComponentBuilder setExoPlayerControllerModule(PlaybackModule exoPlayerControllerModule) {
            this.exoPlayerControllerModule = Preconditions.checkNotNull(exoPlayerControllerModule);
            return this;
        }
        /**
         * Optional. If it is never called, build substitutes a new ApiModule, which creates the
         * player API service and the player repository.
         */
        public PlayerComponentBuilder setPlayerApiModule(ApiModule playerApiModule) {
            this.playerApiModule = Preconditions.checkNotNull(playerApiModule);
            return this;
        }
        /**
         * Required. It supplies the base URL, both media URL flows, the logging interceptor, the
         * locale flow, the audio manager and both EPG watchers.
         */
        public PlayerComponentBuilder setPlayerModule(PlaybackControllerModule playerModule) {
            this.playerModule = Preconditions.checkNotNull(playerModule);
            return this;
        }
        /**
         * Private, so builders come only from PlayerComponents.newBuilder().
         */
        private PlayerComponentBuilder() {
        }
    }
    /**
     * Holds one provider per dependency. Every provider field is assigned once in initialize, and
     * inject only reads them afterwards.
     */
    private static final class PlayerComponentImpl implements PlayerComponent {
        private final PlayerComponentImpl playerComponentImpl = this;
        /**
         * Providers wrapped by DoubleCheck.provider in initialize build their object on the first
         * get() and return that same instance from then on, across threads. All other providers
         * are per-call adapters or factories that produce a value again on each get().
         */
        private Provider<StateFlags> getPermissionManagerProvider;
        private Provider<ProvisionRepository> getProvisionRepositoryProvider;
        private Provider<MediaParametersFactory> getMediaParametersFactoryProvider;
        private Provider<DebugViewAdapter> getDebugViewAdapterProvider;
        private Provider<kotlinx.coroutines.CoroutineScope> getScopeProvider;
        private Provider<ConnectivityManager> getConnectivityManagerProvider;
        private Provider<AssetDataCollector> getAssetDataCollectorProvider;
        private Provider<StopMarkerController> getStopMarkerControllerProvider;
        private Provider<DataMapper> getLiveThumbnailsAndAssetLabelsMapperProvider;
        private Provider<HeartbeatTokenUseCase> getHeartbeatTokenUseCaseProvider;
        private Provider<MsqBouquetController> getMsqBouquetControllerProvider;
        private Provider<Transaction> getTransactionProvider;
        private Provider<AppStateEvent> getAppStateEventProvider;
        /**
         * The second ExoPlayer, created through the BasicPlayerModule. The playback controller
         * receives it next to the main one, as a separate Provider<ExoPlayer> argument.
         */
        private Provider<ExoPlayer> provideExoPlayerProvider2;
        private Provider<FavouritesManager> getFavouritesManagerProvider;
        private Provider<AudioManager> provideAudioManagerProvider;
        private Provider<BookmarkManager> getBookmarkManagerProvider;
        private Provider<AssetCuePoints> getAssetCuePointsProvider;
        private Provider<app.bandwidth.BandwidthMeter> getNorvatorBandwidthMeterProvider;
        private Provider<CastDevicesRepository> getCastDeviceRepositoryProvider;
        private Provider<StatsController> getStatsControllerProvider;
        private Provider<kotlinx.coroutines.flow.StateFlow<Locale>> providePlayerAppLocaleProvider;
        private Provider<DevicesListTransaction> getDevicesListTransactionProvider;
        /**
         * Memoized. The view model gets this mutable flow, and provideMediaUrlProvider is created
         * from this same provider, so both draw on the one instance it returns.
         */
        private Provider<kotlinx.coroutines.flow.MutableStateFlow<AssetMediaUrl>> provideMutableMediaUrlProvider;
        private Provider<AppDependencies> getDataProvider;
        private Provider<app.norvator.tv.norvator.playback.exo2.ExoTrackState> provideTrackProvider;
        private Provider<ParentalPinChecker> getParentalPinCheckerProvider;
        private Provider<TvApiService> providesPlayerApiProvider;
        private Provider<PlayerTransaction> providesPlayerTransactionProvider;
        private Provider<TokenInterceptor> getTokenInterceptorProvider;
        private Provider<Application> getApplicationContextProvider;
        private Provider<ProcessResumedState> isProcessResumedFlowProvider;
        private Provider<DefaultRenderersFactory> getRenderersFactoryProvider;
        private Provider<NetworkReceiver> getNetworkReceiverProvider;
        private Provider<TrackSelectionController> getTrackSelectionControllerProvider;
        private Provider<String> provideTVAPIBaseUrlProvider;
        private Provider<AnalyticsCollector> getCollectorProvider;
        private Provider<AppPreferences> getSharedPrefsProvider;
        private Provider<AudioAttributes> getAudioAttributesProvider;
        private Provider<TelroFenSessionController> getPlaybackStatisticsProvider;
        private Provider<LogOutUseCase> getLogOutUseCaseProvider;
        private Provider<PipCloseEvent> getPipCloseEventProvider;
        private Provider<LoadControl> getLoadControlProvider;
        private Provider<FingerprintController> getFingerprintControllerProvider;
        private Provider<app.network.LoggingInterceptor> provideLoggingInterceptorProvider;
        private Provider<ChangeEpgForRestartWatcher> provideChangeEpgForRestartWatcherProvider;
        private Provider<ChangeEpgForChannelWatcher> provideChangeEpgForChannelWatcherProvider;
        private Provider<BlackoutManager> blackoutsManagerProvider;
        private Provider<UserAgentInterceptor> getUserAgentInterceptorProvider;
        private Provider<kotlinx.coroutines.flow.StateFlow<AssetMediaUrl>> provideMediaUrlProvider;
        private Provider<OnlinePlayerViewModel> onlinePlayerViewModelProvider;
        private Provider<FlavorConstants> getFlavorConstantsProvider;
        private Provider<PlayerController> providePlayerControllerProvider;
        /**
         * The main ExoPlayer, fed by the read-only media URL flow and the shared track state.
         * Memoized, so every get() within one component returns the same player.
         */
        private Provider<ExoPlayer> provideExoPlayerProvider;
        /**
         * Kept because inject and buildCastDialogComponent read several values straight from the
         * application component rather than through a provider field.
         */
        private final AppComponent exApplicationComponent;
        /**
         * Read only by buildCastDialogComponent, so it has to be kept beyond initialize, unlike
         * the other modules.
         */
        private final CastDialogModule castDialogModule;

        /**
         * Not memoized, so each call, and therefore each inject, creates a new CastDialog. Its
         * inputs are the module, the connection helper, a dependency object made from the same
         * module, and the translator. A null connection helper or translator throws a
         * NullPointerException.
         */
        private CastDialog buildCastDialogComponent() {
            return CastDialogFactory.provideCastDialog(castDialogModule, Preconditions.checkNotNullFromComponent(exApplicationComponent.getConnectionHelper()), CastDialogDependencyFactory.provideCastDialogDependency(castDialogModule), Preconditions.checkNotNullFromComponent(exApplicationComponent.getTranslator()));
        }

        /**
         * Each factory captures the provider objects passed to it at the moment it is created. A
         * provider used before its own assignment would therefore be captured as null, and the
         * failure would appear only when it is first resolved. The adapters read
         * exApplicationComponent from the field, which the constructor sets before calling this
         * method.
         */
        private void initialize(final PlaybackControllerModule playerModuleParam, final ApiModule playerApiModuleParam, final PlaybackModule exoPlayerControllerModuleParam, final CastDialogModule castDialogModuleParam, final BasicPlayerModule expertModeModuleParam, final AppComponent exApplicationComponentParam) {
    // Creating an adapter here costs little. It calls its AppComponent getter lazily, on each
    // get(), and not at this point.
    this.getApplicationContextProvider = new ApplicationContextFactory(exApplicationComponent);
    this.getFlavorConstantsProvider = new FlavorConstantsFactory(exApplicationComponent);
    this.getSharedPrefsProvider = new SharedPrefsFactory(exApplicationComponent);
    // the base URL provider is not scoped, it is resolved again on every request
    this.provideTVAPIBaseUrlProvider = FlavorStringFactory.create(playerModuleParam, getFlavorConstantsProvider, getSharedPrefsProvider);
    // Load control and the bandwidth meter feed both ExoPlayers and the playback controller. The
    // renderers factory, assigned a few lines below, feeds only the two players.
    this.getLoadControlProvider = new LoadControlFactory(exApplicationComponent);
    this.getNorvatorBandwidthMeterProvider = new BandwidthMeterProvider(exApplicationComponent);
    this.getTrackSelectionControllerProvider = new TrackSelectionControllerFactory(exApplicationComponent);
    // Memoized so the main ExoPlayer and the playback controller receive the same track state
    // instance. It is built from the PlaybackModule and the track selection controller, which
    // nothing else here uses.
    this.provideTrackProvider = DoubleCheck.provider(TrackStateProvider.create(exoPlayerControllerModuleParam, getTrackSelectionControllerProvider));
    this.getCollectorProvider = new AnalyticsCollectorFactory(exApplicationComponent);
    this.getAudioAttributesProvider = new AudioAttributesFactory(exApplicationComponent);
    // Must be assigned before the next line, which passes this provider in. Otherwise the
    // read-only flow would be created around a null provider.
    this.provideMutableMediaUrlProvider = DoubleCheck.provider(MutableAssetMediaUrlFlowFactory.create(playerModuleParam));
    // Memoized. Only the main ExoPlayer receives this read-only view; the view model gets the
    // mutable flow instead.
    this.provideMediaUrlProvider = DoubleCheck.provider(AssetMediaUrlFlowFactory.create(playerModuleParam, provideMutableMediaUrlProvider));
    this.getRenderersFactoryProvider = new RenderersFactoryFactory(exApplicationComponent);
    // Depends on the track state and media URL flow assigned above. DoubleCheck defers building
    // the player until the first get() on this provider, so nothing is constructed at this line.
    this.provideExoPlayerProvider = DoubleCheck.provider(ExoPlayerProvider.create(exoPlayerControllerModuleParam, getNorvatorBandwidthMeterProvider, getRenderersFactoryProvider, provideTrackProvider, getLoadControlProvider, getCollectorProvider, getAudioAttributesProvider, provideMediaUrlProvider));
    this.getStopMarkerControllerProvider = new StopMarkerControllerFactory(exApplicationComponent);
    this.getMsqBouquetControllerProvider = new MsqBouquetControllerFactory(exApplicationComponent);
    this.getScopeProvider = new ScopeFactory(exApplicationComponent);
    this.getAssetCuePointsProvider = new AssetCuePointsFactory(exApplicationComponent);
    this.getStatsControllerProvider = new StatsControllerFactory(exApplicationComponent);
    this.getPlaybackStatisticsProvider = new PlaybackStatisticsFactory(exApplicationComponent);
    this.getDebugViewAdapterProvider = new DebugViewAdapterFactory(exApplicationComponent);
    this.getConnectivityManagerProvider = new ConnectivityManagerFactory(exApplicationComponent);
    // Built from the application context, bandwidth meter, renderers factory, stats controller,
    // load control and analytics collector. Unlike the main player, it receives neither the media
    // URL flow, the track state nor the audio attributes.
    this.provideExoPlayerProvider2 = DoubleCheck.provider(PlayerProvider.create(expertModeModuleParam, getApplicationContextProvider, getNorvatorBandwidthMeterProvider, getRenderersFactoryProvider, getStatsControllerProvider, getLoadControlProvider, getCollectorProvider));
    this.getFavouritesManagerProvider = new FavouritesManagerFactory(exApplicationComponent);
    // Arguments are positional. provideExoPlayerProvider goes second and provideExoPlayerProvider2
    // fourteenth. Both are Provider<ExoPlayer>, so swapping them still compiles but hands the
    // controller each player in the other's place. Every provider listed here must already be
    // assigned above this line.
    this.providePlayerControllerProvider = DoubleCheck.provider(PlaybackControllerProvider.create(exoPlayerControllerModuleParam, provideExoPlayerProvider, getNorvatorBandwidthMeterProvider, getStopMarkerControllerProvider, getMsqBouquetControllerProvider, getScopeProvider, getAssetCuePointsProvider, getStatsControllerProvider, getPlaybackStatisticsProvider, getSharedPrefsProvider, getDebugViewAdapterProvider, getConnectivityManagerProvider, provideTrackProvider, provideExoPlayerProvider2, getFavouritesManagerProvider));
    // Start of the API chain. The AppDependencies adapter feeds the memoized logging interceptor,
    // which feeds the API service, which feeds the player repository. Each link must be assigned
    // before the next one uses it.
    this.getDataProvider = new DataFactory(exApplicationComponent);
    this.provideLoggingInterceptorProvider = DoubleCheck.provider(DataRepositoryFactory.create(playerModuleParam, getDataProvider));
    this.getUserAgentInterceptorProvider = new UserAgentInterceptorFactory(exApplicationComponent);
    this.getTokenInterceptorProvider = new TokenInterceptorFactory(exApplicationComponent);
    // Combines the logging, user agent and token interceptors with the base URL provider.
    // Memoized, so every consumer in this component shares one API service.
    this.providesPlayerApiProvider = DoubleCheck.provider(PlayerApiProvider.create(playerApiModuleParam, provideLoggingInterceptorProvider, getUserAgentInterceptorProvider, getTokenInterceptorProvider, provideTVAPIBaseUrlProvider));
    // Built from the API service and shared preferences. The resulting single repository is shared
    // by the view model, both EPG watchers and the blackout manager.
    this.providesPlayerTransactionProvider = DoubleCheck.provider(PlayerRepositoryProvider.create(playerApiModuleParam, providesPlayerApiProvider, getSharedPrefsProvider));
    this.getBookmarkManagerProvider = new BookmarkManagerFactory(exApplicationComponent);
    this.getAssetDataCollectorProvider = new AssetDataCollectorFactory(exApplicationComponent);
    this.getParentalPinCheckerProvider = new ParentalPinCheckerFactory(exApplicationComponent);
    this.getDevicesListTransactionProvider = new DevicesListTransactionFactory(exApplicationComponent);
    this.getTransactionProvider = new TransactionFactory(exApplicationComponent);
    this.getLogOutUseCaseProvider = new LogOutUseCaseFactory(exApplicationComponent);
    this.getFingerprintControllerProvider = new FingerprintControllerFactory(exApplicationComponent);
    this.getPermissionManagerProvider = new PermissionManagerFactory(exApplicationComponent);
    this.getMediaParametersFactoryProvider = new MediaParametersFactoryFactory(exApplicationComponent);
    this.getLiveThumbnailsAndAssetLabelsMapperProvider = new LiveThumbnailsAndAssetLabelsMapperFactory(exApplicationComponent);
    this.getHeartbeatTokenUseCaseProvider = new HeartbeatTokenUseCaseFactory(exApplicationComponent);
    this.getNetworkReceiverProvider = new NetworkReceiverFactory(exApplicationComponent);
    this.getProvisionRepositoryProvider = new ProvisionRepositoryFactory(exApplicationComponent);
    this.getPipCloseEventProvider = new PipCloseEventFactory(exApplicationComponent);
    // Built from shared preferences and memoized. Only the view model receives this locale flow.
    this.providePlayerAppLocaleProvider = DoubleCheck.provider(LocaleFactory.create(playerModuleParam, getSharedPrefsProvider));
    this.getCastDeviceRepositoryProvider = new CastDeviceRepositoryFactory(exApplicationComponent);
    this.getAppStateEventProvider = new AppStateEventFactory(exApplicationComponent);
    this.isProcessResumedFlowProvider = new ProcessResumedFlowFactory(exApplicationComponent);
    // Takes 25 providers positionally. Most are per-call adapters; the rest are the memoized
    // repository, mutable media URL flow and locale flow. It receives no ExoPlayer or controller,
    // so its only links to playback here are the shared media URL flow and the repository.
    this.onlinePlayerViewModelProvider = DoubleCheck.provider(PlayerViewModelProvider.create(providesPlayerTransactionProvider, getConnectivityManagerProvider, getBookmarkManagerProvider, getAssetDataCollectorProvider, getParentalPinCheckerProvider, getDevicesListTransactionProvider, getTransactionProvider, getLogOutUseCaseProvider, getFingerprintControllerProvider, getFlavorConstantsProvider, getFavouritesManagerProvider, getPermissionManagerProvider, provideMutableMediaUrlProvider, getMediaParametersFactoryProvider, getLiveThumbnailsAndAssetLabelsMapperProvider, getHeartbeatTokenUseCaseProvider, getDebugViewAdapterProvider, getNetworkReceiverProvider, getProvisionRepositoryProvider, getPipCloseEventProvider, providePlayerAppLocaleProvider, getCastDeviceRepositoryProvider, getAppStateEventProvider, isProcessResumedFlowProvider, getSharedPrefsProvider));
    // Built from the application context and memoized per component.
    this.provideAudioManagerProvider = DoubleCheck.provider(AudioManagerFactory.create(playerModuleParam, getApplicationContextProvider));
    // Written fully qualified because the nested TransactionFactory adapter declared below shadows
    // the simple name inside this class. This package-level factory creates the channel EPG
    // watcher, which, unlike the restart watcher, also takes the process-resumed flow.
    this.provideChangeEpgForChannelWatcherProvider = DoubleCheck.provider(app.injection.player.TransactionFactory.create(playerModuleParam, providesPlayerTransactionProvider, getScopeProvider, isProcessResumedFlowProvider));
    // The restart watcher shares the player repository and the application scope with the channel
    // watcher, but it does not take the process-resumed flow.
    this.provideChangeEpgForRestartWatcherProvider = DoubleCheck.provider(ScopedTransactionFactory.create(playerModuleParam, providesPlayerTransactionProvider, getScopeProvider));
    // Built from the shared repository and the application scope. It is the last assignment, and
    // no provider above depends on it.
    this.blackoutsManagerProvider = DoubleCheck.provider(BlackoutsManagerModule.create(providesPlayerTransactionProvider, getScopeProvider));
}

/**
 * Fulfils the component contract by delegating to the private injector and discarding the returned
 * activity.
 */
@Override
public void inject(final PlayerActivity playerActivity) {
    injectPlayerActivity(playerActivity);
}

/**
 * Sets the activity's fields in a fixed order. The first inject builds and caches the controller,
 * view model, audio manager, both watchers and the blackout manager. A second inject on the same
 * component reuses those objects, but it fetches fresh values from the application component and
 * builds a new cast dialog.
 */
@CanIgnoreReturnValue
private PlayerActivity injectPlayerActivity(final PlayerActivity playerActivityParam) {
    PlayerActivityInjector.injectPlayerController(playerActivityParam, providePlayerControllerProvider.get());
    PlayerActivityInjector.injectPlayerViewModel(playerActivityParam, onlinePlayerViewModelProvider.get());
    PlayerActivityInjector.injectAudioManager(playerActivityParam, provideAudioManagerProvider.get());
    // The translator, mirror handler, mirror player, shared preferences, log-out event and debug
    // adapter bypass the provider fields and are fetched directly from the application component.
    // A null result throws a NullPointerException partway through, after the earlier fields have
    // already been set.
    PlayerActivityInjector.injectTranslator(playerActivityParam, Preconditions.checkNotNullFromComponent(exApplicationComponent.getTranslator()));
    PlayerActivityInjector.injectChangeEpgForChannelWatcher(playerActivityParam, provideChangeEpgForChannelWatcherProvider.get());
    PlayerActivityInjector.injectRestartEpgUpdater(playerActivityParam, provideChangeEpgForRestartWatcherProvider.get());
    PlayerActivityInjector.injectMirrorHandler(playerActivityParam, Preconditions.checkNotNullFromComponent(exApplicationComponent.getMirrorHandler()));
    PlayerActivityInjector.injectMirrorPlayer(playerActivityParam, Preconditions.checkNotNullFromComponent(exApplicationComponent.getMirrorPlayer()));
    PlayerActivityInjector.injectSharedPrefs(playerActivityParam, Preconditions.checkNotNullFromComponent(exApplicationComponent.getSharedPrefs()));
    PlayerActivityInjector.injectLogOutEvent(playerActivityParam, Preconditions.checkNotNullFromComponent(exApplicationComponent.getLogOutEvent()));
    PlayerActivityInjector.injectBlackoutsManager(playerActivityParam, blackoutsManagerProvider.get());
    // A new CastDialog for every inject; it is not cached.
    PlayerActivityInjector.injectCastDialog(playerActivityParam, buildCastDialogComponent());
    PlayerActivityInjector.injectDebugAdapter(playerActivityParam, Preconditions.checkNotNullFromComponent(exApplicationComponent.getDebugViewAdapter()));
    return playerActivityParam;
}

/**
 * Reached only from build, after the builder's null checks, so all six arguments are non-null
 * here.
 */
private PlayerComponentImpl(final PlaybackControllerModule playerModuleParam, final ApiModule playerApiModuleParam, final PlaybackModule exoPlayerControllerModuleParam, final CastDialogModule castDialogModuleParam, final BasicPlayerModule expertModeModuleParam, final AppComponent exApplicationComponentParam) {
    // Both fields are set before initialize runs, because the adapters created there capture the
    // field. Running initialize first would give every adapter a null application component.
    this.exApplicationComponent = exApplicationComponentParam;
    this.castDialogModule = castDialogModuleParam;
    initialize(playerModuleParam, playerApiModuleParam, exoPlayerControllerModuleParam, castDialogModuleParam, expertModeModuleParam, exApplicationComponentParam);
}

/**
 * Every nested adapter below follows one pattern. It holds the application component and, on each
 * get(), calls one getter, throwing a NullPointerException if that getter returns null. Nothing is
 * cached in an adapter; caching happens only where a memoized consumer keeps the result. This
 * adapter feeds both ExoPlayers and the playback controller.
 */
private static final class BandwidthMeterProvider implements Provider<app.bandwidth.BandwidthMeter> {
    private final AppComponent exApplicationComponent;

    private BandwidthMeterProvider(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public app.bandwidth.BandwidthMeter get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getBandwidthMeter());
    }
}

/**
 * Received by the playback controller and the view model.
 */
private static final class ConnectivityManagerFactory implements Provider<ConnectivityManager> {
    private final AppComponent exApplicationComponent;

    private ConnectivityManagerFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public ConnectivityManager get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getConnectivityManager());
    }
}

/**
 * Received by the controller and the view model. inject reads the debug adapter through the same
 * getter directly, not through this provider.
 */
private static final class DebugViewAdapterFactory implements Provider<DebugViewAdapter> {
    private final AppComponent exApplicationComponent;

    private DebugViewAdapterFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public DebugViewAdapter get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getDebugViewAdapter());
    }
}

/**
 * The most widely used adapter: it feeds the base URL, the playback controller, the player
 * repository, the locale flow and the view model. inject also calls the same getter directly.
 */
private static final class SharedPrefsFactory implements Provider<AppPreferences> {
    private final AppComponent exApplicationComponent;

    private SharedPrefsFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public AppPreferences get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getSharedPrefs());
    }
}

/**
 * The field is named after getPlaybackStatistics, while the type is TelroFenSessionController.
 */
private static final class PlaybackStatisticsFactory implements Provider<TelroFenSessionController> {
    private final AppComponent exApplicationComponent;

    private PlaybackStatisticsFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public TelroFenSessionController get() {
        // Only the playback controller receives this provider.
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getPlaybackStatistics());
    }
}

/**
 * Passed to the second ExoPlayer and to the playback controller.
 */
private static final class StatsControllerFactory implements Provider<StatsController> {
    private final AppComponent exApplicationComponent;

    private StatsControllerFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public StatsController get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getStatsController());
    }
}

/**
 * Only the playback controller receives the cue points.
 */
private static final class AssetCuePointsFactory implements Provider<app.norvator.tv.norvator.model.tvapi.AssetCuePoints> {
    private final AppComponent exApplicationComponent;

    private AssetCuePointsFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public app.norvator.tv.norvator.model.tvapi.AssetCuePoints get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAssetCuePoints());
    }
}

/**
 * Passed only to the playback controller.
 */
private static final class MsqBouquetControllerFactory implements Provider<MsqBouquetController> {
    private final AppComponent exApplicationComponent;

    private MsqBouquetControllerFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public MsqBouquetController get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getMsqBouquetController());
    }
}

/**
 * Passed only to the playback controller.
 */
private static final class StopMarkerControllerFactory implements Provider<StopMarkerController> {
    private final AppComponent exApplicationComponent;

    private StopMarkerControllerFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public StopMarkerController get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getStopMarkerController());
    }
}

/**
 * Only the view model receives this. The cast dialog built at inject takes its inputs from the
 * cast module and the application component instead.
 */
private static final class CastDeviceRepositoryFactory implements Provider<CastDevicesRepository> {
    private final AppComponent exApplicationComponent;

    private CastDeviceRepositoryFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public CastDevicesRepository get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getCastDeviceRepository());
    }
}

/**
 * The getter is getPermissionManager while the type is StateFlags. Only the view model receives
 * it.
 */
private static final class PermissionManagerFactory implements Provider<StateFlags> {
    private final AppComponent exApplicationComponent;

    private PermissionManagerFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public StateFlags get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getPermissionManager());
    }
}

/**
 * Only the view model receives this.
 */
private static final class FingerprintControllerFactory implements Provider<FingerprintController> {
    private final AppComponent exApplicationComponent;

    private FingerprintControllerFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public FingerprintController get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getFingerprintController());
    }
}

/**
 * Passed only to the view model.
 */
private static final class PipCloseEventFactory implements Provider<PipCloseEvent> {
    private final AppComponent exApplicationComponent;

    private PipCloseEventFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public PipCloseEvent get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getPipCloseEvent());
    }
}

/**
 * Only the view model receives this.
 */
private static final class DevicesListTransactionFactory implements Provider<DevicesListTransaction> {
    private final AppComponent exApplicationComponent;

    private DevicesListTransactionFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public DevicesListTransaction get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getDevicesListTransaction());
    }
}

/**
 * Passed only to the view model.
 */
private static final class MediaParametersFactoryFactory implements Provider<MediaParametersFactory> {
    private final AppComponent exApplicationComponent;

    private MediaParametersFactoryFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public MediaParametersFactory get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getMediaParametersFactory());
    }
}

/**
 * Only the view model receives this.
 */
private static final class ParentalPinCheckerFactory implements Provider<ParentalPinChecker> {
    private final AppComponent exApplicationComponent;

    private ParentalPinCheckerFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public ParentalPinChecker get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getParentalPinChecker());
    }
}

/**
 * Passed only to the view model.
 */
private static final class NetworkReceiverFactory implements Provider<NetworkReceiver> {
    private final AppComponent exApplicationComponent;

    private NetworkReceiverFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public NetworkReceiver get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getNetworkReceiver());
    }
}

/**
 * Feeds the second ExoPlayer and the audio manager, both of which are memoized.
 */
private static final class ApplicationContextFactory implements Provider<Application> {
    private final AppComponent exApplicationComponent;

    private ApplicationContextFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public Application get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getApplicationContext());
    }
}

/**
 * Only the view model receives this.
 */
private static final class AppStateEventFactory implements Provider<AppStateEvent> {
    private final AppComponent exApplicationComponent;

    private AppStateEventFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public AppStateEvent get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAppStateEvent());
    }
}

/**
 * Passed only to the view model.
 */
private static final class HeartbeatTokenUseCaseFactory implements Provider<HeartbeatTokenUseCase> {
    private final AppComponent exApplicationComponent;

    private HeartbeatTokenUseCaseFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public HeartbeatTokenUseCase get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getHeartbeatTokenUseCase());
    }
}

/**
 * The application coroutine scope, shared by the controller, both EPG watchers and the blackout
 * manager.
 */
private static final class ScopeFactory implements Provider<kotlinx.coroutines.CoroutineScope> {
    private final AppComponent exApplicationComponent;

    private ScopeFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public kotlinx.coroutines.CoroutineScope get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getScope());
    }
}

/**
 * Read by the base URL factory and by the view model.
 */
private static final class FlavorConstantsFactory implements Provider<FlavorConstants> {
    private final AppComponent exApplicationComponent;

    private FlavorConstantsFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public FlavorConstants get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getFlavorConstants());
    }
}

/**
 * Only the view model receives this.
 */
private static final class BookmarkManagerFactory implements Provider<BookmarkManager> {
    private final AppComponent exApplicationComponent;

    private BookmarkManagerFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public BookmarkManager get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getBookmarkManager());
    }
}

/**
 * One of the three interceptors passed to the API service, alongside the logging and token
 * interceptors.
 */
private static final class UserAgentInterceptorFactory implements Provider<UserAgentInterceptor> {
    private final AppComponent exApplicationComponent;

    private UserAgentInterceptorFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public UserAgentInterceptor get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getUserAgentInterceptor());
    }
}

/**
 * Received by the playback controller and the view model.
 */
private static final class FavouritesManagerFactory implements Provider<FavouritesManager> {
    private final AppComponent exApplicationComponent;

    private FavouritesManagerFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public FavouritesManager get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getFavouritesManager());
    }
}

/**
 * Only the view model receives this.
 */
private static final class ProvisionRepositoryFactory implements Provider<ProvisionRepository> {
    private final AppComponent exApplicationComponent;

    private ProvisionRepositoryFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public ProvisionRepository get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getProvisionRepository());
    }
}

/**
 * Feeds both ExoPlayers and nothing else.
 */
private static final class RenderersFactoryFactory implements Provider<DefaultRenderersFactory> {
    private final AppComponent exApplicationComponent;

    private RenderersFactoryFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public DefaultRenderersFactory get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getRenderersFactory());
    }
}

/**
 * Read only when the memoized track state is first built.
 */
private static final class TrackSelectionControllerFactory implements Provider<TrackSelectionController> {
    private final AppComponent exApplicationComponent;

    private TrackSelectionControllerFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public TrackSelectionController get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getTrackSelectionController());
    }
}

/**
 * The getter is getCollector. Both ExoPlayers receive this collector.
 */
private static final class AnalyticsCollectorFactory implements Provider<AnalyticsCollector> {
    private final AppComponent exApplicationComponent;

    private AnalyticsCollectorFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public AnalyticsCollector get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getCollector());
    }
}

/**
 * Only the view model receives this.
 */
private static final class LogOutUseCaseFactory implements Provider<LogOutUseCase> {
    private final AppComponent exApplicationComponent;

    private LogOutUseCaseFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public LogOutUseCase get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getLogOutUseCase());
    }
}

/**
 * The getter is getData. Its only consumer is the memoized logging interceptor.
 */
private static final class DataFactory implements Provider<AppDependencies> {
    private final AppComponent exApplicationComponent;

    private DataFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public AppDependencies get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getData());
    }
}

/**
 * Received by both ExoPlayers and the playback controller.
 */
private static final class LoadControlFactory implements Provider<LoadControl> {
    private final AppComponent exApplicationComponent;

    private LoadControlFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public LoadControl get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getLoadControl());
    }
}

/**
 * The getter name differs from the DataMapper type. Only the view model receives it.
 */
private static final class LiveThumbnailsAndAssetLabelsMapperFactory implements Provider<DataMapper> {
    private final AppComponent exApplicationComponent;

    private LiveThumbnailsAndAssetLabelsMapperFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public DataMapper get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getLiveThumbnailsAndAssetLabelsMapper());
    }
}

/**
 * The getter is isProcessResumedFlow. It feeds the view model and the channel EPG watcher, but not
 * the restart watcher.
 */
private static final class ProcessResumedFlowFactory implements Provider<ProcessResumedState> {
    private final AppComponent exApplicationComponent;

    private ProcessResumedFlowFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public ProcessResumedState get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.isProcessResumedFlow());
    }
}

/**
 * Only the main ExoPlayer takes audio attributes; the second player is built without them.
 */
private static final class AudioAttributesFactory implements Provider<AudioAttributes> {
    private final AppComponent exApplicationComponent;

    private AudioAttributesFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public AudioAttributes get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAudioAttributes());
    }
}

/**
 * The token interceptor passed to the API service along with the logging and user agent
 * interceptors.
 */
private static final class TokenInterceptorFactory implements Provider<TokenInterceptor> {
    private final AppComponent exApplicationComponent;

    private TokenInterceptorFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public TokenInterceptor get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getTokenInterceptor());
    }
}

/**
 * Inside this class, this nested adapter shadows the package-level TransactionFactory, which is
 * why initialize names that one fully qualified. This adapter supplies the view model's
 * Transaction.
 */
private static final class TransactionFactory implements Provider<Transaction> {
    private final AppComponent exApplicationComponent;

    private TransactionFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public Transaction get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getTransaction());
    }
}

/**
 * Only the view model receives this.
 */
private static final class AssetDataCollectorFactory implements Provider<AssetDataCollector> {
    private final AppComponent exApplicationComponent;

    private AssetDataCollectorFactory(final AppComponent exApplicationComponentParam) {
        this.exApplicationComponent = exApplicationComponentParam;
    }

    @Override
    public AssetDataCollector get() {
        return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAssetDataCollector());
    }
}
    }
}
