/*
 * Wraps each deal in a DealModel that carries a mutable checked flag. The adapter binds these
 * models, selectDeal rewrites the flags in place, and selectedDeal reads back the first checked
 * one.
 */
package app.rent

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.AssetOwner

/**
 * Rental deals as a single-choice list. The first deal starts selected; selectDeal moves the
 * check mark and redraws only the rows that changed.
 */
class DealsAdapter(
    deals: List<AssetDeal>,
    private val owner: AssetOwner?,
    private val translator: Translator,
    private val appName: String,
    private val listener: DealSelectionListener,
) : RecyclerView.Adapter<DealViewHolder>() {

    fun interface DealSelectionListener {
        fun onDealSelected(deal: AssetDeal)
    }

    /**
     * Only index 0 starts checked. An empty list leaves nothing selected, so selectedDeal returns
     * null.
     */
    private val models: List<DealModel> = deals.mapIndexed { index, deal -> DealModel(deal, index == 0) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DealViewHolder(parent, translator, appName, owner)

    override fun onBindViewHolder(holder: DealViewHolder, position: Int) = holder.bind(models[position], listener)

    override fun getItemCount(): Int = models.size

    fun selectDeal(deal: AssetDeal) {
        models.forEachIndexed { index, model ->
            val checked = model.deal == deal
            // Rows already in the right state are skipped, so selecting deal B after A redraws
            // exactly two rows. A deal not in the list (compared with ==) unchecks every row.
            if (model.isChecked != checked) {
                model.isChecked = checked
                notifyItemChanged(index)
            }
        }
    }

    fun selectedDeal(): AssetDeal? = models.firstOrNull { it.isChecked }?.deal
}
