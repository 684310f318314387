package app.norvator.tv.norvator.model.tvapi.lang

import java.io.Serializable

/** The UI languages offered to the user, in display order; at most one is marked chosen. */
data class LanguagesModel(
    val availableLanguages: List<LanguageItem>
) : Serializable {

    val chosenLanguage: LanguageItem?
        get() = availableLanguages.firstOrNull { it.isChosen }

    /** The same list with only the language of [code] marked chosen. */
    fun choose(code: String): LanguagesModel =
        LanguagesModel(availableLanguages.map { it.copy(isChosen = it.code.equals(code, ignoreCase = true)) })

    companion object {
        /**
         * Builds the model from language codes with their names and flag URLs, marking [current].
         */
        fun from(languages: List<Triple<String, String, String?>>, current: String?): LanguagesModel =
            LanguagesModel(languages.map { (code, name, flag) ->
                LanguageItem(code, name, code.equals(current, ignoreCase = true), flag)
            })
    }
}
