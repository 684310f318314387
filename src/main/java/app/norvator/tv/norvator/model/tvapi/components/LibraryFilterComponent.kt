package app.norvator.tv.norvator.model.tvapi.components

import app.norvator.tv.norvator.model.tvapi.CollectionRow

/** A request to show all of a library row: the row's query and its title. */
data class LibraryFilterComponent(val query: String?, val title: String?) {
    constructor(row: CollectionRow) : this(row.query, row.label ?: row.rowTitle)
}
