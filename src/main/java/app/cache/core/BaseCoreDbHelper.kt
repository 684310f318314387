package app.cache.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import database.DbHelper
import trigger.TriggerKey

/**
 * SQLiteOpenHelper of the core store. Subclasses give the schema (onCreate/onUpgrade); this class
 * keeps the table triggers that repositories run around their writes.
 */
abstract class BaseCoreDbHelper(
    context: Context,
    databaseName: String,
    databaseVersion: Int,
    private val triggerMap: Map<TriggerKey, List<Runnable>>
) : SQLiteOpenHelper(context, databaseName, null, databaseVersion), DbHelper {

    override val readableCoreDatabase: SQLiteDatabase
        get() = readableDatabase

    override val writableCoreDatabase: SQLiteDatabase
        get() = writableDatabase

    override fun triggersFor(key: TriggerKey): List<Runnable> = triggerMap[key].orEmpty()

    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)
        db.enableWriteAheadLogging()
    }
}
