/*
 * Turns translation keys into display text. It looks each key up in the TranslationSource map,
 * inserts any format arguments and replaces bracketed placeholders. The result then goes through
 * the TextProcessor and optional HTML formatting. The blocking translate overloads wrap the
 * suspend translateAsync ones in runBlocking, and the core work runs on Dispatchers.Default. When
 * the show-keys preference is on, keys come back untranslated. The error-code overloads apply the
 * code after translating.
 */
package app.di3

import android.net.Uri
import app.norvator.tv.norvator.model.extensions.appendToErrorCode
import app.norvator.tv.norvator.model.tvapi.insertArgs
import app.norvator.tv.norvator.model.tvapi.translate
import dictionary.TranslationSource
import flavor.FlavorConstants
import html.formatHtmlIfNeeded
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.prefs.factory.LocaleParser
import org.kefirsf.bb.TextProcessor
import app.prefs.AppPreferences

class Translator2(private val translations: TranslationSource, private val sharedPreferencesHelper: AppPreferences, private val flavorConstantsKt: FlavorConstants, private val processor: TextProcessor) : Translations {

    /**
     * Read once at construction, so changing the preference later has no effect on an existing
     * instance.
     */
    private val shouldShowTranslationKeys: Boolean = sharedPreferencesHelper.isShowTranslationKeys()

    private fun processText(text: String): String {
        return processor.process(text)
    }

    private fun getTranslations(): Map<String, String> {
        return translations.getTranslationMap()
    }

    private suspend fun buildTranslationInBackground(translationKey: String, vararg formatArgs: Any?): CharSequence = runInBackgroundIfRequired {
        buildTranslation(translationKey, *formatArgs)
    }

    /**
     * Steps run in a fixed order: look up the key, insert the arguments, replace placeholders, run
     * the TextProcessor, then format HTML. Because arguments go in first, a placeholder inside an
     * argument is also replaced.
     */
    private suspend fun buildTranslation(translationKey: String, vararg formatArgs: Any?): CharSequence = runInBackgroundIfRequired {
        if (shouldShowTranslationKeys) {
            translationKey
        } else {
            val value = translationKey.translate(translations.getTranslationMap())
            val formattedText = if (formatArgs.isNotEmpty()) value.insertArgs(*formatArgs) else value
            processText(translateAsync(formattedText)).formatHtmlIfNeeded()
        }
    }

    // Replaces every known [PLACEHOLDER] in the string with its resolved value
    override suspend fun translateAsync(string: String): String {
        // The pattern matches any bracketed run of word characters, not only the four built-in
        // names: "[LANG]" and "[USER_NAME]" match, but "[A-B]" does not.
        val variableMatches: List<MatchResult> = knownPlaceholdersRegex.findAll(string).toList()
        return if (variableMatches.isEmpty()) {
            string
        } else {
            val userVariables = sharedPreferencesHelper.getVariables()
            var emittedString = string
            variableMatches.forEach { match ->
                val variableKey = match.value
                val variableValue: String = resolveVariableAsync(userVariables, variableKey)
                // replace swaps every occurrence at once. With "Hi [X] and [X]", the first match
                // replaces both, and the second match finds nothing left to change.
                emittedString = emittedString.replace(variableKey, variableValue)
            }
            emittedString
        }
    }

    private suspend fun resolveVariableAsync(userVariables: Map<String, String>, variableKey: String): String {
        // The locale is parsed again for each placeholder, from the current language preference.
        val locale = LocaleParser.fromString(sharedPreferencesHelper.languageCode)
        return when (variableKey) {
            // A missing reseller id turns into an empty string rather than staying as the
            // placeholder.
            RESELLERID -> sharedPreferencesHelper.resellerId ?: ""
            LANGUAGE_VARIABLE -> locale.toString()
            BRANDKEY -> flavorConstantsKt.getBrandKey()
            // [LANG] gives the whole locale string, while [LANG2] gives only its language part.
            LANGUAGE_2_VARIABLE -> locale.language
            else -> {
                // The user variable is looked up without its brackets, so "[CITY]" reads key
                // "CITY". Its value is translated again so that placeholders nested in it resolve.
                // An unknown key stays in the text unchanged.
                userVariables[variableKey.removeBrackets()]?.let { translateAsync(it) } ?: variableKey
            }
        }
    }

    /**
     * Blocks the calling thread until the background work finishes.
     */
    override fun translate(translationKey: String, vararg formatArgs: Any?): String = runBlocking {
        translateAsync(translationKey, *formatArgs)
    }

    override suspend fun translateAsync(translationKey: String, vararg formatArgs: Any?): String = runInBackgroundIfRequired {
        buildTranslation(translationKey, *formatArgs).toString()
    }

    override suspend fun translateAsync(translationKey: String?, vararg formatArgs: Any?, otherwise: () -> String): String = runInBackgroundIfRequired {
        if (shouldShowTranslationKeys) {
            translationKey ?: ""
        } else {
            // A null or blank key falls back to otherwise(). In show-keys mode, otherwise is never
            // called and a null key gives "".
            translationKey?.takeIf { it.isNotBlank() }?.let { translateAsync(it, *formatArgs) } ?: otherwise()
        }
    }

    override suspend fun translateAsync(translationKey: String, arrayList: List<Any?>?): String {
        // A null list is treated as no format arguments.
        val args = arrayList ?: emptyList<Any>()
        return translateAsync(translationKey, *args.toTypedArray())
    }

    override fun translate(translationKey: String?, vararg formatArgs: Any?, otherwise: () -> String): String = runBlocking {
        translateAsync(translationKey, *formatArgs, otherwise = otherwise)
    }

    override fun translate(translationKey: String, arrayList: List<Any?>?): String = runBlocking {
        translateAsync(translationKey, arrayList)
    }

    override fun translate(translationKey: String?, errorCode: String?, vararg formatArgs: Any?, otherwise: () -> String): String {
        return translate(translationKey, *formatArgs, otherwise = otherwise).appendToErrorCode(errorCode)
    }

    override fun translate(translationKey: String, errorCode: String?, arrayList: List<Any?>?): String = runBlocking {
        translateAsync(translationKey, arrayList).appendToErrorCode(errorCode)
    }

    override fun translateSafely(translationKey: String, vararg formatArgs: Any?): String? = runBlocking {
        // Returns null only while the translation map is empty, so callers can tell that nothing
        // is loaded yet.
        if (getTranslations().isEmpty()) null else translateAsync(translationKey, *formatArgs)
    }

    override fun translate(translationKey: String, errorCode: String?, vararg formatArgs: Any?): String {
        return translate(translationKey, *formatArgs).appendToErrorCode(errorCode)
    }

    override suspend fun translateAsync(translationKey: String, errorCode: String, arrayList: List<Any?>): String {
        return translateAsync(translationKey, arrayList).appendToErrorCode(errorCode)
    }

    // Adds the tldCountry query parameter when a country is stored
    override suspend fun translate(translationKey: String): String {
        val translated = translateAsync(translationKey, *emptyArray<Any?>())
        // The translated value is parsed as a URI. When a country is stored,
        // "tldCountry=<country>" is appended to its query; otherwise the value is returned as is.
        return sharedPreferencesHelper.getTldCountry()?.let { country ->
            Uri.parse(translated).buildUpon().appendQueryParameter(TLD_COUNTRY, country).build().toString()
        } ?: translated
    }

    /**
     * Returns the CharSequence from HTML formatting directly, so any styling survives, unlike the
     * String overloads, which call toString().
     */
    override fun translateStyled(translationKey: String, vararg formatArgs: Any?): CharSequence = runBlocking {
        buildTranslationInBackground(translationKey, *formatArgs)
    }

    /**
     * Nested calls all switch to Dispatchers.Default, so the whole chain of lookups runs off the
     * caller's thread.
     */
    private suspend inline fun <T> runInBackgroundIfRequired(crossinline block: suspend () -> T): T = withContext(Dispatchers.Default) { block() }

    private fun String.removeBrackets(): String {
        // Strips every square bracket, so "[NAME]" becomes "NAME".
        return replace(removeBracketsRegex, "")
    }

    companion object {
        private const val TLD_COUNTRY = "tldCountry"
        private const val BRANDKEY = "[BRANDKEY]"
        private const val LANGUAGE_VARIABLE = "[LANG]"

        private const val LANGUAGE_2_VARIABLE = "[LANG2]"
        private const val RESELLERID = "[RESELLERID]"
        private val removeBracketsRegex = Regex("\\[|\\]")
        private val knownPlaceholdersRegex = Regex("\\[\\w+\\]")
    }
}
