/*
 * Gives one table a generic add, update, remove and query API. Subclasses supply the mapping
 * between an item and a row. Each write looks up the table's triggers for that operation and posts
 * them before and after the database call.
 */
package repository

import android.content.ContentValues
import android.database.Cursor
import concurrency.ConcurrentHandlerHolder
import database.DbHelper
import trigger.TriggerEvent
import trigger.TriggerKey
import trigger.TriggerType

/**
 * Table-backed repository: subclasses map items to rows and back; writes run the table's
 * registered before/after triggers on the core handler.
 */
abstract class SqliteRepository<T>(
    protected val tableName: String,
    protected val dbHelper: DbHelper,
    protected val concurrentHandlerHolder: ConcurrentHandlerHolder
) {

    protected abstract fun toContentValues(item: T): ContentValues

    protected abstract fun fromCursor(cursor: Cursor): T

    fun add(item: T) {
        // The row is built before any trigger is posted, so a failing toContentValues posts no
        // triggers.
        val values = toContentValues(item)
        runTriggers(TriggerType.BEFORE, TriggerEvent.INSERT)
        dbHelper.writableCoreDatabase.insert(tableName, null, values)
        runTriggers(TriggerType.AFTER, TriggerEvent.INSERT)
    }

    fun update(item: T, whereClause: String?, whereArgs: Array<String>?): Int {
        val values = toContentValues(item)
        runTriggers(TriggerType.BEFORE, TriggerEvent.UPDATE)
        // A null whereClause updates every row; the returned count is the number of rows changed.
        val count = dbHelper.writableCoreDatabase.update(tableName, values, whereClause, whereArgs)
        runTriggers(TriggerType.AFTER, TriggerEvent.UPDATE)
        return count
    }

    fun remove(whereClause: String?, whereArgs: Array<String>?): Int {
        runTriggers(TriggerType.BEFORE, TriggerEvent.DELETE)
        // A null whereClause deletes every row, and the count reports how many went.
        val count = dbHelper.writableCoreDatabase.delete(tableName, whereClause, whereArgs)
        runTriggers(TriggerType.AFTER, TriggerEvent.DELETE)
        return count
    }

    fun query(
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        orderBy: String? = null,
        limit: String? = null
    ): List<T> {
        val result = mutableListOf<T>()
        // use closes the cursor even when fromCursor throws; fromCursor sees the cursor on each
        // row in turn.
        dbHelper.readableCoreDatabase.query(tableName, null, selection, selectionArgs, null, null, orderBy, limit).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor))
            }
        }
        return result
    }

    /**
     * COUNT(*) yields a single row; a cursor with no first row is also treated as empty.
     */
    fun isEmpty(): Boolean {
        dbHelper.readableCoreDatabase.rawQuery("SELECT COUNT(*) FROM $tableName", null).use { cursor ->
            return !cursor.moveToFirst() || cursor.getLong(0) == 0L
        }
    }

    private fun runTriggers(type: TriggerType, event: TriggerEvent) {
        // Triggers are keyed by table, timing and operation together.
        val triggers = dbHelper.triggersFor(TriggerKey(tableName, type, event))
        // Triggers are posted, not run here, so the write returns without waiting for them.
        triggers.forEach { concurrentHandlerHolder.coreHandlerPost(it) }
    }
}
