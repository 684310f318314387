package app.cache.shard

/**
 * One stored batch of data: shards of the same type are sent together and dropped once
 * timestamp + ttl has passed.
 */
data class ShardModel(
    val shardId: String,
    val type: String,
    val data: Map<String, Any?>,
    val timestamp: Long,
    val ttl: Long
) {
    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = ttl != Long.MAX_VALUE && timestamp + ttl < now
}
