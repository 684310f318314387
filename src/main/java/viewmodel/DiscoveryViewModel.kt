package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di3.Translator
import app.norvator.tv.norvator.model.discovery.DiscoveryTitleRow
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow

/**
 * State of the discovery (home) page: its rows in display order and the extended header. Rows the
 * user dismissed stay hidden when the page is reloaded during the life of this view model.
 */
class DiscoveryViewModel(private val translator: Translator) : ViewModel() {

    private val rows = mutableListOf<DiscoveryRow>()
    private val dismissedRowIds = mutableSetOf<String>()
    private var titleRow = DiscoveryTitleRow()
    private val rowsLiveData = MutableLiveData<List<DiscoveryRow>>(emptyList())

    /** Emits a copy of the rows whenever they change. */
    val discoveryRows: LiveData<List<DiscoveryRow>> get() = rowsLiveData

    fun getDiscoveryRows(): List<DiscoveryRow> = rows

    fun getTitleRow(): DiscoveryTitleRow = titleRow

    /** Texts of the highlight rows are resolved through this translator. */
    fun getHighlightSource(): Translator = translator

    /** Replaces the page content; rows dismissed earlier are left out. */
    fun setContent(newRows: List<DiscoveryRow>, newTitleRow: DiscoveryTitleRow = DiscoveryTitleRow()) {
        rows.clear()
        rows.addAll(newRows.filterNot { it.internalId in dismissedRowIds })
        titleRow = newTitleRow
        rowsLiveData.value = rows.toList()
    }

    fun removeDiscoveryRow(discoveryRow: DiscoveryRow) {
        if (rows.remove(discoveryRow)) {
            dismissedRowIds.add(discoveryRow.internalId)
            rowsLiveData.value = rows.toList()
        }
    }
}
