package app.prefs.factory

import java.util.Locale

/**
 * Turns the language tags the server and the streams use ("en", "en-GB", "en_GB", "eng", "deu")
 * into Locales.
 */
object LocaleParser {

    private val iso3ToIso2: Map<String, String> by lazy {
        Locale.getISOLanguages().mapNotNull { iso2 ->
            runCatching { Locale(iso2).isO3Language }.getOrNull()?.let { it.lowercase(Locale.ROOT) to iso2 }
        }.toMap() + mapOf(
            // Bibliographic ISO 639-2 codes that differ from the terminology codes Java knows.
            "ger" to "de", "fre" to "fr", "dut" to "nl", "cze" to "cs", "slo" to "sk", "chi" to "zh",
            "gre" to "el", "rum" to "ro", "alb" to "sq", "arm" to "hy", "baq" to "eu", "bur" to "my",
            "geo" to "ka", "ice" to "is", "mac" to "mk", "mao" to "mi", "may" to "ms", "per" to "fa",
            "tib" to "bo", "wel" to "cy"
        )
    }

    /**
     * Parses [tag]; null when it is blank or its language part is not a 2- or 3-letter code.
     * Three-letter codes are mapped to their two-letter form where one exists.
     */
    @JvmStatic
    fun parse(tag: String): Locale? {
        val parts = tag.trim().replace('_', '-').split('-').filter { it.isNotEmpty() }
        val language = parts.firstOrNull()?.lowercase(Locale.ROOT) ?: return null
        if (language.length !in 2..3 || !language.all { it in 'a'..'z' }) return null
        val normalized = if (language.length == 3) iso3ToIso2[language] ?: language else language
        val region = parts.drop(1).firstOrNull { it.length == 2 || (it.length == 3 && it.all(Char::isDigit)) }
        return if (region != null) Locale(normalized, region.uppercase(Locale.ROOT)) else Locale(normalized)
    }

    /** Like [parse], but falls back to [defaultLocale] for missing or unparseable tags. */
    @JvmStatic
    fun fromString(tag: String?): Locale = tag?.let { parse(it) } ?: defaultLocale()

    /** The device locale. */
    @JvmStatic
    fun defaultLocale(): Locale = Locale.getDefault()
}
