package app.cache

import app.norvator.tv.norvator.model.cache.CacheType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registry of cache-expiry actions. Repositories register how to drop their cache under a
 * [CacheType]; [clear] runs the actions of the given types, [clearAll] those of every type
 * (for example on logout or after a member change).
 */
class CacheCleaner {

    private val actions = ConcurrentHashMap<CacheType, CopyOnWriteArrayList<() -> Unit>>()

    fun register(type: CacheType, action: () -> Unit) {
        actions.getOrPut(type) { CopyOnWriteArrayList() }.add(action)
    }

    fun clear(vararg types: CacheType) {
        types.forEach { type -> actions[type]?.forEach { it() } }
    }

    fun clearAll() {
        clear(*CacheType.values())
    }
}
