package app.prefs

import android.content.Intent
import androidx.lifecycle.MutableLiveData

/**
 * In-process broadcasts: one live data per action key. Senders post an Intent under a key and
 * observers of the same key receive it; the same key always gives the same live data.
 */
interface BroadcastIntentMap {
    fun getLiveData(key: String): MutableLiveData<Intent>

    /** Drops the live data of [key]; later calls create a new one. */
    fun remove(key: String)
}
