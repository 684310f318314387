/*
 * Wires a web client, an EventEmitter<Unit> and an int feature level into
 * AppModule.provideMarkersRepository, returning its TvapiStopMarkerTransaction after a non-null
 * check.
 */
package app.di3;

import javax.inject.Provider;

import app.stopmarker.TvapiStopMarkerTransaction;
import app.tvapi.WebRequestClient;
import app.events.EventEmitter;
import kotlin.Unit;
import dagger.internal.Preconditions;

/**
 * Produces a TvapiStopMarkerTransaction through provideMarkersRepository from the web client, the
 * MutableSharedFlow<Unit> event and the feature level.
 */
public final class MarkersEventFactory implements Provider<TvapiStopMarkerTransaction> {
	private final AppModule module;

	private final Provider<WebRequestClient> webRequestProvider;

	/**
	 * Supplies the EventEmitter<Unit> handed to the module, and because the type argument is
	 * kotlin.Unit, any event it carries holds no payload.
	 */
	private final Provider<EventEmitter<Unit>> markersEventProvider;

	private final Provider<Integer> featureLevelProvider;

	public MarkersEventFactory(AppModule module, Provider<WebRequestClient> webRequestProvider,
			Provider<EventEmitter<Unit>> markersEventProvider,
			Provider<Integer> featureLevelProvider) {
		this.module = module;
		this.webRequestProvider = webRequestProvider;
		this.markersEventProvider = markersEventProvider;
		this.featureLevelProvider = featureLevelProvider;
	}

	@Override
	public TvapiStopMarkerTransaction get() {
		// The Integer from featureLevelProvider is unboxed to int for provideMarkersEvent, so a
		// null from that provider throws NullPointerException before the module runs. Providers
		// are called web client first, then emitter, then feature level.
		return provideMarkersEvent(module, webRequestProvider.get(), markersEventProvider.get(), featureLevelProvider.get());
	}

	public static MarkersEventFactory create(AppModule module,
			Provider<WebRequestClient> webRequestProvider,
			Provider<EventEmitter<Unit>> markersEventProvider,
			Provider<Integer> featureLevelProvider) {
		return new MarkersEventFactory(module, webRequestProvider, markersEventProvider, featureLevelProvider);
	}

	public static TvapiStopMarkerTransaction provideMarkersEvent(AppModule instance,
			WebRequestClient webRequestClient, EventEmitter<Unit> markersEvent, int featureLevel) {
		return Preconditions.checkNotNullFromProvides(instance.provideMarkersRepository(webRequestClient, markersEvent, featureLevel));
	}
}
