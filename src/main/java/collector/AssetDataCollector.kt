package collector

import java.util.concurrent.ConcurrentHashMap

/**
 * Collects per-asset values gathered while browsing and playing (e.g. last position, the next
 * episode offered) so views that show the same asset later can read them back.
 */
class AssetDataCollector {

    private val data = ConcurrentHashMap<String, MutableMap<String, Any>>()

    fun put(assetId: String, key: String, value: Any) {
        data.getOrPut(assetId) { ConcurrentHashMap() }[key] = value
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(assetId: String, key: String): T? = data[assetId]?.get(key) as? T

    fun contains(assetId: String): Boolean = data[assetId]?.isNotEmpty() == true

    fun remove(assetId: String) {
        data.remove(assetId)
    }

    fun clear() {
        data.clear()
    }
}
