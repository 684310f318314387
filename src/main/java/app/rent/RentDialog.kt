/*
 * Runs a three-step rental flow in a dialog and reports the outcome to a suspended coroutine
 * through the supplied continuation. The next and action buttons branch on the current stage. Deal
 * selection leads to PIN entry, and PIN entry hands the chosen deal, PIN and voucher to
 * RentCallback. The dialog then waits in a progress state until its owner calls showSuccess or
 * showFailure. From the finish stage, either button or a cancel resumes the continuation with
 * RentConfirmed or RentCancelled and dismisses the dialog.
 */
package app.rent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.norvator.tv.norvator.ds.models.vod.UViewVod
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.response.RentResponse
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.vod.PinView
import com.google.android.material.button.MaterialButton
import design.DrawableIds
import input.KeyboardUtils
import kotlin.coroutines.resume
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di3.Translator
import ui.DeviceType
import app.presentation.ListDividerDecoration

class RentDialog(
    private val rentModel: RentModel,
    private val dialogContext: Context,
    private val translator: Translator,
    private val appName: String,
    private val callback: RentCallback,
    private val continuation: kotlinx.coroutines.CancellableContinuation<RentResult>
) : AlertDialog(dialogContext) {

    /**
     * Current step; goBack and advance branch on it, and each show method sets it last.
     */
    private enum class RentStage { DEAL_SELECTION, PIN_VALIDATION, FINISH }

    /**
     * Called once a four-character PIN and a deal are present; meanwhile the dialog is not
     * cancelable and shows no buttons, and only showSuccess or showFailure restore them.
     */
    interface RentCallback {
        fun onRentRequested(
            rentDialog: RentDialog,
            rentModel: RentModel,
            deal: AssetDeal,
            pin: String,
            voucher: String?
        )
    }

    private var progressbar: ContentLoadingProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private var subtitle: TextView? = null
    private var pinView: PinView? = null
    private var actionButton: MaterialButton? = null
    private var nextButton: MaterialButton? = null
    private var dealsAdapter: DealsAdapter? = null
    private var stage = RentStage.DEAL_SELECTION
    private var voucher: String? = null
    /**
     * Set by showSuccess and cleared by showFailure; decides whether closing yields RentConfirmed
     * or RentCancelled.
     */
    private var isSuccess = false

    init {
        inflateView()
        // A cancel always passes play false, so after a successful rental it still reports
        // RentConfirmed(false).
        setOnCancelListener { resumeWithResult(false, isSuccess) }
    }

    /**
     * Resumes the waiting coroutine before dismissing; resumeWithResult(true, true) gives
     * RentConfirmed(true), while isSuccess false gives RentCancelled whatever play is.
     */
    private fun resumeWithResult(play: Boolean, isSuccess: Boolean) {
        if (isSuccess) continuation.resume(RentConfirmed(play)) else continuation.resume(RentCancelled)
        dismiss()
    }

    private fun inflateView() {
        val rentDialogView = LayoutInflater.from(dialogContext).inflate(LayoutIds.rentDialog, null, false)
        setView(rentDialogView)

        bindViews(rentDialogView)
    }

    private fun setupDealsList() {
        val rcRentAssetDeals = recyclerView
        // With no deals, dealsAdapter stays null, so no deal can be selected and submitRental
        // never proceeds.
        val rentModelDeals = rentModel.deals ?: return
        val owner = rentModel.assetOwner

        dealsAdapter = DealsAdapter(
            rentModelDeals,
            owner,
            translator,
            appName,
            DealsAdapter.DealSelectionListener { nPos: AssetDeal -> dealsAdapter?.selectDeal(nPos) }
        )

        rcRentAssetDeals?.run {
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = dealsAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            ContextCompat.getDrawable(context, DrawableIds.listDivider)?.let {
                val decoration = ListDividerDecoration(it)
                decoration.setDrawLastItemDivider(true)
                addItemDecoration(decoration)
            }
        }
    }

    private fun bindViews(rentDialogView: View) {
        with(rentDialogView) {
            findViewById<TextView>(ResourceIds.rentTitle).text = rentModel.assetTitle
            actionButton = findViewById<MaterialButton>(ResourceIds.actionButton)?.apply { setOnClickListener { goBack() } }
            nextButton = findViewById<MaterialButton>(ResourceIds.nextButton)?.apply { setOnClickListener { advance() } }
            subtitle = findViewById(ResourceIds.rentSubtitle)
            recyclerView = findViewById(ResourceIds.dealsList)
            pinView = findViewById(ResourceIds.pinView)
            progressbar = findViewById(ResourceIds.progressBar)
        }

        // Must run after the fields above are assigned, since the deal list setup reads them.
        showDealSelection()
    }

    private fun goBack() {
        when (stage) {
            RentStage.PIN_VALIDATION -> showDealSelection()
            // At the finish stage the action button is the watch-later choice, so it closes with
            // play false.
            RentStage.FINISH -> resumeWithResult(false, isSuccess)
            else -> Unit
        }
    }

    private fun advance() {
        when (stage) {
            RentStage.DEAL_SELECTION -> showPinEntry()
            RentStage.PIN_VALIDATION -> submitRental()
            // After a failure isSuccess is false, so the OK button yields RentCancelled; after a
            // success the watch button yields RentConfirmed(true).
            RentStage.FINISH -> resumeWithResult(true, isSuccess)
        }
    }

    private fun submitRental() {
        // Stays on the PIN step unless exactly four characters were entered and a deal is
        // selected.
        val pin = pinView?.pin?.takeIf { it.length == 4 } ?: return
        val deal: AssetDeal = dealsAdapter?.selectedDeal() ?: return
        // Blocks cancel while the request is pending, so the continuation is not resumed before
        // the outcome is known.
        setCancelable(false)

        progressbar?.show()
        subtitle?.text = translator.translateFormatted("sg.ui.vod.renting.progress")
        recyclerView?.visibility = View.GONE
        actionButton?.visibility = View.INVISIBLE
        nextButton?.visibility = View.INVISIBLE

        pinView?.hide()

        callback.onRentRequested(this@RentDialog, rentModel, deal, pin, voucher)
    }

    private fun showButton(button: MaterialButton, textToShow: String?) {
        button.text = textToShow
        button.visibility = View.VISIBLE
    }

    /**
     * Tablets use INVISIBLE to keep the hidden button's space so the layout doesn't shift; other
     * devices collapse it with GONE.
     */
    private fun setButtonVisible(button: MaterialButton, show: Boolean) {
        if (DeviceType.isTablet(button.context)) {
            button.visibility = if (show) View.VISIBLE else View.INVISIBLE
        } else {
            button.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun showDealSelection() {
        // Builds the adapter once, so returning from PIN entry reuses the existing list.
        if (dealsAdapter == null) setupDealsList()
        recyclerView?.visibility = View.VISIBLE

        subtitle?.text = translator.translateFormatted(
            "sg.ui.message.rent.durations", rentModel.activationPeriodInDays, rentModel.rentalPeriodInHours
        )
        nextButton?.text = translator.translateFormatted("sg.ui.action.next")
        actionButton?.run { setButtonVisible(this, false) }

        pinView?.hide()

        stage = RentStage.DEAL_SELECTION
    }

    private fun showPinEntry() {
        // With no selected deal the button shows a price of 0, but submitRental then refuses to
        // proceed.
        val dealPrice = dealsAdapter?.selectedDeal()?.price ?: 0
        val price = UViewVod.getPriceString(context, dealPrice, appName, translator)

        recyclerView?.visibility = View.GONE
        subtitle?.text = translator.translateFormatted("sg.ui.transaction.pin")
        nextButton?.text = translator.translateFormatted("sg.ui.action.rent.for", price)
        actionButton?.run { showButton(this, translator.translateFormatted("sg.ui.action.back")) }

        pinView?.run {
            visibility = View.VISIBLE
            requestFocus()
            KeyboardUtils.showKeyboard(context, this)
        }

        stage = RentStage.PIN_VALIDATION
    }

    /**
     * Re-enables cancel and leaves only the OK button, which then closes with RentCancelled.
     */
    fun showFailure(translatedLabel: String) {
        setCancelable(true)
        progressbar?.hide()
        isSuccess = false
        subtitle?.text = translatedLabel
        // Set directly because submitRental made this button INVISIBLE.
        nextButton?.run { visibility = View.VISIBLE; text = translator.translateFormatted("sg.ui.action.ok") }
        actionButton?.run { setButtonVisible(this, false) }
        stage = RentStage.FINISH
    }

    /**
     * Suspends while the response label is translated, so it must be called from a coroutine; the
     * two buttons then choose play true or false.
     */
    suspend fun showSuccess(response: RentResponse) {
        setCancelable(true)
        progressbar?.hide()
        isSuccess = true
        subtitle?.text = translator.translateListAsync(response.label, response.labelParams)
        nextButton?.run { showButton(this, translator.translateFormatted("sg.ui.action.watch")) }
        actionButton?.run { showButton(this, translator.translateFormatted("sg.ui.action.watch.later")) }
        stage = RentStage.FINISH
    }
}
