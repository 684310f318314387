package core

import android.content.SharedPreferences
import app.norvator.tv.norvator.model.payment.ReceiptData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Keeps purchase receipts that the backend has not yet acknowledged, so a receipt survives an
 * app restart until it has been delivered. Receipts are told apart by their purchase token.
 */
class ReceiptManager(
    private val preferences: SharedPreferences,
    private val gson: Gson = Gson()
) {
    private val lock = Any()

    /** Receipts stored and not yet acknowledged, oldest first. */
    fun pending(): List<ReceiptData> = synchronized(lock) { read() }

    /** Stores [receipt]; a receipt with the same token replaces the earlier one. */
    fun store(receipt: ReceiptData) = synchronized(lock) {
        val receipts = read().filterNot { it.purchaseToken == receipt.purchaseToken } + receipt
        write(receipts)
    }

    /** Drops [receipt] once the backend has granted it. */
    fun acknowledge(receipt: ReceiptData) = synchronized(lock) {
        write(read().filterNot { it.purchaseToken == receipt.purchaseToken })
    }

    fun hasPending(): Boolean = pending().isNotEmpty()

    private fun read(): List<ReceiptData> {
        val json = preferences.getString(KEY_RECEIPTS, null) ?: return emptyList()
        return runCatching {
            gson.fromJson<List<ReceiptData>>(json, object : TypeToken<List<ReceiptData>>() {}.type)
        }.getOrNull().orEmpty()
    }

    private fun write(receipts: List<ReceiptData>) {
        preferences.edit().putString(KEY_RECEIPTS, gson.toJson(receipts)).apply()
    }

    companion object {
        private const val KEY_RECEIPTS = "pendingReceipts"
    }
}
