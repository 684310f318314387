/*
 * Bottom sheet that lists the actions for one asset and hands the chosen one back to its caller.
 * The four-argument constructor stores the action list and the asset in the fragment arguments.
 * onViewCreated reads them back, sets the title from the asset and fills the RecyclerView with an
 * ActionsAdapter. Choosing a row publishes that ActionType as a fragment result under
 * req_action_type and dismisses the sheet, while the close button only dismisses it.
 */
package app.details.sheet

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView.ActionType

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di2.ThemeIds

import app.di3.Translator

import flavor.FlavorConstants

import utils.SheetHelper

class ActionsBottomSheetFragment : BottomSheetDialogFragment {

    private val translator: Translator
    private val flavorConstants: FlavorConstants

    /**
     * Leaves arguments unset, so unless arguments are supplied some other way, the sheet finds no
     * actions and dismisses itself in onViewCreated.
     */
    constructor(translator: Translator, flavorConstants: FlavorConstants) {
        this.translator = translator
        this.flavorConstants = flavorConstants
    }

    constructor(
        translator: Translator,
        flavorConstants: FlavorConstants,
        actions: List<ActionType>,
        asset: ShortAsset
    ) : this(translator, flavorConstants) {
        arguments = bundleOf(ACTIONS_TYPES to actions, ACTION_TYPE_ASSET to asset)
    }

    override fun getTheme(): Int {
        return ThemeIds.themeBottomSheet
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.layoutActionsSheet, container)
    }

    private var recyclerView: RecyclerView? = null

    /**
     * Clearing the adapter when the view goes away lets the list release its holders while the
     * fragment object may live on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.adapter = null
    }

    private fun onActionSelected(actionType: ActionType) {
        // The listening side must register the same request key and read result_action_type to get
        // the ActionType back.
        setFragmentResult("req_action_type", bundleOf("result_action_type" to actionType))
        dismiss()
    }

    private val callback: ActionsAdapter.ActionCallback = ActionsAdapter.ActionCallback { actionType: ActionType ->
        onActionSelected(actionType)
    }

    private fun onCloseClicked(v: View?) {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        SheetHelper.setupOnStart(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // API 33 and later use the typed getSerializable. The list class can't carry its element
        // type, so Serializable is requested and the cast to List of ActionType is unchecked.
        val actions =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arguments?.getSerializable(
                    ACTIONS_TYPES,
                    java.io.Serializable::class.java
                ) as? List<ActionType>
            else arguments?.getSerializable(ACTIONS_TYPES) as? List<ActionType>
        val asset =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                arguments?.getSerializable(
                    ACTION_TYPE_ASSET,
                    ShortAsset::class.java
                ) as? ShortAsset
            else arguments?.getSerializable(ACTION_TYPE_ASSET) as? ShortAsset

        view.findViewById<View>(ResourceIds.closeButton).setOnClickListener { v: View ->
            onCloseClicked(v)
        }
        // A missing asset gives an empty title instead of a failure.
        view.findViewById<TextView>(ResourceIds.sheetTitle).text = asset?.title ?: ""

        SheetHelper.setupOnViewCreated(this)
        // dismiss does not return early, so the rest of this method still runs; a non-null empty
        // list still gets an adapter that has no rows.
        if (actions.isNullOrEmpty()) dismiss()
        recyclerView = view.findViewById(ResourceIds.actionsList)
        if (actions != null) recyclerView?.adapter = ActionsAdapter(translator, flavorConstants, actions, callback)
    }

    companion object {
        /**
         * Shared by the constructor that writes the arguments and onViewCreated that reads them
         * back.
         */
        private const val ACTIONS_TYPES = "action_types"
        private const val ACTION_TYPE_ASSET = "action_type_asset"
    }
}
