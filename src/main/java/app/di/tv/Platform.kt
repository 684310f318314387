package app.di.tv

import app.prefs.AppPreferences

/**
 * The TV API platform (environment) the app talks to: the one picked in the environment
 * settings and saved in the preferences, or else the build's default [platform].
 */
class Platform(private val platform: String, private val prefs: AppPreferences) {

    /** The platform in use, or null when neither a saved nor a default one is set. */
    fun getPlatformName(): String? =
        prefs.platform.takeIf { it.isNotBlank() } ?: platform.takeIf { it.isNotBlank() }

    /** The build's default platform. */
    fun getDefaultPlatform(): String = platform

    /** True when a platform other than the build's default was picked. */
    fun isOverridden(): Boolean {
        val saved = prefs.platform
        return saved.isNotBlank() && saved != platform
    }
}
