/*
 * Lays out the plan-selection list as position 0 for the package header, positions 1 to plans.size
 * for the plans, and the last position for the purchase row. One selection index is the shared
 * state: plan rows read it to mark themselves, and the header and purchase rows read the plan it
 * points to. Taps from the row holders go through two callback objects to the screen's listener.
 * The listener decides on a new selection and passes it back through selectPosition.
 */
package app.di.payment

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di3.Translator
import app.norvator.tv.norvator.model.packages.PackageData
import app.norvator.tv.norvator.model.packages.PackageDetailsModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.packages.ServicePlanModel
import java.util.Locale

/**
 * Rows of the plan-selection screen: the package header, one row per plan, then the purchase
 * row for the selected plan. The plan the user holds now is selected first, else the first plan.
 */
class PackageDetailsAdapter(
    private val plans: List<ServicePlan>,
    private val packageData: PackageData,
    private val langCode: String,
    private val translator: Translator,
    private val locale: Locale,
    private val listener: PackageDetailsListener,
    private val isTermsAccepted: Boolean,
    private val isPrivacyAccepted: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives everything the rows report. Legal links arrive here already converted to
     * PurchaseLinks types.
     */
    interface PackageDetailsListener {
        fun onPlanFocused(plan: ServicePlan)
        fun onPackageOfferClicked(selectedPlan: ServicePlan)
        fun onLegalLinkClicked(purchaseUrl: PurchaseLinks.PurchaseUrlType)
        fun onPurchaseClicked(selectedPlan: ServicePlan)
    }

    /**
     * Plans [A, B(current), C] start at 1. With no current plan the start is 0. An empty list
     * gives -1, so selectedPlan is null.
     */
    private var selectedIndex: Int =
        plans.indexOfFirst { it.current == true }.takeIf { it >= 0 } ?: if (plans.isEmpty()) -1 else 0

    val selectedPlan: ServicePlan?
        get() = plans.getOrNull(selectedIndex)

    /**
     * Plan rows only report the plan here. The highlight moves only when selectPosition is called.
     */
    private val planCallback = object : ServicePlanViewHolder.PlanCallback {
        override fun onPlanSelected(plan: ServicePlan) {
            listener.onPlanFocused(plan)
        }
    }

    private val purchaseCallback = object : PurchaseViewHolder.PurchaseCallback {
        override fun onLegalLinkClicked(purchaseUrl: PurchaseViewHolder.LegalLink) {
            // The purchase row's own link enum becomes the screen-level PurchaseUrlType.
            listener.onLegalLinkClicked(PurchaseLinks.PurchaseUrlType.from(purchaseUrl))
        }

        override fun onPurchaseClicked(selectedPlan: ServicePlan) {
            listener.onPurchaseClicked(selectedPlan)
        }

        override fun onPlanSelected(selectedPlan: ServicePlan) {
            listener.onPackageOfferClicked(selectedPlan)
        }
    }

    /**
     * Selects the plan at [planIndex] in the plan list; an index outside the list is ignored.
     */
    fun selectPosition(planIndex: Int) {
        // Ignoring an unchanged index avoids four needless row refreshes.
        if (planIndex !in plans.indices || planIndex == selectedIndex) return
        val previous = selectedIndex
        selectedIndex = planIndex
        // When the start index was -1 there is no old row to clear.
        if (previous in plans.indices) notifyItemChanged(PLAN_OFFSET + previous)
        notifyItemChanged(PLAN_OFFSET + planIndex)
        // Header image and purchase row follow the selected plan.
        notifyItemChanged(0)
        notifyItemChanged(itemCount - 1)
    }

    /**
     * The two extra rows are the header and the purchase row. They exist even when there are no
     * plans.
     */
    override fun getItemCount(): Int = plans.size + 2

    /**
     * With 3 plans, itemCount is 5. Position 0 is the header, positions 1 to 3 are plans and
     * position 4 is the purchase row.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> TYPE_PACKAGE
        itemCount - 1 -> TYPE_PURCHASE
        else -> TYPE_PLAN
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_PACKAGE -> PackageViewHolder(parent, langCode)
            // The terms and privacy links show until the user accepted those documents.
            TYPE_PURCHASE -> PurchaseViewHolder(parent, translator, langCode, !isTermsAccepted, !isPrivacyAccepted)
            else -> ServicePlanViewHolder(parent, translator, locale, langCode)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind(holder, position, null)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only Bundle payloads are passed on. If none are left, null tells the holder to do a full
        // bind.
        bind(holder, position, payloads.filterIsInstance<Bundle>().takeIf { it.isNotEmpty() })
    }

    private fun bind(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Bundle>?) {
        // Rebuilt on every bind so the header and purchase rows show the plan selected now.
        val details = PackageDetailsModel(packageData, selectedPlan)
        when (holder) {
            is PackageViewHolder ->
                holder.bind(adapter.ItemData(TYPE_PACKAGE, details), Unit, payloads)
            is PurchaseViewHolder ->
                holder.bind(adapter.ItemData(TYPE_PURCHASE, details), purchaseCallback, payloads)
            is ServicePlanViewHolder -> {
                // Undoes PLAN_OFFSET: position 1 is plan 0.
                val planIndex = position - PLAN_OFFSET
                val model = ServicePlanModel(plans[planIndex], planIndex == selectedIndex)
                holder.bind(recycler.ItemData(TYPE_PLAN, model), planCallback, payloads)
            }
        }
    }

    companion object {
        private const val PLAN_OFFSET = 1
        const val TYPE_PACKAGE = 0
        const val TYPE_PLAN = 1
        const val TYPE_PURCHASE = 2
    }
}
