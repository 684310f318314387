/*
 * Declares the set of shared services that one object exposes to the rest of the app, from
 * preferences and provisioning to login, plus one Boolean switch for sending event data.
 */
package app.di3

import app.analytics2.AnalyticsEvents
import app.analytics2.AnalyticsTracker
import app.factory.config.ProvisionRepository
import app.flavor.FlavorConstants
import app.network.LoggingInterceptor
import app.prefs.AppPreferences
import app.tvapi.DeviceInfo2

interface AppDependencies {
    val crashReporter: AnalyticsTracker
    val loggingInterceptor: LoggingInterceptor
    val sharedPrefs: AppPreferences
    val stateFlows: StateFlows
    val provisionSession: ProvisionRepository
    val remoteSettings: AnalyticsEvents
    val requestsHelper: DeviceInfo2
    val flavorConstants: FlavorConstants
    val loginService: loginflow.LoginService

    fun setEventDataEnabled(shouldSendEventData: Boolean)
}
