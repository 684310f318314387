package app.norvator.tv.norvator.model.packages

import java.io.Serializable

/**
 * One translation of a text served with a package or plan: the language code and its text.
 */
data class LocalizedText(
    val language: String,
    val text: String?
) : Serializable
