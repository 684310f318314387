package session

import app.di2.AppGraph

/**
 * The forced-update rule of the session: an app whose version code is below the minimum version
 * the server's device profile names (legacy parameters, merged into the provisioning) must be
 * updated before it can be used.
 */
class LogInUseCase(private val session: AppGraph) {

    /** True while [versionCode] is still below the required minimum version. */
    fun check(versionCode: Int): Boolean {
        val minVersion = session.clientConfig.getMergedProvision()?.system?.legacyParams?.minVersion?.toIntOrNull() ?: 0
        return versionCode < minVersion
    }
}
