package analytics

/**
 * The same screen analytics context as [amplitude.AmplitudeParams], under the name the list
 * views use.
 */
typealias AmplitudeParams = amplitude.AmplitudeParams
