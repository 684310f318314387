package helpers

import app.norvator.tv.norvator.model.packages.LocalizedText

/**
 * The entry for [language] (compared without case); when none matches, the first entry, so a
 * text is still shown in some language.
 */
fun List<LocalizedText>.localized(language: String): LocalizedText? =
    findForLanguage(language) ?: firstOrNull()

/**
 * The entry for [language] (compared without case and ignoring a region suffix such as "-GB"),
 * or null when there is none.
 */
fun List<LocalizedText>.findForLanguage(language: String): LocalizedText? {
    firstOrNull { it.language.equals(language, ignoreCase = true) }?.let { return it }
    val base = language.substringBefore('-').substringBefore('_')
    return firstOrNull { it.language.substringBefore('-').substringBefore('_').equals(base, ignoreCase = true) }
}
