package app.downloads

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Local store of downloaded assets: keeps where playback of each offline asset stopped, so it
 * resumes there without the markers service.
 */
class DownloadsDao(private val database: SQLiteDatabase) {

    init {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE ($COLUMN_ASSET_ID TEXT PRIMARY KEY, $COLUMN_STOP_MARKER INTEGER NOT NULL DEFAULT 0)"
        )
    }

    /** Stores [position] (ms) as the stop marker of the downloaded asset [assetId]. */
    suspend fun updateStopMarkerPosition(position: Long, assetId: String) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put(COLUMN_ASSET_ID, assetId)
            put(COLUMN_STOP_MARKER, position)
        }
        val updated = database.update(TABLE, values, "$COLUMN_ASSET_ID = ?", arrayOf(assetId))
        if (updated == 0) database.insert(TABLE, null, values)
    }

    /** Stored stop marker (ms) of [assetId], null when none was stored. */
    suspend fun getStopMarkerPosition(assetId: String): Long? = withContext(Dispatchers.IO) {
        database.query(TABLE, arrayOf(COLUMN_STOP_MARKER), "$COLUMN_ASSET_ID = ?", arrayOf(assetId), null, null, null).use {
            if (it.moveToFirst()) it.getLong(0) else null
        }
    }

    private companion object {
        const val TABLE = "download_stop_markers"
        const val COLUMN_ASSET_ID = "asset_id"
        const val COLUMN_STOP_MARKER = "stop_marker"
    }
}
