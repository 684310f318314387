package app.content

import androidx.fragment.app.Fragment
import app.di3.Translator

/**
 * Fragment whose texts come from the server translations. The translator is injected
 * (TranslatorInjector / AppComponent.injectFragment) before the view is created.
 */
abstract class Translatable : Fragment() {

    lateinit var translator: Translator

    val isTranslatorReady: Boolean
        get() = this::translator.isInitialized

    /** Translated text of [key]; the key itself while no translator was injected yet. */
    protected fun translate(key: String, vararg formatArgs: Any): String =
        if (isTranslatorReady) translator.translate(key, *formatArgs) else key
}
