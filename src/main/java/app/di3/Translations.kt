package app.di3

/**
 * The translation engine's own API, with overloads in place of the distinct names of
 * [Translator]. [TranslatorImpl] exposes an implementation of this as a [Translator].
 */
interface Translations {
    fun translate(translationKey: String, vararg formatArgs: Any?): String

    fun translate(translationKey: String?, vararg formatArgs: Any?, otherwise: () -> String): String

    fun translate(translationKey: String, arrayList: List<Any?>?): String

    fun translate(translationKey: String?, errorCode: String?, vararg formatArgs: Any?, otherwise: () -> String): String

    fun translate(translationKey: String, errorCode: String?, arrayList: List<Any?>?): String

    fun translate(translationKey: String, errorCode: String?, vararg formatArgs: Any?): String

    fun translateSafely(translationKey: String, vararg formatArgs: Any?): String?

    fun translateStyled(translationKey: String, vararg formatArgs: Any?): CharSequence

    /** Resolves the bracketed placeholders of [string]; no dictionary lookup. */
    suspend fun translateAsync(string: String): String

    suspend fun translateAsync(translationKey: String, vararg formatArgs: Any?): String

    suspend fun translateAsync(translationKey: String?, vararg formatArgs: Any?, otherwise: () -> String): String

    suspend fun translateAsync(translationKey: String, arrayList: List<Any?>?): String

    suspend fun translateAsync(translationKey: String, errorCode: String, arrayList: List<Any?>): String

    /** Translates a key holding a URL and adds the stored country to it. */
    suspend fun translate(translationKey: String): String
}
