/*
 * Binds one row of a selectable service-plan list. The title is the duration text for langCode,
 * and the price fills a format string. A tag and an expiry line appear only for the plan marked
 * current. The checked flag switches the check icon between a font glyph and a drawable, and
 * tapping the row hands the plan to the PlanCallback. The views are looked up once when the holder
 * is built and are reused on every bind.
 */
package app.di.payment

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di2.StringIds
import app.di3.Translator
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.packages.ServicePlanModel
import app.norvator.tv.norvator.tvapi.library.collection.bindTextOrHide
import formatting.HtmlFormatter
import helpers.findForLanguage
import recycler.BaseViewHolder
import recycler.ItemData
import res.DrawableIds
import tv.norvator.norvator_components.FontImageView
import ui.inflate
import ui.setTextOrGone
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class ServicePlanViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
    private val locale: Locale,
    private val langCode: String
) : BaseViewHolder<ItemData<ServicePlanModel>, ServicePlanViewHolder.PlanCallback>(parent.inflate(LayoutIds.servicePlanItem)) {

    private val title: TextView = itemView.findViewById(ResourceIds.planTitle)
    private val subtitle: TextView = itemView.findViewById(ResourceIds.planSubtitle)
    private val price: TextView = itemView.findViewById(ResourceIds.planPrice)
    private val tag: TextView = itemView.findViewById(ResourceIds.planTag)
    private val checkIcon: FontImageView = itemView.findViewById(ResourceIds.planCheckIcon)

    interface PlanCallback {
        fun onPlanSelected(plan: ServicePlan)
    }

    /**
     * The timestamp is taken as seconds and turned into milliseconds for Date, so 1700000000
     * becomes 1700000000000. The date is formatted with the locale's own pattern and placed into
     * the translated expiry template.
     */
    private fun formatExpiry(timestamp: Long): String {
        val date = Date(TimeUnit.SECONDS.toMillis(timestamp))
        return translator.translateFormatted("sg.ui.inapppurchase.expiry",
                HtmlFormatter.formatDate(date, locale, HtmlFormatter.datePattern(locale)))
    }

    override fun bind(item: ItemData<ServicePlanModel>, callback: PlanCallback, payloads: List<Bundle>?) {
        val planItem = item.data.plan

        // The tag is passed only when current is exactly true. A null or false value passes null,
        // which hides the tag.
        tag.bindTextOrHide(planItem.tag.takeIf { planItem.current == true })

        // Both branches set the icon, so a recycled holder never keeps the icon of the row it
        // showed before.
        if (item.data.isChecked) {
            // Glyph code of the checked icon in the icon font
            checkIcon.setFontIcon("e91d")
        } else {
            checkIcon.setImageResource(DrawableIds.uncheckedIcon)
        }

        // The title becomes null when the duration is missing or has no entry for langCode.
        title.text = planItem.duration?.let {
            it.findForLanguage(langCode)?.text
        }

        // The price is the argument of the priceFormat string, and a null price clears the text.
        price.text = planItem.price?.let {
            context.getString(StringIds.priceFormat, it)
        }

        // The chain gives expiry text only when current is true and expiryDate is non-null. In
        // every other case it passes null.
        subtitle.setTextOrGone(planItem.current
                ?.takeIf { it }
                ?.let { planItem }
                ?.expiryDate
                ?.let { formatExpiry(it) })

        // The listener is replaced on each bind, so a click always reports the plan bound last.
        itemView.setOnClickListener {
            callback.onPlanSelected(planItem)
        }
    }

    companion object
}
