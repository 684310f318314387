/*
 * Binds a purchase row for a package's selected plan, showing its header, service description,
 * HTML-formatted plan description, auto-renew notice, action button and optional legal links.
 * Every user action leaves through PurchaseCallback. Tapping the underlined service description
 * reports the plan as selected, the debounced button reports a purchase, and each legal link span
 * reports which LegalLink was chosen. The two constructor flags fix which legal links appear for
 * the lifetime of the holder.
 */
package app.di.payment

import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di3.Translator
import app.norvator.tv.norvator.model.packages.PackageDetailsModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import com.google.android.material.button.MaterialButton
import html.HtmlFormatter
import helpers.localized
import common.applyClickableSpan
import adapter.BaseViewHolder
import adapter.ItemData
import listeners.bindDebouncedClick
import views.inflate

class PurchaseViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
    private val langCode: String,
    private val shouldShowTerms: Boolean,
    private val shouldShowPrivacy: Boolean
) :
    BaseViewHolder<ItemData<PackageDetailsModel>, PurchaseViewHolder.PurchaseCallback>(
        parent.inflate(LayoutIds.purchaseItem)
    ) {
    private val titleWithService =
        itemView.findViewById<TextView>(ResourceIds.titleWithService)
    private val autorenew = itemView.findViewById<TextView>(ResourceIds.autorenew)
    private val shortDesc =
        itemView.findViewById<TextView>(ResourceIds.shortDesc)
    private val fullDesc = itemView.findViewById<TextView>(ResourceIds.fullDesc)
    private val actionButton =
        itemView.findViewById<MaterialButton>(ResourceIds.actionButton)

    override fun bind(
        itemData: ItemData<PackageDetailsModel>,
        callback: PurchaseCallback,
        payloads: List<Bundle>?
    ) {
        val selectedPlan = itemData.data.selectedPlan
        val packageData = itemData.data.packageData
        shortDesc.text = packageData.serviceDescription?.localized(langCode)?.text
        // ORs the underline into the existing paint flags so that flags already set are kept.
        shortDesc.setPaintFlags(shortDesc.paintFlags or Paint.UNDERLINE_TEXT_FLAG)
        // When the plan is null the click does nothing, because notifyPlanClicked skips the
        // callback.
        shortDesc.setOnClickListener { view: View? -> notifyPlanClicked(selectedPlan, callback) }
        titleWithService.text = selectedPlan?.header?.localized(langCode)?.text
        autorenew.visibility =
            if (selectedPlan?.isAutoRenew == true) View.VISIBLE else View.GONE
        autorenew.text = translator.translate("sg.ui.inapppurchase.autorenew")
        fullDesc.text =
            selectedPlan?.shortDescription?.localized(langCode)?.text?.let {
                HtmlFormatter.fromHtml(it)
            }
        val actionLabel = selectedPlan?.actionLabel?.localized(langCode)?.text
        // Hidden when the localized label is null, empty or whitespace only; the text is still
        // assigned either way.
        actionButton.visibility = if (actionLabel.isNullOrBlank()) View.GONE else View.VISIBLE
        actionButton.text = actionLabel
        // The plan is captured at bind time. A click with a null plan throws
        // IllegalStateException, but a null plan also gives a null label, so the button is hidden
        // in that case.
        actionButton.bindDebouncedClick {
            callback.onPurchaseClicked(
                selectedPlan ?: error("During binding purchase button, plan must not be null")
            )
        }
        // Looked up on every bind instead of being cached in a field like the other views.
        val paymentLinks = itemView.findViewById<TextView>(ResourceIds.paymentLinks)
        paymentLinks.visibility =
            if (shouldShowTerms || shouldShowPrivacy) View.VISIBLE else View.GONE
        // Without a link movement method, the clickable spans in the built text would not receive
        // taps.
        paymentLinks.movementMethod = LinkMovementMethod()
        paymentLinks.text = buildLegalLinks(callback)
    }

    /**
     * Appends TERMS first and PRIVACY second, adding " | " only when both flags are on. For
     * example, showing terms alone yields just the terms text, and with both flags off the result
     * is an empty builder.
     */
    private fun buildLegalLinks(callback: PurchaseCallback): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            if (shouldShowTerms) {
                appendLegalLink(callback, LegalLink.TERMS)
            }
            if (shouldShowTerms && shouldShowPrivacy) {
                append(" | ")
            }
            if (shouldShowPrivacy) {
                appendLegalLink(callback, LegalLink.PRIVACY)
            }
        }
    }

    /**
     * Returns the same builder, so appended links accumulate in call order.
     */
    private fun SpannableStringBuilder.appendLegalLink(
        callback: PurchaseCallback,
        purchaseUrl: LegalLink
    ) = this.apply {
        // The translated link text becomes clickable and reports the chosen link to the callback
        applyClickableSpan(
            translator.translate(purchaseUrl.key),
            LegalLinkSpan(callback, purchaseUrl),
            17
        )
    }

    companion object {
        /**
         * Takes no holder state, so it lives in the companion object.
         */
        private fun notifyPlanClicked(
            plan: ServicePlan?,
            callback: PurchaseCallback
        ) {
            plan?.let { callback.onPlanSelected(it) }
        }
    }

    /**
     * Each key serves both as the translation key for the link text and, through the span, as the
     * identity reported to the callback.
     */
    enum class LegalLink(val key: String) {
        TERMS("sg.ui.inapppurchase.terms"),
        PRIVACY("sg.ui.inapppurchase.privacy")
    }

    /**
     * onPurchaseClicked only receives a non-null plan, and onPlanSelected is not called when the
     * bound plan is null.
     */
    interface PurchaseCallback {
        fun onLegalLinkClicked(purchaseUrl: LegalLink)
        fun onPurchaseClicked(selectedPlan: ServicePlan)
        fun onPlanSelected(selectedPlan: ServicePlan)
    }
}
