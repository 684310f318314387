package database

/**
 * Table layout of the core store and the SQL that brings it from one version to the next:
 * MIGRATION_SCRIPTS[n] moves a database from version n to n + 1.
 */
object DatabaseContract {
    const val SHARD_TABLE_NAME = "shard"
    const val SHARD_COLUMN_ID = "shard_id"
    const val SHARD_COLUMN_TYPE = "type"
    const val SHARD_COLUMN_DATA = "data"
    const val SHARD_COLUMN_TIMESTAMP = "timestamp"
    const val SHARD_COLUMN_TTL = "ttl"

    @JvmField
    val MIGRATION_SCRIPTS: Array<List<String>> = arrayOf(
        // 0 -> 1: the shard table itself
        listOf(
            "CREATE TABLE IF NOT EXISTS $SHARD_TABLE_NAME (" +
                "$SHARD_COLUMN_ID TEXT," +
                "$SHARD_COLUMN_TYPE TEXT," +
                "$SHARD_COLUMN_DATA BLOB," +
                "$SHARD_COLUMN_TIMESTAMP INTEGER," +
                "$SHARD_COLUMN_TTL INTEGER);"
        ),
        // 1 -> 2: shards are looked up and removed by id
        listOf("CREATE INDEX IF NOT EXISTS shard_id_index ON $SHARD_TABLE_NAME ($SHARD_COLUMN_ID);"),
        // 2 -> 3: shards are batched by type
        listOf("CREATE INDEX IF NOT EXISTS shard_type_index ON $SHARD_TABLE_NAME ($SHARD_COLUMN_TYPE);"),
        // 3 -> 4: expired shards are found by timestamp + ttl
        listOf("CREATE INDEX IF NOT EXISTS shard_timestamp_index ON $SHARD_TABLE_NAME ($SHARD_COLUMN_TIMESTAMP);"),
        // 4 -> 5: rows written without a ttl never expire
        listOf("UPDATE $SHARD_TABLE_NAME SET $SHARD_COLUMN_TTL = ${Long.MAX_VALUE} WHERE $SHARD_COLUMN_TTL IS NULL;")
    )
}
