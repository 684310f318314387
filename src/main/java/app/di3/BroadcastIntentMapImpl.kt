package app.di3

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.prefs.BroadcastIntentMap
import java.util.concurrent.ConcurrentHashMap

/** Keeps the live data of each key; safe to call from any thread. */
class BroadcastIntentMapImpl : BroadcastIntentMap {
    private val liveData = ConcurrentHashMap<String, MutableLiveData<Intent>>()

    override fun getLiveData(key: String): MutableLiveData<Intent> =
        liveData.getOrPut(key) { MutableLiveData<Intent>() }

    override fun remove(key: String) {
        liveData.remove(key)
    }
}
