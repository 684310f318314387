package app.di3;

import javax.inject.Provider;

import app.stopmarker.TvapiStopMarkerTransaction;
import app.tvapi.WebRequestClient;
import app.events.EventEmitter;
import kotlin.Unit;
import dagger.internal.Preconditions;
import vd.a_2;

/**
 * Produces a TvapiStopMarkerTransaction through provideMarkersRepository from the web client, the
 * MutableSharedFlow<Unit> event and the feature level.
 */
public final class MarkersEventFactory implements a_2<TvapiStopMarkerTransaction> {
	private final AppModule module;

	private final a_2<WebRequestClient> webRequestProvider;

	private final a_2<EventEmitter<Unit>> markersEventProvider;

	private final a_2<Integer> featureLevelProvider;

	public MarkersEventFactory(AppModule module, a_2<WebRequestClient> webRequestProvider,
			a_2<EventEmitter<Unit>> markersEventProvider,
			a_2<Integer> featureLevelProvider) {
		this.module = module;
		this.webRequestProvider = webRequestProvider;
		this.markersEventProvider = markersEventProvider;
		this.featureLevelProvider = featureLevelProvider;
	}

	@Override
	public TvapiStopMarkerTransaction get() {
		// featureLevelProvider.get() is unboxed to int here, so a null Integer throws
		// NullPointerException before the repository is built.
		return provideMarkersEvent(module, webRequestProvider.get(), markersEventProvider.get(), featureLevelProvider.get());
	}

	public static MarkersEventFactory create(AppModule module,
			a_2<WebRequestClient> webRequestProvider,
			a_2<EventEmitter<Unit>> markersEventProvider,
			a_2<Integer> featureLevelProvider) {
		return new MarkersEventFactory(module, webRequestProvider, markersEventProvider, featureLevelProvider);
	}

	public static TvapiStopMarkerTransaction provideMarkersEvent(AppModule instance,
			WebRequestClient webRequestClient, EventEmitter<Unit> markersEvent, int featureLevel) {
		return Preconditions.checkNotNullFromProvides(instance.provideMarkersRepository(webRequestClient, markersEvent, featureLevel));
	}
}
