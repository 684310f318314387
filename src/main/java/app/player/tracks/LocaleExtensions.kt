package app.player.tracks

import java.util.Locale
import java.util.MissingResourceException

/**
 * ISO 639-2 code of the locale's language. Locales whose language has no three-letter code give
 * their language code unchanged instead of throwing.
 */
val Locale.iso3Language: String
    get() = try {
        isO3Language
    } catch (e: MissingResourceException) {
        language
    }
