package app.amplitude

/** The screen analytics context under the package the player code imports it from. */
typealias AmplitudeParams = amplitude.AmplitudeParams
