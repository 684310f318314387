package app.norvator.tv.norvator.ds.models.vod

import android.content.Context
import app.di3.Translator
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Display helpers for VOD offers.
 */
object UViewVod {

    private const val DEFAULT_CURRENCY = "EUR"

    /**
     * Formats a price given in cents with the currency of the device locale (euro when the
     * locale has none), e.g. 399 gives "€3.99" in English and "3,99 €" in Dutch. A price of 0
     * is still shown as an amount; appName and translator are kept for flavor-specific texts.
     */
    @JvmStatic
    fun getPriceString(context: Context, priceInCents: Int, appName: String, translator: Translator): String {
        val locale: Locale = context.resources.configuration.locales.takeIf { !it.isEmpty }?.get(0) ?: Locale.getDefault()
        val format = NumberFormat.getCurrencyInstance(locale)
        val currency = runCatching { Currency.getInstance(locale) }.getOrNull() ?: Currency.getInstance(DEFAULT_CURRENCY)
        format.currency = currency
        format.minimumFractionDigits = 2
        format.maximumFractionDigits = 2
        return format.format(priceInCents / 100.0)
    }
}
