package consent

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The user's data-processing consents: quality-of-service statistics, crash and usage reports,
 * web analytics and promotional banners. Choices are edited here and kept on the device when
 * [submit] is called; until then nothing is stored. Every consent is refused until granted.
 */
class GdprConfigureViewModel(application: Application) : AndroidViewModel(application) {

    data class Consent(val id: String, val granted: Boolean)

    private val prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val _consents = MutableLiveData(ALL_IDS.map { Consent(it, prefs.getBoolean(it, false)) })
    val consents: LiveData<List<Consent>> = _consents

    fun consent(id: String): Consent? = _consents.value?.firstOrNull { it.id == id }

    fun setGranted(id: String, granted: Boolean) {
        _consents.value = _consents.value?.map { if (it.id == id) it.copy(granted = granted) else it }
    }

    /** Stores the current choices and the time they were made. */
    fun submit() {
        val editor = prefs.edit()
        _consents.value?.forEach { editor.putBoolean(it.id, it.granted) }
        editor.putLong(KEY_SUBMITTED_AT, System.currentTimeMillis())
        editor.apply()
    }

    /** True once the user has submitted choices at least once. */
    fun wasSubmitted(): Boolean = prefs.contains(KEY_SUBMITTED_AT)

    companion object {
        const val QOS = "qos"
        const val FIREBASE = "firebase"
        const val GA = "ga"
        const val BANNERS = "banners"
        val ALL_IDS = listOf(QOS, FIREBASE, GA, BANNERS)

        private const val PREFS_NAME = "gdpr_consents"
        private const val KEY_SUBMITTED_AT = "submitted_at"
    }
}
