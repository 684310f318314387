/*
 * Declares how UI text is looked up by translation key. There are plain and suspending variants,
 * with arguments given as varargs, arrays or lists, some with an error code, and some with an
 * otherwise lambda that returns a String. The get operator and the two-argument translateOrElse
 * are default methods that forward to translateFormatted and the array overload.
 */
package app.di3

interface Translator {
    /**
     * NorvatorError.toTranslatedMessage calls this with only a key for info displays.
     */
    fun translate(translationKey: String, vararg formatArgs: Any): String

    suspend fun translateKeyAsync(string: String): String
    suspend fun translateAsync(string: String): String
    fun translateFormatted(translationKey: String, vararg formatArgs: Any): String
    fun translateAsCharSequence(translationKey: String, vararg formatArgs: Any): CharSequence
    fun translateWithList(translationKey: String, formatArgs: List<Any>): String
    suspend fun translateFormattedAsync(translationKey: String, formatArgs: Array<out Any>): String
    suspend fun translateListAsync(translationKey: String, formatArgs: List<Any>): String
    fun translateWithCode(translationKey: String, errorCode: String, vararg formatArgs: Any): String
    /**
     * toTranslatedMessage uses this for non-info displays, passing userCode as errorCode and
     * labelParams as the list.
     */
    fun translateWithCodeAndList(translationKey: String, errorCode: String, formatArgs: List<Any>): String
    suspend fun translateWithCodeAndListAsync(translationKey: String, errorCode: String, formatArgs: List<Any>): String
    fun translateWithCodeOrElse(translationKey: String, errorCode: String, formatArgs: Array<out Any>, otherwise: () -> String): String
    /**
     * The default two-argument overload below forwards here with an empty array, so
     * implementations must accept zero format arguments.
     */
    fun translateOrElse(translationKey: String, formatArgs: Array<out Any>, otherwise: () -> String): String
    suspend fun translateWithFallbackAsync(translationKey: String, formatArgs: Array<out Any>, otherwise: () -> String): String

    /** Short form of translateFormatted without arguments: translator["key"]. */
    operator fun get(translationKey: String): String = translateFormatted(translationKey)

    /** translateOrElse without format arguments. */
    fun translateOrElse(translationKey: String, otherwise: () -> String): String =
        translateOrElse(translationKey, emptyArray(), otherwise)
}
