package app.prefs.factory

import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import app.prefs.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import manager.SettingsManager
import java.util.Locale

/**
 * The app's UI language: which languages are offered, which one is in use, and switching to
 * another one (stored, and published to [mutableAppLocale] so screens follow).
 */
class AppSettings(
    private val sharedPrefs: AppPreferences,
    private val settingsManager: SettingsManager,
    private val coroutineScope: CoroutineScope,
    private val mutableAppLocale: MutableStateFlow<Locale>
) {

    /** Language in use: the stored one, else the device's. */
    fun currentLanguage(): String =
        sharedPrefs.languageCode?.takeIf { it.isNotBlank() } ?: Locale.getDefault().language

    /**
     * The offered languages, each named in itself: those the translation server has (stored with its
     * dictionary), else the default English, the device's and the one in use.
     */
    fun languages(): LanguagesModel {
        val current = currentLanguage()
        val offered = sharedPrefs.getPhysicalAndLocalLanguageMap()
        if (offered.isNotEmpty()) return LanguagesModel.from(offered.map { (code, name) -> Triple(code, name, null) }, current)
        val codes = listOf(DEFAULT_LANGUAGE, Locale.getDefault().language, current).filter { it.isNotBlank() }.distinct()
        return LanguagesModel.from(codes.map { code ->
            val locale = Locale(code)
            Triple(code, locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }, null)
        }, current)
    }

    /**
     * Switches the UI to [langCode]. With [reloadSettings] the account settings are fetched again,
     * so texts that come with them follow the new language.
     */
    fun applyLanguage(langCode: String, reloadSettings: Boolean) {
        sharedPrefs.setPreferredLanguage(langCode)
        mutableAppLocale.value = LocaleParser.fromString(langCode)
        if (reloadSettings) coroutineScope.launch { settingsManager.getSettings() }
    }

    companion object {
        const val DEFAULT_LANGUAGE = "en"
    }
}
