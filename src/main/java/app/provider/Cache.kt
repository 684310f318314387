/*
 * Stores values by key with an absolute expiry time. Reads remove expired entries lazily, so size
 * still counts expired entries that nobody has read.
 */
package app.provider

import java.util.concurrent.ConcurrentHashMap

/**
 * Small in-memory key/value cache with a time-to-live per entry.
 */
class Cache {

    private class Entry(val value: Any, val expiresAt: Long)

    private val entries = ConcurrentHashMap<String, Entry>()

    fun put(key: String, value: Any, ttlMillis: Long = Long.MAX_VALUE) {
        val now = System.currentTimeMillis()
        /**
         * Caps the expiry at Long.MAX_VALUE instead of letting now + ttl overflow, so an entry put
         * with the default ttl never expires.
         */
        val expiresAt = if (ttlMillis >= Long.MAX_VALUE - now) Long.MAX_VALUE else now + ttlMillis
        entries[key] = Entry(value, expiresAt)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T? {
        val entry = entries[key] ?: return null
        if (entry.expiresAt < System.currentTimeMillis()) {
            // Removes only this exact entry, so a newer put under the same key survives.
            entries.remove(key, entry)
            return null
        }
        return entry.value as? T
    }

    fun remove(key: String) {
        entries.remove(key)
    }

    fun clear() = entries.clear()

    val size: Int get() = entries.size
}
