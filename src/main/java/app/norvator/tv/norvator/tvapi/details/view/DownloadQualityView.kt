/*
 * Shows a download-quality picker with three quality rows, a "don't ask" row, and switches for
 * remembering the choice and for allowing cellular downloads, all stored in SharedPrefs.
 * showQualityPicker first resolves the stored quality against the sorted bitrate list. If a
 * remembered choice applies, it answers the callback at once. Otherwise it fills labels, check
 * marks, visibility and click listeners. A row click goes through applySelection, which checks the
 * Wi-Fi-only rule and then persists the choice before calling back. The two modes, from settings
 * or from an asset, differ in which rows are visible and whether a remembered choice may skip the
 * picker.
 */
package app.norvator.tv.norvator.tvapi.details.view

import app.analytics2.AnalyticsTracker
import android.content.Context
import android.net.ConnectivityManager
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import javax.inject.Inject
import network.NetworkReceiver
import app.prefs.SharedPrefs
import app.di3.Translator
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.norvator_components.FontImageView
import util.AnalyticsHolder
import util.DialogHelper

class DownloadQualityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Fetched from AnalyticsHolder on every access rather than held in a field.
     */
    private val analytics: AnalyticsTracker
        get() =  AnalyticsHolder.tracker()

    @Inject
    lateinit var sharedPrefs: SharedPrefs

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var connectivityManager: ConnectivityManager


    /**
     * These fields are looked up once in bindViews and stay null if the inflated layout lacks the
     * id, which is why every use goes through ?.
     */
    private var ll_minimum_quality: ConstraintLayout? = null
    private var ll_medium_quality: ConstraintLayout? = null
    private var ll_max_quality: ConstraintLayout? = null
    private var ll_dont_ask: ConstraintLayout? = null
    private var quality_cellular_block_desc: TextView? = null
    private var cellular_checkbox: ConstraintLayout? = null
    private var dont_ask_devider: View? = null
    private var dont_ask_checkbox: ConstraintLayout? = null
    private var quality_choice_desc: TextView? = null
    /**
     * Set only by showQualityPicker and read by applySelection, so it is null until the picker has
     * been shown.
     */
    private var dontAskSwitch: SwitchCompat? = null

    /**
     * Inflation must come before bindViews so the child ids exist, and injection must come before
     * any method that reads sharedPrefs or translator.
     */
    init {
        inflate(context, R.layout.view_download_quality, this)
        ExApplication.appComponent().inject(this)
        bindViews()
    }

    /**
     * Maps a stored key to a selection, taking the bitrate by index 0, 1 or 2 from the sorted
     * list; with no list it uses the fixed fallback, and an unknown or null key yields null.
     */
    private fun selectionFor(bitrates: List<Int>?, type: String?): QualitySelection? {
        val b = bitrates
        return when (type) {
            "minimum" -> QualitySelection.Minimum(b?.get(0) ?: 1200000)
            "medium"  -> QualitySelection.Medium(b?.get(1) ?: 1800000)
            "maximum" -> QualitySelection.Maximum(b?.get(2) ?: 2400000)
            else -> null
        }
    }


    fun showQualityPicker(
            pageId: String,
            shortAsset: ShortAsset? = null,
            isFromSettings: Boolean = false,
            callback: QualityCallback
    ): Boolean {

        // Sorting means index 0 is always the lowest value; for example, stored [3000, 1000, 2000]
        // gives medium = 2000, while a list of any other size than three makes b null, so medium
        // falls back to 1800000.
        val bitrates = sharedPrefs.bitrates().sorted()
        val b = bitrates.takeIf { it.size == BITRATE_LIST_SIZE }

        val preSelected = selectionFor(b, sharedPrefs.selectedQuality)

        // With an asset, outside settings, with remember on and a valid stored key, no UI is
        // shown; false tells the caller the picker was skipped.
        if (shortAsset != null && !isFromSettings && sharedPrefs.isRememberChoice() && preSelected != null) {
            callback.onQualitySelected(shortAsset, preSelected)
            return false
        }

        // This also rewrites selectedQuality and the remember flag from preSelected, so an unknown
        // stored key is cleared here.
        setQualityCheckbox(preSelected)
        analytics.trackPageOpen(pageId)

        bindLabels()

        ll_minimum_quality?.setOnClickListener {
            applySelection(QualitySelection.Minimum(b?.get(0) ?: 1200000), pageId, shortAsset, callback)
        }
        ll_medium_quality?.setOnClickListener {
            applySelection(QualitySelection.Medium(b?.get(1) ?: 1800000), pageId, shortAsset, callback)
        }
        ll_max_quality?.setOnClickListener {
            applySelection(QualitySelection.Maximum(b?.get(2) ?: 2400000), pageId, shortAsset, callback)
        }
        // Choosing "don't ask" clears the stored quality and turns the remember flag off through
        // setQualityCheckbox.
        ll_dont_ask?.setOnClickListener { setQualityCheckbox(null) }

        quality_cellular_block_desc?.text = translator.translateFormatted("sg.ui.download.cellular.osd.desc")
        // The cellular notice appears only outside settings, and only when Wi-Fi-only is set while
        // the connection is mobile.
        quality_cellular_block_desc?.visibility = if (!isFromSettings && isOnCellular()) View.VISIBLE else View.GONE

        // Settings mode shows the "don't ask" row, cellular switch and divider but hides the
        // remember switch; asset mode is the reverse.
        ll_dont_ask?.visibility = if (isFromSettings) View.VISIBLE else View.GONE
        cellular_checkbox?.visibility = if (isFromSettings) View.VISIBLE else View.GONE
        dont_ask_devider?.visibility = if (isFromSettings) View.VISIBLE else View.GONE
        dont_ask_checkbox?.visibility = if (isFromSettings) View.GONE else View.VISIBLE

        val dontAsk = dont_ask_checkbox?.findViewById<SwitchCompat?>(R.id.item_switch)
        dontAsk?.isChecked = sharedPrefs.isRememberChoice()
        dontAskSwitch = dontAsk

        bindCellularSwitch()

        return true
    }

    private fun bindViews() {
        ll_minimum_quality = findViewById(R.id.ll_minimum_quality)
        ll_medium_quality = findViewById(R.id.ll_medium_quality)
        ll_max_quality = findViewById(R.id.ll_max_quality)
        ll_dont_ask = findViewById(R.id.ll_dont_ask)
        quality_cellular_block_desc = findViewById(R.id.quality_cellular_block_desc)
        cellular_checkbox = findViewById(R.id.cellular_checkbox)
        dont_ask_devider = findViewById(R.id.dont_ask_devider)
        dont_ask_checkbox = findViewById(R.id.dont_ask_checkbox)
        quality_choice_desc = findViewById(R.id.quality_choice_desc)
    }

    /**
     * True only when both the Wi-Fi-only preference is set and the current connection reports
     * MOBILE.
     */
    private fun isOnCellular(): Boolean = sharedPrefs.wifiOnly &&
            NetworkReceiver.connectionType(connectivityManager) == ConnectionType.MOBILE

    private fun applySelection(
            qualitySelection: QualitySelection,
            pageId: String,
            shortAsset: ShortAsset?,
            callback: QualityCallback
    ) {
        // Downloads are blocked before any preference is written; the dialog is shown and the
        // caller is told it failed with WIFI_ONLY_ERROR.
        if (isOnCellular()) {
            showCellularWarning()
            callback.onQualityFailed(shortAsset, qualitySelection, DownloadState.WIFI_ONLY_ERROR)
            return
        }

        val dontAsk = dontAskSwitch?.isChecked

        // The selected quality is only remembered when "don't ask" is checked
        sharedPrefs.selectedQuality = if (dontAsk == true) qualitySelection.key() else null

        // The flag is written and tracked only when a switch was found and its state differs from
        // the stored one, which avoids duplicate toggle events.
        if (sharedPrefs.isRememberChoice() != dontAsk && dontAsk != null) {
            sharedPrefs.setRememberChoice(dontAsk)
            analytics.trackToggleState(dontAsk)
        }

        callback.onQualitySelected(shortAsset, qualitySelection)
        analytics.trackQualityChange(pageId, qualitySelection.key())
    }

    /**
     * Each row layout reuses the same item_title and item_description ids, so text is set per row
     * container.
     */
    private fun bindLabels() {
        ll_minimum_quality?.findViewById<TextView?>(R.id.item_title)?.text =
            translator.translateFormatted("sg.ui.download.quality.minimum")
        ll_medium_quality?.findViewById<TextView?>(R.id.item_title)?.text =
            translator.translateFormatted("sg.ui.download.quality.medium")
        ll_max_quality?.findViewById<TextView?>(R.id.item_title)?.text =
            translator.translateFormatted("sg.ui.download.quality.maximum")
        ll_dont_ask?.findViewById<TextView?>(R.id.item_title)?.text =
            translator.translateFormatted("sg.ui.download.quality.repeat_question")
        ll_minimum_quality?.findViewById<TextView?>(R.id.item_description)?.text =
            translator.translateFormatted("sg.ui.download.quality.minimum.desc")
        ll_medium_quality?.findViewById<TextView?>(R.id.item_description)?.text =
            translator.translateFormatted("sg.ui.download.quality.medium.desc")
        ll_max_quality?.findViewById<TextView?>(R.id.item_description)?.text =
            translator.translateFormatted("sg.ui.download.quality.maximum.desc")
        ll_dont_ask?.findViewById<TextView?>(R.id.item_description)?.text =
            translator.translateFormatted("sg.ui.download.quality.repeat_question.desc")
        dont_ask_checkbox?.findViewById<TextView?>(R.id.item_title)?.text =
            translator.translateFormatted("sg.ui.download.quality.remember")
        cellular_checkbox?.findViewById<TextView?>(R.id.item_title)?.text =
            translator.translateFormatted("sg.ui.download.cellular.not_allowed")
        quality_choice_desc?.text = translator.translateFormatted("sg.ui.download.quality.desc")
    }

    /**
     * The switch is the inverse of wifiOnly: checked means cellular downloads are allowed, and
     * toggling it writes the negation back.
     */
    private fun bindCellularSwitch() {
        cellular_checkbox?.findViewById<SwitchCompat?>(R.id.item_switch)?.apply {
            isChecked = !sharedPrefs.wifiOnly
            setOnCheckedChangeListener { _, isChecked -> sharedPrefs.wifiOnly = !isChecked }
        }
    }

    /**
     * Exactly one check mark is visible, with null meaning the "don't ask" row. The choice is also
     * persisted: a non-null selection stores its key and turns remember on, while null clears
     * both.
     */
    fun setQualityCheckbox(qualitySelection: QualitySelection?) {
        ll_minimum_quality?.findViewById<FontImageView?>(R.id.item_check)?.visibility =
            if (qualitySelection is QualitySelection.Minimum) View.VISIBLE else View.INVISIBLE
        ll_medium_quality?.findViewById<FontImageView?>(R.id.item_check)?.visibility =
            if (qualitySelection is QualitySelection.Medium) View.VISIBLE else View.INVISIBLE
        ll_max_quality?.findViewById<FontImageView?>(R.id.item_check)?.visibility =
            if (qualitySelection is QualitySelection.Maximum) View.VISIBLE else View.INVISIBLE
        ll_dont_ask?.findViewById<FontImageView?>(R.id.item_check)?.visibility =
            if (qualitySelection == null) View.VISIBLE else View.INVISIBLE

        sharedPrefs.selectedQuality = qualitySelection?.key()
        sharedPrefs.setRememberChoice(qualitySelection != null)
    }

    private fun showCellularWarning() = DialogHelper.showWifiOnlyDialog(context)

    /**
     * onQualityFailed is only called from applySelection when the Wi-Fi-only rule blocks a
     * download; asset is null when the picker was opened without one.
     */
    interface QualityCallback {
        fun onQualitySelected(asset: ShortAsset?, quality: QualitySelection)
        fun onQualityFailed(asset: ShortAsset?, quality: QualitySelection, downloadState: DownloadState)
    }

    companion object {
        /**
         * The stored bitrates are used only when the list has exactly this many entries, one per
         * quality level; otherwise the fixed fallbacks apply.
         */
        private const val BITRATE_LIST_SIZE = 3
    }
}
