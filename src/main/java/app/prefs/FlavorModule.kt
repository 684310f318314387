package app.prefs

import flavor.FlavorConstants

/**
 * Provides the flavor constants of this build and the flavor flag derived from them.
 */
class FlavorModule(private val flavorConstants: FlavorConstants) {

    fun provideFlavorConstants(): FlavorConstants = flavorConstants

    /**
     * True for non-production flavors, where the developer tools are enabled.
     */
    fun provideFlavorBoolean(flavorConstants: FlavorConstants): Boolean = !flavorConstants.isProduction()
}
