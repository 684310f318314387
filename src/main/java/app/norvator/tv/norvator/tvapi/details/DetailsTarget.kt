package app.norvator.tv.norvator.tvapi.details

import android.app.Application
import app.di3.Translator
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.prefs.AppPreferences
import flavor.FlavorConstants
import kotlinx.coroutines.flow.StateFlow
import rent.RentManager
import java.text.NumberFormat
import java.util.Locale

/**
 * Rent side of the details page: which action the main button offers for an asset and how
 * deal prices read in the user's locale.
 */
class DetailsTarget(
    private val translator: Translator,
    private val rentManager: RentManager,
    private val flavorConstants: FlavorConstants,
    private val sharedPrefs: AppPreferences,
    private val application: Application,
    private val preferredLocale: StateFlow<Locale>
) {
    enum class MainAction { PLAY, RENT, LOGIN }

    /**
     * Play when the asset is rented or free (no deals); rent when deals exist and a user is
     * logged in; otherwise the user must log in first.
     */
    fun mainAction(assetId: String, deals: List<AssetDeal>?): MainAction = when {
        rentManager.isRented(assetId) -> MainAction.PLAY
        deals.isNullOrEmpty() -> MainAction.PLAY
        !sharedPrefs.hasCachedSession() -> MainAction.LOGIN
        else -> MainAction.RENT
    }

    /** Label of the main button, with the cheapest price for rent. */
    fun mainActionLabel(assetId: String, deals: List<AssetDeal>?): String = when (mainAction(assetId, deals)) {
        MainAction.PLAY -> translator.translate(KEY_PLAY)
        MainAction.LOGIN -> translator.translate(KEY_LOGIN)
        MainAction.RENT -> {
            val cheapest = deals.orEmpty().mapNotNull { it.price }.minOrNull()
            val label = translator.translate(KEY_RENT)
            if (cheapest != null) "$label ${formatPrice(cheapest)}" else label
        }
    }

    /** Price in minor units (cents) as a decimal number in the user's locale, e.g. 399 -> "3.99". */
    fun formatPrice(minorUnits: Int): String {
        val format = NumberFormat.getNumberInstance(preferredLocale.value).apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }
        return format.format(minorUnits / 100.0)
    }

    /** Downloads of rented content are offered only where the flavor supports offline playback. */
    fun canDownloadRented(assetId: String): Boolean =
        flavorConstants.isDownloadEnabled() && flavorConstants.isOfflineSupported() && rentManager.isRented(assetId)

    /** App name shown in the rent dialog's texts. */
    fun appName(): String = application.applicationInfo.loadLabel(application.packageManager).toString()

    companion object {
        const val KEY_PLAY = "sg.ui.action.play"
        const val KEY_RENT = "sg.ui.action.rent"
        const val KEY_LOGIN = "sg.ui.action.login"
    }
}
