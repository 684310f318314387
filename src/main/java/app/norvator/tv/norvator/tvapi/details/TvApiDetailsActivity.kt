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

/**
 * The details page of one asset ([DetailsItem] in the intent): the page ([DetailsPage]) and a row
 * of actions under it. Actions that do not fit the row go to the actions sheet; the action picked
 * there comes back as the "req_action_type" fragment result and runs here.
 */
class TvApiDetailsActivity : AppCompatActivity() {

    private val graph get() = ExApplication.appComponent()
    private lateinit var container: FrameLayout
    private lateinit var actionView: DetailsActionView
    private lateinit var item: DetailsItem

    /** Every action of the page, the ones behind "more" included, by id. */
    private var actions: Map<String, ActionType> = emptyMap()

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
            add(ActionType.FontDrawableType(ID_MAIN, target.mainActionLabel(asset.id, item.deals), ICON_PLAY) {
                onMainAction(main)
            })
            item.trailer?.let { trailer ->
                add(ActionType(ID_TRAILER, labels.trailerLabel, ICON_TRAILER) { startPlayback(trailer, autoPlay = true) })
            }
            if (item.modalCastData?.isEmpty == false) {
                add(ActionType(ID_CAST, translator.translateFormatted(KEY_CAST), ICON_CAST) {
                    ModalCastSheetFragment(item).show(supportFragmentManager, TAG_CAST_SHEET)
                })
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
            DetailsTarget.MainAction.PLAY -> startPlayback(asset, autoPlay = true)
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
            if (result.play) startPlayback(asset, autoPlay = true)
        }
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
        const val KEY_CAST = "sg.ui.details.cast_and_crew"
        const val KEY_GENERIC_ERROR = "sg.ui.error.something.wrong"
        const val KEY_PIN_INCORRECT = "sg.ui.pin.status.incorrect"

        /** Buttons the row shows before the rest go behind "more". */
        const val MAX_INLINE = 2
        private const val ICON_PLAY = "e037"
        private const val ICON_TRAILER = "e02c"
        private const val ICON_CAST = "e7ef"

        fun intent(context: Context, item: DetailsItem): Intent =
            Intent(context, TvApiDetailsActivity::class.java).putExtra(EXTRA_ITEM, item)

        /** Opens the details page of [item]. */
        fun start(context: Context, item: DetailsItem) = context.startActivity(intent(context, item))
    }
}
