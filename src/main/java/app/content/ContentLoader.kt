package app.content

import android.content.Context
import app.factory.MsqBouquetController
import app.factory.config.ProvisionRepository
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.prefs.SharedPrefs
import payment.PaymentManager

/**
 * Loads the channel line-up the user may watch. The line-up follows the user's purchases, so a
 * purchase refresh expires the cached bouquet before it is read again.
 */
class ContentLoader(
    private val bouquetController: MsqBouquetController,
    private val sharedPrefs: SharedPrefs,
    private val paymentManager: PaymentManager,
    private val provisionRepository: ProvisionRepository
) {

    /** Nothing can be loaded before the device is provisioned and has a server to ask. */
    suspend fun canLoad(): Boolean =
        !sharedPrefs.getBaseUrl().isNullOrBlank() && provisionRepository.getProvisionJson().length() > 0

    /** The cached or freshly loaded line-up; empty while the device is not provisioned. */
    suspend fun loadChannels(): List<ShortChannel> =
        if (canLoad()) bouquetController.getChannels() else emptyList()

    /** Refreshes the purchases, drops the cached line-up and loads it again. */
    suspend fun reloadAfterPurchase(context: Context): List<ShortChannel> {
        paymentManager.refresh(context)
        bouquetController.expire()
        return loadChannels()
    }
}
