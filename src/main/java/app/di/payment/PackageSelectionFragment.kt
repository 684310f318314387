/*
 * Shows the service plans of one package, passed in the "packageData" argument, and lets the user
 * open a plan's offer, read the terms or privacy text, or buy a plan. onViewCreated wires up the
 * views, asks the view model to load the plans, and starts collecting plans and payment states
 * once the view is resumed. Each plans emission rebuilds the list adapter. The login choice comes
 * back from LogActionDialog as a "logAction" fragment result. The screen finishes after a
 * successful login or a Success payment state.
 */
package app.di.payment

import app.analytics2.AnalyticsTracker
import app.analytics2.EventContext
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.TvNavigator
import auth.login.TvApiLoginContract.TvApiLoginData as AuthRequest
import auth.login.TvApiLoginContract as LoginContract
import common.AnalyticsHolder
import common.ViewModelFactory
import common.finish
import design.DrawableIds
import app.zenvoto.PushZenvotoHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import login.LogActionDialog
import payment.PaymentManager
import presenter.Presenter
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.presentation.ListDividerDecoration
import util.applyProvision
import util.showInfoDialog

/**
 * Fragment that acts as a Presenter and EventContext, and builds its list from whatever the view
 * model emits.
 */
class PackageSelectionFragment : Fragment(LayoutIds.packageSelection), Presenter, EventContext {
    /**
     * The view model is scoped to this fragment's own viewModelStore, so it lives and is cleared
     * with this fragment, not with the activity.
     */
    private val viewModel: PurchaseViewModel by createViewModelLazy(
            PurchaseViewModel::class,
            { viewModelStore },
            factoryProducer = { ViewModelFactory },
    )

    /**
     * The getter asks AnalyticsHolder on every access instead of caching a tracker instance.
     */
    private val analyticsTracker get() = AnalyticsHolder.tracker()

    /**
     * Set in onViewCreated before bindPlans first reads it.
     */
    private lateinit var langCode: String
    /**
     * Replaced by a new adapter on every plans emission; onPlanFocused reaches the current one
     * through this field.
     */
    private var packageDetailsAdapter: PackageDetailsAdapter? = null

    @Inject
    lateinit var zenvotoHelper: PushZenvotoHelper
    private lateinit var plansRecyclerView: RecyclerView
    private lateinit var progressbar: ContentLoadingProgressBar

    /**
     * Registered in a property initializer so the launcher exists before the fragment is created,
     * which the Activity Result API requires; the callback gets true when login succeeded.
     */
    private val loginViaTvapi = registerForActivityResult(LoginContract()) {
        onLoginResult(it)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs first so that zenvotoHelper is set before any tracking call can reach it.
        ExApplication.appComponent().inject(this)
        super.onViewCreated(view, savedInstanceState)
        langCode = viewModel.languageCode
        setupViews(view)
        // Must come after setupViews, because the collectors it starts touch progressbar and
        // plansRecyclerView.
        readPackageArguments()
        viewModel.initPayments(requireActivity())
        // This fragment is the lifecycle owner, so results are delivered only while it is at least
        // started. SIGNUP provisions the account and maps to null, so no login screen is launched
        // for it.
        parentFragmentManager.setFragmentResultListener("logAction", this) { _, result ->
            val loginAction = when (result.getSerializable("logActionResponse")) {
                LogActionDialog.LogAction.REGISTER -> AuthenticationFunction.Register
                LogActionDialog.LogAction.SIGN_IN_TVAPI -> AuthenticationFunction.Login
                LogActionDialog.LogAction.SIGNUP -> {
                    provisionAccount()
                    null
                }

                else -> null
            }
            if (loginAction != null) {
                // The login option is tracked only when the tracker knows a name for the function,
                // but login is launched either way.
                val function = analyticsTracker.getAuthFunctionName(loginAction)
                if (function != null) analyticsTracker.trackLoginOption(function, eventName)
                loginViaTvapi.launch(AuthRequest(loginAction))
            }
        }
    }

    /**
     * A missing argument, or one that is not a PackagesModel, fails the as? cast and sends the
     * user back without loading anything.
     */
    private fun readPackageArguments() {
        (requireArguments().getSerializable("packageData") as? PackagesModel)?.let { packageDetail ->
            viewModel.loadPlans(packageDetail)
            observeViewModel(packageDetail)
        } ?: requireActivity().onBackPressed()
    }

    private fun provisionAccount() {
        // Uses the fragment's scope rather than the view's, and skips provisioning when the
        // fragment has no context by then.
        lifecycleScope.launch {
            context?.let { ctx -> viewModel.loadProvision().apply { applyProvision(ctx, this) } }
        }
    }

    // Each flow is collected in a lazily started job that starts once the view is resumed
    private fun observeViewModel(packageDetail: PackagesModel) {
        val plans = viewModel.plans
        val plansOwner = viewLifecycleOwner
        // The collection lives in the view lifecycle's scope, so it is cancelled when the view is
        // destroyed. withResumed starts it once, at the first resume, and it keeps collecting
        // through later pauses.
        plansOwner.lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                plans.collect { bindPlans(packageDetail, it) }
            }
            plansOwner.lifecycle.withResumed { job.start() }
        }

        val paymentStates = viewModel.paymentStates
        val statesOwner = viewLifecycleOwner
        statesOwner.lifecycleScope.launch {
            val job = launch(start = CoroutineStart.LAZY) {
                // Loading shows the bar, Success hides it and closes the screen, and any other
                // state only hides it.
                paymentStates.collect { event ->
                    when (event) {
                        is PaymentManager.LoadingState.Loading -> progressbar.show()
                        is PaymentManager.LoadingState.Success -> {
                            progressbar.hide()
                            finish()
                        }

                        else -> progressbar.hide()
                    }
                }
            }
            statesOwner.lifecycle.withResumed { job.start() }
        }
    }

    /**
     * Builds a fresh adapter and listener for each list of plans; the listener captures this exact
     * plans list and packageDetail.
     */
    private fun bindPlans(packageDetail: PackagesModel, plans: List<ServicePlan>) {
        val listener = object : PackageDetailsAdapter.PackageDetailsListener {
            override fun onPlanFocused(plan: ServicePlan) {
                analyticsTracker.trackPackageSelected(packageDetail.packageData.packageId, plan.productID)
                packageDetailsAdapter?.let {
                    // The position is looked up in the plans list captured for this binding.
                    it.selectPosition(plans.indexOf(plan))
                }
            }

            override fun onPackageOfferClicked(selectedPlan: ServicePlan) {
                analyticsTracker.trackPackageView(packageDetail.packageData.packageId)
                openPackageOfferScreen(packageDetail, selectedPlan)
            }

            override fun onLegalLinkClicked(purchaseUrl: PurchaseLinks.PurchaseUrlType) {
                trackLegalLink(purchaseUrl)
                openPurchaseUrlScreen(purchaseUrl)
            }

            override fun onPurchaseClicked(selectedPlan: ServicePlan) {
                // A visible progress bar means a payment is loading, so further purchase clicks
                // are ignored until it hides.
                if (progressbar.visibility == View.VISIBLE) return
                analyticsTracker.trackPlanSelected(packageDetail.packageData.packageId, selectedPlan.productID, eventName)
                startPurchaseFlow(selectedPlan)
            }
        }
        PackageDetailsAdapter(
                plans,
                packageDetail.packageData,
                langCode,
                viewModel.translator,
                viewModel.preferredLocale.value,
                listener,
                viewModel.isTermsAccepted,
                viewModel.isPrivacyAccepted,
        ).also {
            packageDetailsAdapter = it
            plansRecyclerView.adapter = it
        }

        plansRecyclerView.layoutManager = LinearLayoutManager(plansRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        // The divider drawable is wrapped in a decoration each time, but the decoration is added
        // only while the list has none. On a second emission itemDecorationCount is 1, so takeIf
        // yields null and no extra divider stacks up.
        ContextCompat.getDrawable(plansRecyclerView.context, DrawableIds.divider)?.run {
            ListDividerDecoration(this).apply {
                setWithoutOneBeforeLastAndAfterFirst(true)
            }
        }?.takeIf { plansRecyclerView.itemDecorationCount == 0 }?.also {
            plansRecyclerView.addItemDecoration(it)
        }

        plansRecyclerView.isVisible = true
    }

    private fun setupViews(view: View) {
        plansRecyclerView = view.findViewById(ResourceIds.plansRecyclerView)
        // The bar starts hidden, so purchase clicks are accepted until a Loading state arrives.
        progressbar = view.findViewById<ContentLoadingProgressBar>(ResourceIds.progressbar).also {
            it.isVisible = false
        }

        view.findViewById<TopComponentToolbar>(ResourceIds.toolbar).apply {
            setBackAction("e953") { onBackClicked(it) }
        }
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        requireActivity().onBackPressed()
    }

    /**
     * A false result leaves the selection screen open so the user can choose again.
     */
    private fun onLoginResult(loggedIn: Boolean) {
        if (loggedIn) {
            finish()
        }
    }

    private fun openPackageOfferScreen(packageDetail: PackagesModel, selectedPlan: ServicePlan) {
        // The offer screen receives the same package under "packageData" and the chosen plan under
        // "packageOffer".
        with(TvNavigator) {
            parentFragmentManager.showFullscreenComponent(
                    FullscreenComponent(SingleComponentType.PACKAGE_OFFER.name),
                    bundleOf("packageData" to packageDetail, "packageOffer" to selectedPlan)
            )
        }
    }

    private fun openPurchaseUrlScreen(purchaseUrl: PurchaseLinks.PurchaseUrlType) {
        // The when covers both URL types. If the loaded text is null no dialog opens; otherwise
        // the dialog title is the translated purchaseUrl.key.
        lifecycleScope.launch {
            when (purchaseUrl) {
                PurchaseLinks.PurchaseUrlType.TERMS -> viewModel.loadTermsText()
                PurchaseLinks.PurchaseUrlType.PRIVACY -> viewModel.loadPrivacyText()
            }?.apply {
                requireActivity().showInfoDialog(
                        viewModel.translator.translateFormatted(purchaseUrl.key),
                        this,
                )
            }
        }
    }

    private fun startPurchaseFlow(selectedPlan: ServicePlan) {
        // When isPaymentEnabled() returns true the login action dialog is shown and its choice
        // returns through the "logAction" listener. Otherwise the purchase starts directly.
        if (viewModel.isPaymentEnabled()) {
            LogActionDialog(LogActionDialog.Mode.default).show(parentFragmentManager, null)
        } else {
            // The activity is passed inside a WeakReference.
            viewModel.startPurchase(WeakReference(requireActivity()), selectedPlan)
        }
    }

    private fun trackLegalLink(purchaseUrl: PurchaseLinks.PurchaseUrlType) {
        // TERMS maps to the TERMS page type and PRIVACY to POLICY.
        val pageType = when (purchaseUrl) {
            PurchaseLinks.PurchaseUrlType.TERMS -> AnalyticsTracker.PageType.TERMS
            PurchaseLinks.PurchaseUrlType.PRIVACY -> AnalyticsTracker.PageType.POLICY
        }
        // The same page view goes to both Zenvoto and the analytics tracker.
        zenvotoHelper.showPage(pageType, eventName)
        analyticsTracker.trackWebPage(pageType, eventName)
    }

    /**
     * Passed as the context name to the tracking calls and page views of this screen.
     */
    override val eventName: String
        get() = "package_selection"

    companion object
}
