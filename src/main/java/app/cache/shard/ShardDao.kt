/*
 * Converts ShardModel objects to and from rows of the shard table for SqliteRepository, which
 * receives the database helper and the concurrency holder. The data map is stored as a byte blob
 * written and read through Parser, and the other fields are stored as plain columns.
 */
package app.cache.shard

import android.content.ContentValues
import android.database.Cursor
import app.cache.core.ZenvotoCoreDbHelper
import com.zenvoto.core.util.serialization.SerializationException
import concurrency.ConcurrentHandlerHolder
import repository.SqliteRepository
import serialization.Parser

open class ShardDao(coreDbHelper: ZenvotoCoreDbHelper, concurrentHandlerHolder: ConcurrentHandlerHolder) : SqliteRepository<ShardModel>("shard", coreDbHelper, concurrentHandlerHolder) {
    /**
     * The column names written here must match the ones fromCursor reads.
     */
    public override fun toContentValues(item: ShardModel): ContentValues {
        val contentValues: ContentValues = ContentValues()
        contentValues.put("shard_id", item.shardId)
        contentValues.put("type", item.type)
        contentValues.put("data", Parser.toByteArray(item.data))
        contentValues.put("timestamp", item.timestamp)
        contentValues.put("ttl", item.ttl)
        return contentValues
    }

    /**
     * A missing column throws IllegalArgumentException through getColumnIndexOrThrow, and only the
     * data blob tolerates bad content.
     */
    public override fun fromCursor(cursor: Cursor): ShardModel {
        val shardId: String = cursor.getString(cursor.getColumnIndexOrThrow("shard_id"))
        val type: String = cursor.getString(cursor.getColumnIndexOrThrow("type"))
        // This default survives when parsing fails or the result is not a map, so a row with a
        // corrupt blob still yields a model.
        var data: Map<String, *> = HashMap<String, Any?>()
        try {
            val dataCandidate: Map<*, *> = Parser.fromByteArray(cursor.getBlob(cursor.getColumnIndexOrThrow("data"))) as Map<*, *>
            data = dataCandidate as Map<String, *>
        } catch (ignore: SerializationException) {
            // unreadable data falls back to an empty map
        } catch (ignore: ClassCastException) {
            // data that is not a map falls back to an empty map
        }
        val timestamp: Long = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
        val ttl: Long = cursor.getLong(cursor.getColumnIndexOrThrow("ttl"))
        return ShardModel(shardId, type, data, timestamp, ttl)
    }
}
