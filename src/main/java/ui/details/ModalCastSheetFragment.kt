/*
 * Presents a full-height bottom sheet that lists the cast data of a DetailsItem. The item travels
 * in the fragment arguments, so a recreated sheet reads it again in onViewCreated. That method
 * also injects the Translator, the locale flow and the flavor settings, then hands them to a
 * BouquetController that fills a vertical RecyclerView. onStart prepares the sheet and skips the
 * collapsed state, and onDestroyView detaches the adapter.
 */
package ui.details

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di2.ThemeIds
import app.prefs.seriesTitle2
import app.di3.Translator
import kotlinx.coroutines.flow.StateFlow as PreferredLocaleFlow
import flavor.FlavorConstants
import app.theme.ColorIds
import app.util.ActivityUtils
import app.view.SheetHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale
import javax.inject.Inject

class ModalCastSheetFragment() : BottomSheetDialogFragment() {

    private var recyclerView: RecyclerView? = null

    /**
     * Filled by inject in onViewCreated; reading it before then throws, because it is lateinit.
     */
    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var prefferedLocale: PreferredLocaleFlow<Locale>

    @Inject
    lateinit var settings: FlavorConstants

    // Creates the sheet for the given item, passed on through the fragment arguments
    constructor(model: DetailsItem) : this() {
        // Storing the model as a Serializable argument keeps it across recreation, when the system
        // builds the fragment through the empty constructor.
        arguments = bundleOf(ARG_MODEL to model)
    }

    companion object {
        private const val ARG_MODEL = "model"
    }

    override fun getTheme(): Int = ThemeIds.bottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.modalCastSheet, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter releases the BouquetController when the view is destroyed while the
        // fragment itself may remain.
        recyclerView?.adapter = null
    }

    override fun onStart() {
        super.onStart()

        SheetHelper.prepareSheet(this)
        SheetHelper.behavior(this)?.apply {
            // With skipCollapsed set, the sheet moves straight between expanded and hidden.
            skipCollapsed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inject this fragment's dependencies
        ExApplication.appComponent().inject(this)

        // Paint the sheet with the themed background colour
        view.background = ColorDrawable(
            ActivityUtils.getThemeColor(
                requireContext(),
                ColorIds.background
            )
        )

        // Stretch the sheet to the full height if the bottom sheet parent view exists
        SheetHelper.sheetView(this)?.apply {
            // The cast assumes the sheet's parent is a CoordinatorLayout. Assigning the params
            // back makes the view apply the new height.
            val layoutParams = this.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            this.layoutParams = layoutParams
        }

        // Dismiss button
        view.findViewById<View>(ResourceIds.dismissButton).setOnClickListener { dismissOnClick(it) }

        SheetHelper.adjustSheet(this)

        // API 33 and above use the typed getSerializable, while older versions cast the untyped
        // result. A missing or mistyped argument returns early and leaves an empty sheet whose
        // dismiss button still works.
        val model: DetailsItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_MODEL, DetailsItem::class.java)
        } else {
            arguments?.getSerializable(ARG_MODEL) as? DetailsItem
        } ?: return

        // Without modalCastData, the title stays unset and no adapter is attached.
        val modalCastData = model.modalCastData ?: return

        val titleView: TextView = view.findViewById(ResourceIds.title)
        // Falls back to the asset title when seriesTitle2 is null.
        titleView.text = model.shortAsset.seriesTitle2 ?: model.shortAsset.title

        // The RecyclerView is kept in a field so that onDestroyView can clear its adapter.
        recyclerView = view.findViewById<RecyclerView>(ResourceIds.recyclerView)?.apply {
            adapter = BouquetController(
                translator,
                model,
                modalCastData,
                context,
                prefferedLocale
            )
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            visibility = View.VISIBLE
        }

    }

    /**
     * The clicked view is ignored; the click only closes the sheet.
     */
    private fun dismissOnClick(view: View) = dismiss()

}
