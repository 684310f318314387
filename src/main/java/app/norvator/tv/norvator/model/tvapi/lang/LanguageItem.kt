package app.norvator.tv.norvator.model.tvapi.lang

import java.io.Serializable

/**
 * One UI language offered to the user: its code (e.g. "en"), its display name, whether it is the
 * language in use, and the URL of its country flag.
 */
data class LanguageItem(
    val code: String,
    val name: String,
    val isChosen: Boolean = false,
    val countryFlagUrl: String? = null
) : Serializable
