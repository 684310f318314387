package payment

import android.app.Activity
import android.content.Context
import app.factory.session.ReloadController
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import core.ReceiptManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Common part of the store billing: it tracks the state of the purchase in progress, stores each
 * receipt the store hands over until it is saved, and reloads the session once a purchase is
 * saved so the new entitlements take effect. A store integration supplies [refresh], [purchase]
 * and how a receipt is saved.
 */
abstract class PaymentManager(
    protected val scope: CoroutineScope,
    protected val receiptManager: ReceiptManager,
    protected val sessionInvalidator: ReloadController,
    private val event: MutableSharedFlow<LoadingState>
) {
    sealed class LoadingState {
        object Loading : LoadingState()
        object Success : LoadingState()
        data class Error(val message: String?) : LoadingState()
        object Cancelled : LoadingState()
    }

    private val _paymentStates = MutableStateFlow<LoadingState?>(null)

    /** State of the purchase in progress; null before any. */
    val paymentStates: Flow<LoadingState?> = _paymentStates

    private var receiptsJob: Job? = null

    /** Receipts handed over by the store, each with the product it pays for. */
    abstract fun getReceiptData(): MutableSharedFlow<Pair<ReceiptData, String>>

    /** Reconnects to the store and reloads the purchases it knows of. */
    abstract suspend fun refresh(context: Context)

    /** Starts the store's purchase flow for [plan]. */
    abstract suspend fun purchase(activity: WeakReference<Activity>, plan: ServicePlan)

    /** Hands [receiptData] to the backend so it grants the plan. */
    abstract suspend fun saveReceipt(receiptData: ReceiptData)

    /**
     * Starts handling receipts (once) and refreshes the store. Receipts kept from an earlier run
     * that were not saved are saved again first.
     */
    suspend fun initialize(context: Context) {
        if (receiptsJob == null) {
            receiptsJob = scope.launch {
                getReceiptData().collect { (receipt, _) -> handleReceipt(receipt) }
            }
            receiptManager.pending().forEach { handleReceipt(it) }
        }
        refresh(context)
    }

    /**
     * Stores the receipt, saves it and, when that works, drops it from the store of pending
     * receipts and reloads the session. A failure keeps it for the next [initialize].
     */
    protected suspend fun handleReceipt(receipt: ReceiptData) {
        publish(LoadingState.Loading)
        receiptManager.store(receipt)
        runCatching { saveReceipt(receipt) }
            .onSuccess {
                receiptManager.acknowledge(receipt)
                sessionInvalidator.reload()
                publish(LoadingState.Success)
            }
            .onFailure { publish(LoadingState.Error(it.message)) }
    }

    /** Reports a purchase state to this screen's flow and to the app-wide purchase event. */
    protected suspend fun publish(state: LoadingState) {
        _paymentStates.value = state
        event.emit(state)
    }
}
