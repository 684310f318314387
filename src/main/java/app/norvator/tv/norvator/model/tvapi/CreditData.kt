package app.norvator.tv.norvator.model.tvapi

/**
 * One credits line of the details page: its [label] (translation key, e.g. director or cast), the
 * names, and whether the names lead to a search. [assetId] is the asset the credits belong to.
 */
data class CreditData(
    val label: String,
    val items: List<String>,
    val isClickable: Boolean = false,
    val assetId: String = "",
    /** The role's key ("director", "actor"); [roleLabel] is its display text when sent. */
    val role: String = "",
    val roleLabel: String? = null,
) : java.io.Serializable
