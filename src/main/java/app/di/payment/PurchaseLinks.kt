package app.di.payment

/**
 * The legal texts a purchase screen can open.
 */
object PurchaseLinks {

    /**
     * [key] is the translation key of the link's title.
     */
    enum class PurchaseUrlType(val key: String) {
        TERMS("sg.ui.inapppurchase.terms"),
        PRIVACY("sg.ui.inapppurchase.privacy");

        companion object {
            fun from(link: PurchaseViewHolder.LegalLink): PurchaseUrlType = when (link) {
                PurchaseViewHolder.LegalLink.TERMS -> TERMS
                PurchaseViewHolder.LegalLink.PRIVACY -> PRIVACY
            }
        }
    }
}
