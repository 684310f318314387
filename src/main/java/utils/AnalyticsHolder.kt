package utils

/**
 * The utils package's name for [util.AnalyticsHolder].
 */
typealias AnalyticsHolder = util.AnalyticsHolder
