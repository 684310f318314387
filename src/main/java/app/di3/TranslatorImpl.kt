/*
 * Adapts the engine's overloaded API to the named operations of Translator: each method forwards
 * its arguments unchanged to one Translations overload and returns that result, so the chosen
 * overload alone decides lookup, formatting and fallback. Several names share an overload;
 * translate and translateFormatted reach the same one.
 */
package app.di3

/**
 * The app-wide [Translator]: maps each of its named operations onto the matching overload of the
 * translation engine ([Translations], implemented by [Translator2]).
 */
class TranslatorImpl(private val translations: Translations) : Translator {

    /**
     * The spread operator passes the array as the overload's varargs; without it the whole array
     * would become a single format argument.
     */
    override fun translate(translationKey: String, vararg formatArgs: Any): String =
        translations.translate(translationKey, *formatArgs)

    /**
     * The single-argument suspend overload treats the key as holding a URL and appends the stored
     * country, unlike translateAsync below, which only resolves bracketed placeholders.
     */
    override suspend fun translateKeyAsync(string: String): String = translations.translate(string)

    override suspend fun translateAsync(string: String): String = translations.translateAsync(string)

    override fun translateFormatted(translationKey: String, vararg formatArgs: Any): String =
        translations.translate(translationKey, *formatArgs)

    override fun translateAsCharSequence(translationKey: String, vararg formatArgs: Any): CharSequence =
        translations.translateStyled(translationKey, *formatArgs)

    /**
     * The list is passed as one List argument, so the list overload is chosen rather than the
     * vararg one.
     */
    override fun translateWithList(translationKey: String, formatArgs: List<Any>): String =
        translations.translate(translationKey, formatArgs)

    override suspend fun translateFormattedAsync(translationKey: String, formatArgs: Array<out Any>): String =
        translations.translateAsync(translationKey, *formatArgs)

    override suspend fun translateListAsync(translationKey: String, formatArgs: List<Any>): String =
        translations.translateAsync(translationKey, formatArgs)

    override fun translateWithCode(translationKey: String, errorCode: String, vararg formatArgs: Any): String =
        translations.translate(translationKey, errorCode, *formatArgs)

    override fun translateWithCodeAndList(translationKey: String, errorCode: String, formatArgs: List<Any>): String =
        translations.translate(translationKey, errorCode, formatArgs)

    override suspend fun translateWithCodeAndListAsync(translationKey: String, errorCode: String, formatArgs: List<Any>): String =
        translations.translateAsync(translationKey, errorCode, formatArgs)

    /**
     * otherwise must be named because it follows the vararg parameter.
     */
    override fun translateWithCodeOrElse(translationKey: String, errorCode: String, formatArgs: Array<out Any>, otherwise: () -> String): String =
        translations.translate(translationKey, errorCode, *formatArgs, otherwise = otherwise)

    override fun translateOrElse(translationKey: String, formatArgs: Array<out Any>, otherwise: () -> String): String =
        translations.translate(translationKey, *formatArgs, otherwise = otherwise)

    override suspend fun translateWithFallbackAsync(translationKey: String, formatArgs: Array<out Any>, otherwise: () -> String): String =
        translations.translateAsync(translationKey, *formatArgs, otherwise = otherwise)
}
