package app.tvapi

import app.api.TranslationApi

/**
 * Gives the REST interface of the translations dictionary.
 */
interface TranslationApiSource {
    fun getTranslationApi(): TranslationApi
}
