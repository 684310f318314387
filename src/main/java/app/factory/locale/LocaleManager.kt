package app.factory.locale

import app.di3.Translator
import app.prefs.AppPreferences
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale

/**
 * The app language: the locale chosen by the user (published through [preferredLocale]) or,
 * before any choice, the stored preferred language, else the device locale.
 */
class LocaleManager(
    private val sharedPrefs: AppPreferences,
    private val translator: Translator,
    private val preferredLocale: StateFlow<Locale>
) {

    /** The locale the UI should use now. */
    fun currentLocale(): Locale {
        val stored = sharedPrefs.getPreferredLanguage()?.takeIf { it.isNotBlank() }
        return when {
            stored != null && !stored.equals(preferredLocale.value.language, ignoreCase = true) ->
                Locale.forLanguageTag(stored.replace('_', '-'))
            else -> preferredLocale.value
        }
    }

    /** ISO 639-1 code of [currentLocale], e.g. "en". */
    fun currentLanguageCode(): String = currentLocale().language

    /** Stores [languageCode] as the preferred language. */
    fun setLanguage(languageCode: String) {
        sharedPrefs.setPreferredLanguage(languageCode)
    }

    /** The name of [locale] as the current dictionary translates it, e.g. "sg.language.de". */
    fun displayName(locale: Locale): String =
        translator.translate(LANGUAGE_KEY_PREFIX + locale.language)

    companion object {
        private const val LANGUAGE_KEY_PREFIX = "sg.language."
    }
}
