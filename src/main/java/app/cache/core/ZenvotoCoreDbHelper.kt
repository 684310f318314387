/*
 * Builds and upgrades the ZenvotoCore.db SQLite schema by replaying migration scripts, treating a
 * new database as an upgrade from version 0.
 */
package app.cache.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import database.DatabaseContract
import trigger.TriggerKey

open class ZenvotoCoreDbHelper(context: Context, triggerMap: Map<TriggerKey, List<Runnable>>) : BaseCoreDbHelper(context, DATABASE_NAME, DATABASE_VERSION, triggerMap) {

    override fun onCreate(db: SQLiteDatabase) {
        onUpgrade(db, 0, DATABASE_VERSION)
    }

    // Runs the scripts of every version step from oldVersion up to newVersion
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // For example, going from 2 to 5 runs the script lists at indices 2, 3 and 4, while equal
        // versions run nothing.
        for (currentVersion in oldVersion..newVersion - 1) {
            for (script in DatabaseContract.MIGRATION_SCRIPTS[currentVersion]) {
                db.execSQL(script)
            }
        }
    }

    companion object {
        const val DATABASE_NAME = "ZenvotoCore.db"
        /**
         * MIGRATION_SCRIPTS needs an entry for every index below this value.
         */
        const val DATABASE_VERSION = 5
    }
}
