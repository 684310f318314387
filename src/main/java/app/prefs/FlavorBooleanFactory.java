/*
 * Supplies a Boolean that FlavorModule works out from a FlavorConstants value. get() fetches the
 * constants from the provider and passes them, together with the stored module, to the static
 * provideFlavorBoolean, which delegates to the module.
 */
package app.prefs;

import javax.inject.Provider;
import flavor.FlavorConstants;


public final class FlavorBooleanFactory implements Provider {
    private final FlavorModule module;
    private final Provider<FlavorConstants> flavorConstantsProvider;

    public FlavorBooleanFactory(FlavorModule module, Provider<FlavorConstants> provider) {
        this.module = module;
        this.flavorConstantsProvider = provider;
    }

    public static FlavorBooleanFactory create(FlavorModule module, Provider<FlavorConstants> provider) {
        return new FlavorBooleanFactory(module, provider);
    }

    /**
     * Returns a primitive boolean, so the module's answer cannot be null on this path.
     */
    public static boolean provideFlavorBoolean(FlavorModule flavorModule, FlavorConstants flavorConstants) {
        return flavorModule.provideFlavorBoolean(flavorConstants);
    }

    @Override
    public Boolean get() {
        // The boolean result is autoboxed to Boolean to satisfy get()'s return type.
        return provideFlavorBoolean(this.module, this.flavorConstantsProvider.get());
    }
}
