package app.analytics2

/**
 * The remotely configured analytics settings of the app, reached through
 * AppDependencies.remoteSettings. No member is read by the app yet; implementations carry the
 * remote configuration they were built from.
 */
interface AnalyticsEvents
