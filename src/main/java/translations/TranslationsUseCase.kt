package translations

import android.util.Log
import app.prefs.AppPreferences
import app.tvapi.TranslationApiSource
import dictionary.TranslationStore

/**
 * Loads the dictionary of a language from the translation API into the store the translator
 * reads, so every later translation uses it.
 */
class TranslationsUseCase(
    private val api: TranslationApiSource,
    private val store: TranslationStore,
    private val prefs: AppPreferences,
) {
    /** The stored dictionary's language, else the app's default one. */
    fun currentLanguage(): String = store.getLanguage() ?: DEFAULT_LANGUAGE

    /**
     * Fetches and stores the dictionary of [languageCode] and the languages the server offers (the language
     * picker's list); null when the server has no dictionary or fails.
     */
    suspend fun load(languageCode: String): Map<String, String>? = try {
        api.getTranslationApi().getTranslations(languageCode).also {
            store.setTranslations(languageCode, it)
            runCatching { prefs.setPhysicalAndLocalLanguageMap(api.getTranslationApi().getLanguages()) }
        }
    } catch (e: Exception) {
        Log.w(TAG, "translations for $languageCode not loaded", e)
        null
    }

    /** Loads the dictionary again, for [languageCode] or, when it is null, the current language. */
    suspend fun refresh(languageCode: String?): Map<String, String>? = load(languageCode ?: currentLanguage())

    private companion object {
        const val TAG = "TranslationsUseCase"
        const val DEFAULT_LANGUAGE = "en"
    }
}
