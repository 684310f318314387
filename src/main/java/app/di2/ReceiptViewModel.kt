/*
 * Adapts PaymentManager with no-op purchase, refresh and save operations, passing its constructor
 * arguments up to the base class and serving its own receipt flow.
 */
package app.di2

import android.app.Activity
import android.content.Context

import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData

import java.lang.ref.WeakReference

import core.ReceiptManager

import purchases.PackagesManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

import app.factory.session.ReloadController

import payment.PaymentManager

class ReceiptViewModel constructor(scope: CoroutineScope, receiptManager: ReceiptManager, sessionInvalidator: ReloadController, event : MutableSharedFlow<PaymentManager.LoadingState>, packagesManager: PackagesManager) : PaymentManager(scope, receiptManager, sessionInvalidator, event) {

    /**
     * Created with no replay or buffer, so a pair emitted while nobody collects is dropped, and
     * emit waits for active collectors.
     */
    private val receiptData = MutableSharedFlow<Pair<ReceiptData, String>>()

    override fun getReceiptData(): MutableSharedFlow<Pair<ReceiptData, String>> = receiptData

    override suspend fun refresh(context: Context) {}

    override suspend fun purchase(activity: WeakReference<Activity>, plan: ServicePlan) {}

    override suspend fun saveReceipt(receiptData: ReceiptData) {}

}
