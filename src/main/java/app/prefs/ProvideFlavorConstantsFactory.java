/*
 * Supplies the FlavorConstants made by FlavorModule. Every get() calls the module again through
 * provideFlavorConstants, which rejects a null result.
 */
package app.prefs;

import javax.inject.Provider;
import flavor.FlavorConstants;

import dagger.internal.Preconditions;


public final class ProvideFlavorConstantsFactory implements Provider {
    private final FlavorModule module;

    public ProvideFlavorConstantsFactory(FlavorModule module) {
        this.module = module;
    }

    public static ProvideFlavorConstantsFactory create(FlavorModule module) {
        return new ProvideFlavorConstantsFactory(module);
    }

    public static FlavorConstants provideFlavorConstants(FlavorModule module) {
        // Dagger's checkNotNullFromProvides throws a NullPointerException when the module returns
        // null, so a caller of this method or get() never receives null.
        return Preconditions.checkNotNullFromProvides(module.provideFlavorConstants());
    }

    @Override
    public FlavorConstants get() {
        return provideFlavorConstants(this.module);
    }
}
