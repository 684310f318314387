package app.norvator.tv.norvator.model.payment

import java.io.Serializable

/**
 * Proof of one store purchase, as handed to the backend to grant the plan: the store's order id,
 * the bought product, the token the backend verifies with the store, and when it was bought
 * (epoch milliseconds).
 */
data class ReceiptData(
    val orderId: String,
    val productId: String,
    val purchaseToken: String,
    val purchaseTime: Long,
    val autoRenewing: Boolean = false
) : Serializable
