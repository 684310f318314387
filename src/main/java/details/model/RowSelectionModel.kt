/*
 * Carries string pairs and the selected row's value; nothing ties selectedRow to an entry in rows.
 */
package details.model

class RowSelectionModel(
    val rows: List<Pair<String, String>>,
    val selectedRow: String
)
