package app.norvator.tv.norvator.tvapi.library.collection

import analytics.AmplitudeParams
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import app.di2.LayoutIds
import app.di2.R
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent

/**
 * A titled row holding one horizontal list. Subclasses make the list's layout manager and adapter
 * from the row data; they are made by a [populate] that finds no adapter and kept for later binds.
 */
abstract class BaseCollectionRow<T>(context: Context, protected val adapterType: AdapterType) : LinearLayout(context) {

    protected val titleView: TextView
    protected val recyclerView: RecyclerView
    protected var adapter: RecyclerView.Adapter<*>? = null
    /** The screen's view model, set before the adapter is made. */
    protected var viewModel: ViewModel? = null

    init {
        orientation = VERTICAL
        View.inflate(context, LayoutIds.collectionRowBase, this)
        titleView = findViewById(R.id.collectionRowTitle)
        recyclerView = findViewById(R.id.rowRecyclerView)
    }

    abstract fun createLayoutManager(adapterImageType: AdapterImageType): RecyclerView.LayoutManager

    abstract fun createAdapter(
        adapterImageType: AdapterImageType,
        showMoreClickListener: ((LibraryFilterComponent) -> Unit)?,
        data: T,
        amplitudeParamsInterface: AmplitudeParams?
    ): RecyclerView.Adapter<*>

    open fun populate(
        data: T,
        viewModel: ViewModel?,
        label: String,
        imageType: AdapterImageType,
        showMoreClickListener: ((LibraryFilterComponent) -> Unit)?,
        amplitudeParamsInterface: AmplitudeParams?
    ) {
        this.viewModel = viewModel
        titleView.text = label
        if (adapter == null) {
            recyclerView.layoutManager = createLayoutManager(imageType)
            adapter = createAdapter(imageType, showMoreClickListener, data, amplitudeParamsInterface).also {
                recyclerView.adapter = it
            }
        }
    }
}
