package app.di.viewmodel

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.di3.Translator
import javax.inject.Inject

/**
 * An activity whose texts come from the translator. A subclass that names [titleKey] gets its
 * window title translated when it is created.
 */
abstract class TranslatedActivity : AppCompatActivity() {

    @Inject
    lateinit var translator: Translator

    /** Translation key of the window title, or null to keep the title set elsewhere. */
    protected open val titleKey: String? = null

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (::translator.isInitialized) {
            titleKey?.let { title = translator.translate(it) }
        }
    }

    /** Translation of [key], formatted with [formatArgs]. */
    fun translate(key: String, vararg formatArgs: Any): String =
        translator.translate(key, *formatArgs)
}
