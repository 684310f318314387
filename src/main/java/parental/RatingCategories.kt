package parental

import java.util.concurrent.ConcurrentHashMap

/**
 * Content-rating categories (e.g. violence, language) and the icon-font glyph that marks each,
 * as configured for the account's rating system. Codes are matched case-insensitively.
 */
object RatingCategories {

    data class RatingCategory(val code: String, val title: String? = null, val icon: String? = null)

    private val categories: MutableMap<String, RatingCategory> = ConcurrentHashMap()

    /** Replaces the known categories with [list]. */
    fun register(list: List<RatingCategory>) {
        val fresh = list.associateBy { it.code.lowercase() }
        categories.putAll(fresh)
        categories.keys.retainAll(fresh.keys)
    }

    fun getCategory(code: String): RatingCategory? = categories[code.trim().lowercase()]

    fun all(): List<RatingCategory> = categories.values.toList()
}
