package app.api

import retrofit2.http.GET
import retrofit2.http.Path

/**
 * TVAPI dictionary of UI translations for one language: key to text.
 */
interface TranslationApi {

    @GET("translations/{language}")
    suspend fun getTranslations(@Path("language") languageCode: String): Map<String, String>

    /** The languages the dictionary has: code to the language's name in itself. */
    @GET("translations")
    suspend fun getLanguages(): Map<String, String>
}
