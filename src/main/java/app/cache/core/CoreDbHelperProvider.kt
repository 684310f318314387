/*
 * Exposes a primary and a secondary DbHelper to callers.
 */
package app.cache.core

import database.DbHelper

interface CoreDbHelperProvider {
    fun getPrimaryStorage(): DbHelper
    fun getSecondaryStorage(): DbHelper
}
