package app.norvator.tv.norvator.tvapi.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import app.details.sheet.ActionsBottomSheetFragment
import app.di2.ResourceIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView.ActionType
import details.model.DetailsActionModel
import ui.details.ModalCastSheetFragment
import ui.startPlayback
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.vod.RentModel
import app.rent.RentConfirmed
import app.rent.RentDialog
import app.stopmarker.TvApiException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import android.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.details.DownloadProgressView
import app.details.DownloadProgressViewModel
import app.di.payment.PackageSelectionFragment
import app.label.ClickableLabels
import app.label.LabelClick
import app.norvator.tv.norvator.field_search.FieldSearchActivity
import app.norvator.tv.norvator.model.packages.PackageData
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.vod.VodQuery
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import app.norvator.tv.norvator.tvapi.details.view.QualitySelection
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * The details page of one asset ([DetailsItem] in the intent): the page ([DetailsPage]) and a row
 * of actions under it (play or rent, trailer, cast and crew, download). Actions that do not fit
 * the row go to the actions sheet; the action picked there comes back as the "req_action_type"
 * fragment result and runs here. An asset only in packages the account lacks offers the package
 * selection instead of play.
 */
class TvApiDetailsActivity : AppCompatActivity() {

    private val graph get() = ExApplication.appComponent()
    private lateinit var container: FrameLayout
    private lateinit var actionView: DetailsActionView
    private lateinit var item: DetailsItem

    /** Every action of the page, the ones behind "more" included, by id. */
    private var actions: Map<String, ActionType> = emptyMap()

    /** A package holding the asset when the account has none of those that do: bought before playing. */
    private var packageToBuy: PackageData? = null

    /** The download's progress bar under the actions, once a quality was picked. */
    private var downloadProgress: DownloadProgressView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The sheet has no empty constructor; the factory rebuilds it after a configuration change.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == ActionsBottomSheetFragment::class.java.name) {
                    ActionsBottomSheetFragment(graph.translator, graph.flavorConstants)
                } else {
                    super.instantiate(classLoader, className)
                }
        }
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                if (f is DetailsPage) graph.inject(f)
            }
        }, false)
        super.onCreate(savedInstanceState)

        item = intent.getSerializableExtra(EXTRA_ITEM) as? DetailsItem ?: run {
            finish()
            return
        }
        container = FrameLayout(this).apply { id = ResourceIds.fragmentContainer }
        actionView = DetailsActionView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(actionView)
        })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(container.id, DetailsPage.newInstance(item.shortAsset))
                .commitNow()
        }
        supportFragmentManager.setFragmentResultListener(REQUEST_ACTION, this) { _, result ->
            (result.getSerializable(RESULT_ACTION) as? ActionType)?.let { actions[it.id] }?.clickAction()?.invoke()
        }
        bindActions()
        findPackageToBuy()
    }

    /** Credit and genre chips of the cast sheet search for what they show, in the component they name. */
    override fun onResume() {
        super.onResume()
        ClickableLabels.listener = { click: LabelClick ->
            startActivity(Intent(this, FieldSearchActivity::class.java)
                .putExtra("extra_query", VodQuery(click.item, label = click.item, assetId = click.assetId.ifEmpty { null }))
                .putExtra("page_id", click.componentId))
        }
    }

    override fun onPause() {
        ClickableLabels.listener = null
        super.onPause()
    }

    /** The view the action labels (see [app.presentation.TextStyler]) are shown in. */
    fun detailsContainer(): ViewGroup = container

    private fun bindActions() {
        val translator = graph.translator
        val labels = DetailsActionModel(translator)
        val target = graph.detailsTarget
        val asset = item.episode ?: item.shortAsset
        val list = buildList {
            val main = target.mainAction(asset.id, item.deals)
            val toBuy = packageToBuy
            val label = if (toBuy != null) translator.translate(KEY_SUBSCRIBE) else target.mainActionLabel(asset.id, item.deals)
            add(ActionType.FontDrawableType(ID_MAIN, label, ICON_PLAY) {
                if (toBuy != null) openPackageSelection(toBuy) else onMainAction(main)
            })
            item.trailer?.let { trailer ->
                add(ActionType(ID_TRAILER, labels.trailerLabel, ICON_TRAILER) { startPlayback(trailer, autoPlay = true) })
            }
            if (item.modalCastData?.isEmpty == false) {
                add(ActionType(ID_CAST, translator.translateFormatted(KEY_CAST), ICON_CAST) {
                    ModalCastSheetFragment(item).show(supportFragmentManager, TAG_CAST_SHEET)
                })
            }
            if (asset.downloadAvailable && graph.flavorConstants.isDownloadEnabled()) {
                add(ActionType(ID_DOWNLOAD, labels.downloadLabel, ICON_DOWNLOAD) { download(asset) })
            }
        }
        actions = list.associateBy { it.id }
        actionView.bind(list, translator, graph.flavorConstants, MAX_INLINE) { rest ->
            ActionsBottomSheetFragment(translator, graph.flavorConstants, ArrayList(rest), item.shortAsset)
                .show(supportFragmentManager, TAG_ACTIONS_SHEET)
        }
    }

    private fun onMainAction(action: DetailsTarget.MainAction) {
        val asset = item.episode ?: item.shortAsset
        when (action) {
            DetailsTarget.MainAction.PLAY -> startPlayback(asset, autoPlay = true, playlist = item.playlist)
            DetailsTarget.MainAction.LOGIN -> startActivity(Intent(this, LoginActivity::class.java))
            DetailsTarget.MainAction.RENT -> rent(asset)
        }
    }

    /**
     * Walks the user through the rent dialog; a confirmed rental with "watch now" starts playback.
     * The PIN the user enters is checked with the TV API first (a wrong one is reported as such);
     * then the rent request goes to the TV API, and a rental it confirms is recorded in the
     * [rent.RentManager] (until the deal's end) and the action row offers play.
     */
    private fun rent(asset: ShortAsset) {
        val rentModel = RentModel(asset.id, asset.title, item.deals)
        lifecycleScope.launch {
            val result = suspendCancellableCoroutine { continuation ->
                RentDialog(rentModel, this@TvApiDetailsActivity, graph.translator, graph.detailsTarget.appName(),
                    object : RentDialog.RentCallback {
                        override fun onRentRequested(rentDialog: RentDialog, rentModel: RentModel, deal: AssetDeal, pin: String, voucher: String?) {
                            lifecycleScope.launch {
                                if (!graph.parentalControlDataAccess.isPinValid(pin)) {
                                    rentDialog.showFailure(graph.translator.translateFormatted(KEY_PIN_INCORRECT))
                                    return@launch
                                }
                                val response = try {
                                    graph.transaction.rentAsset(rentModel.assetId, deal.id, pin, voucher)
                                } catch (e: kotlinx.coroutines.CancellationException) {
                                    throw e
                                } catch (e: Exception) {
                                    rentDialog.showFailure((e as? TvApiException)?.message ?: graph.translator.translateFormatted(KEY_GENERIC_ERROR))
                                    return@launch
                                }
                                graph.rentManager.onRentConfirmed(rentModel.assetId, deal.endTime ?: Long.MAX_VALUE)
                                rentDialog.showSuccess(response)
                            }
                        }
                    }, continuation).show()
            }
            if (result is RentConfirmed) bindActions()
            if (result.play) startPlayback(asset, autoPlay = true, playlist = item.playlist)
        }
    }

    /**
     * Asks the download quality (a remembered one is used without asking), then starts the
     * download and shows its progress under the actions.
     */
    private fun download(asset: ShortAsset) {
        val picker = DownloadQualityView(this)
        val dialog = AlertDialog.Builder(this).setView(picker).create()
        val asked = picker.showQualityPicker(ID_DOWNLOAD, asset, callback = object : DownloadQualityView.QualityCallback {
            override fun onQualitySelected(asset: ShortAsset?, quality: QualitySelection) {
                dialog.dismiss()
                graph.detailsModule.downloadStreamUseCase(asset ?: return, quality)
                showDownloadProgress(asset.id)
            }

            override fun onQualityFailed(asset: ShortAsset?, quality: QualitySelection, downloadState: DownloadState) = Unit
        })
        if (asked) dialog.show()
    }

    private fun showDownloadProgress(assetId: String) {
        if (downloadProgress != null) return // one bar, which follows the download when it starts again
        val view = DownloadProgressView(this).also { (actionView.parent as ViewGroup).addView(it); downloadProgress = it }
        val model = ViewModelProvider(this, viewModelFactory { initializer { DownloadProgressViewModel(graph.detailsModule.downloadProgressEvent) } })[DownloadProgressViewModel::class.java]
        lifecycleScope.launch {
            model.downloadingPercentage.collect { view.updateDownloadState(it, graph.detailsModule.downloadStateEvent.current[assetId] ?: DownloadState.QUEUED) }
        }
        model.trackDownload(assetId)
    }

    /** Loads the TV API's packages; an asset only in packages the account lacks offers one instead of play. */
    private fun findPackageToBuy() = lifecycleScope.launch {
        val asset = item.episode ?: item.shortAsset
        graph.packagesManager.update(graph.transaction.fetchPackages().data ?: return@launch)
        val holding = graph.packagesManager.findPackagesOfAsset(asset.id)
        graph.entitlementsController.refreshEntitlements().data ?: return@launch
        if (holding.isNotEmpty() && holding.none { p -> p.servicePlans.orEmpty().any { graph.entitlementsController.isEntitled(it.productID) } }) {
            packageToBuy = holding.first()
            bindActions()
        }
    }

    private fun openPackageSelection(packageData: PackageData) {
        supportFragmentManager.beginTransaction()
            .replace(container.id, PackageSelectionFragment().apply { arguments = bundleOf("packageData" to PackagesModel(packageData)) })
            .addToBackStack(null)
            .commit()
    }

    companion object {
        const val EXTRA_ITEM = "key_details_item"
        const val REQUEST_ACTION = "req_action_type"
        const val RESULT_ACTION = "result_action_type"
        const val TAG_ACTIONS_SHEET = "actions_sheet"
        const val TAG_CAST_SHEET = "cast_sheet"
        const val ID_MAIN = "main"
        const val ID_TRAILER = "trailer"
        const val ID_CAST = "cast_and_crew"
        const val ID_DOWNLOAD = "download"
        const val KEY_SUBSCRIBE = "sg.ui.action.subscribe"
        const val KEY_CAST = "sg.ui.details.cast_and_crew"
        const val KEY_GENERIC_ERROR = "sg.ui.error.something.wrong"
        const val KEY_PIN_INCORRECT = "sg.ui.pin.status.incorrect"

        /** Buttons the row shows before the rest go behind "more". */
        const val MAX_INLINE = 2
        private const val ICON_PLAY = "e037"
        private const val ICON_TRAILER = "e02c"
        private const val ICON_CAST = "e7ef"
        private const val ICON_DOWNLOAD = "e2c4"

        fun intent(context: Context, item: DetailsItem): Intent =
            Intent(context, TvApiDetailsActivity::class.java).putExtra(EXTRA_ITEM, item)

        /** Opens the details page of [item]. */
        fun start(context: Context, item: DetailsItem) = context.startActivity(intent(context, item))
    }
}
