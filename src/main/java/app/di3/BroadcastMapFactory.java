/*
 * Supplies a BroadcastIntentMap from the held AppModule, with no other inputs.
 */
package app.di3;

import javax.inject.Provider;
import app.prefs.BroadcastIntentMap;
import dagger.internal.Preconditions;

public final class BroadcastMapFactory implements Provider<BroadcastIntentMap> {

	/**
	 * This is fixed at construction, and a null module fails only when get() runs.
	 */
	private final AppModule module;

	public BroadcastMapFactory(AppModule module) {
		this.module = module;
	}

	@Override
	public BroadcastIntentMap get() {
		// Nothing is cached here: every get() asks the module again, so whether callers see one
		// map or many depends on provideBroadcastIntentMap.
		return provideBroadcastMap(module);
	}

	public static BroadcastMapFactory create(AppModule module) {
		return new BroadcastMapFactory(module);
	}

	/**
	 * Takes no provider inputs. The map comes only from the module's provideBroadcastIntentMap,
	 * through Preconditions.checkNotNullFromProvides.
	 */
	public static BroadcastIntentMap provideBroadcastMap(AppModule instance) {
		return Preconditions.checkNotNullFromProvides(instance.provideBroadcastIntentMap());
	}
}
