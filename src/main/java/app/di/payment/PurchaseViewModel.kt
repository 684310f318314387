/*
 * Serves the purchase screen by delegating to collaborators. Preferences supply the language, the
 * payment flag and acceptance of the privacy and iapTnc documents. The payment manager handles
 * initialisation, purchases and payment states, and the provision repository fetches the
 * provision. loadPlans filters a package's service plans by the current asset labels and publishes
 * the result into a replayed shared flow that the UI collects. Work launched here runs in
 * viewModelScope, so it is cancelled when the view model is cleared.
 */
package app.di.payment

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di3.Translator
import app.factory.config.ProvisionRepository
import app.prefs.AppPreferences
import app.presenter.factory.AssetLabels
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import payment.PaymentManager
import kotlinx.coroutines.flow.StateFlow
import helpers.filterPlans
import helpers.firstValue
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class PurchaseViewModel(
    private val sharedPrefs: AppPreferences,
    private val assetLabelsProvider: AssetLabels,
    private val paymentManager: PaymentManager,
    private val provisionRepository: ProvisionRepository,
    val translator: Translator,
    val preferredLocale: StateFlow<Locale>
) : ViewModel() {
    // Replays the last emitted plans to new collectors
    private val _plans = MutableSharedFlow<List<ServicePlan>>(replay = 1)
    /**
     * Exposed read-only so that only loadPlans can emit into it.
     */
    val plans: Flow<List<ServicePlan>> = _plans
    val paymentStates: Flow<PaymentManager.LoadingState?>
        get() = paymentManager.paymentStates

    /**
     * A missing language code becomes an empty string instead of null.
     */
    val languageCode: String
        get() = sharedPrefs.languageCode.orEmpty()

    fun isPaymentEnabled(): Boolean {
        return sharedPrefs.isPaymentEnabled
    }

    val isPrivacyAccepted: Boolean
        get() = sharedPrefs.isAccepted("privacy")

    val isTermsAccepted: Boolean
        get() = sharedPrefs.isAccepted("iapTnc")

    /**
     * Returns immediately; initialisation completes later inside viewModelScope, so callers cannot
     * wait on it through this method.
     */
    fun initPayments(context: Context) {
        viewModelScope.launch {
            paymentManager.initialize(context)
        }
    }

    suspend fun loadProvision(): Provision {
        return provisionRepository.fetchProvision()
    }

    suspend fun loadPrivacyText(): String? {
        return sharedPrefs.loadText(translator, "privacy")
    }

    suspend fun loadTermsText(): String? {
        return sharedPrefs.loadText(translator, "iapTnc")
    }

    /**
     * The weak reference keeps the launched purchase from holding the activity alive.
     */
    fun startPurchase(activity: WeakReference<Activity>, plan: ServicePlan) {
        viewModelScope.launch { paymentManager.purchase(activity, plan) }
    }

    /**
     * Filters the package's service plans by the asset label rules and publishes them to [plans]
     */
    fun loadPlans(packageModel: PackagesModel) {
        viewModelScope.launch {
            // A package without service plans emits nothing, so collectors keep the previous list,
            // or receive nothing if no list was ever emitted.
            val plans = packageModel.packageData.servicePlans ?: return@launch
            val assetLabels = assetLabelsProvider.labelsFlow.firstValue()
            val filterPlans = plans.filterPlans(assetLabels)
            _plans.emit(filterPlans)
        }
    }
}
