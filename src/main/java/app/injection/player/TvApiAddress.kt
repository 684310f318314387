package app.injection.player

import app.prefs.AppPreferences

/**
 * The TV-API address the developer settings stored, or null when none is set. It is the
 * "tvapi_endpoint" entry of the settings file that SharedPrefs.saveTvApiEndpoint writes.
 */
fun AppPreferences.overrideString(): String? = getSharedPreferences().getString("tvapi_endpoint", null)

/** The flavor's own TV-API address: the first of its endpoints. */
fun flavor.FlavorConstants.defaultString(): String =
    (this as? app.flavor.FlavorConstants)?.tvApiEndpoints()?.firstOrNull { !it.isNullOrBlank() }.orEmpty()
