package app.norvator.tv.norvator.model.cache

/**
 * The in-memory caches that can be dropped through the CacheCleaner.
 */
enum class CacheType {
    Members,
    Devices,
    Channels,
    Entitlements,
    StopMarkers,
    Profile,
    Recordings,
    Reminders,
    Epg,
    Translations
}
