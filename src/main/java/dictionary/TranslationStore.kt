package dictionary

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Holds the translations last fetched from the backend. They are kept in memory for lookups and
 * saved to a private preferences file, so the texts of the previous run are shown at start-up
 * before fresh ones arrive.
 */
class TranslationStore(context: Context) : TranslationSource {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
    private val gson = Gson()

    @Volatile
    private var translations: Map<String, String>? = null

    override fun getTranslationMap(): Map<String, String> =
        translations ?: load().also { translations = it }

    /** Replaces all translations, e.g. after the language changed or a newer set was fetched. */
    fun setTranslations(language: String, map: Map<String, String>) {
        translations = map
        prefs.edit()
            .putString(KEY_LANGUAGE, language)
            .putString(KEY_TRANSLATIONS, gson.toJson(map))
            .apply()
    }

    /** Language of the stored translations, null before the first fetch. */
    fun getLanguage(): String? = prefs.getString(KEY_LANGUAGE, null)

    private fun load(): Map<String, String> {
        val json = prefs.getString(KEY_TRANSLATIONS, null) ?: return emptyMap()
        return try {
            gson.fromJson<Map<String, String>>(json, object : TypeToken<Map<String, String>>() {}.type)
                ?: emptyMap()
        } catch (e: RuntimeException) {
            emptyMap()
        }
    }

    private companion object {
        const val PREFS_FILE = "translations"
        const val KEY_LANGUAGE = "language"
        const val KEY_TRANSLATIONS = "translations"
    }
}
