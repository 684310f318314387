package database

import android.database.sqlite.SQLiteDatabase
import trigger.TriggerKey

/**
 * Storage behind the core SQLite repositories: hands out the database and the triggers registered
 * for its tables.
 */
interface DbHelper {
    val readableCoreDatabase: SQLiteDatabase
    val writableCoreDatabase: SQLiteDatabase

    /** Runnables registered for the given table, type and event, empty when none. */
    fun triggersFor(key: TriggerKey): List<Runnable>
}
