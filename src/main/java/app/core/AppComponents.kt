package app.core

import app.di3.Translator
import app.norvator.tv.norvator.ExApplication

/** Reach into the app's object graph for code that is not injected. */
object AppComponents {
    @JvmStatic
    fun translations(): Translator = ExApplication.appComponent().translator
}
