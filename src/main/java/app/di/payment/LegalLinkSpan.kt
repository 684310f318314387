package app.di.payment

import android.text.style.ClickableSpan
import android.view.View

/**
 * A tappable legal link inside a text; a tap reports [link] to [callback].
 */
class LegalLinkSpan(
    private val callback: PurchaseViewHolder.PurchaseCallback,
    private val link: PurchaseViewHolder.LegalLink
) : ClickableSpan() {
    override fun onClick(widget: View) {
        callback.onLegalLinkClicked(link)
    }
}
