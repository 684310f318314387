package app.norvator.tv.norvator.model.utils

import android.os.Bundle

/**
 * Items that can describe how they differ from an older version of themselves, used as
 * RecyclerView change payloads. Null means the items cannot be compared.
 */
interface Diffable {
    fun diffToBundle(oldItem: Any): Bundle?
}
