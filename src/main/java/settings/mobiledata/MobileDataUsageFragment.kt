/*
 * Settings screen where the user picks a mobile data quality and toggles Wi-Fi only; each change
 * goes to MobileDataUsageViewModel and is mirrored in the views. After the layout is inflated,
 * bindViews looks up each row, fills the rows for the options the view model returns, and then
 * sets the Wi-Fi switch from the stored value. Clicking a row stores that option and moves the
 * check mark to it. Flipping the switch stores the flag and dims or restores the quality rows. The
 * view fields stay null until bindViews runs, and every use goes through a null-safe call.
 */
package settings.mobiledata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import app.analytics.BaseAnalyticsFragment
import app.ui.ViewModelFactory
import app.extensions.setViewEnabled
import app.screen.ScreenFlags
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.ds.models.choose_option.OptionModel
import app.norvator.tv.norvator.model.settings.RestrictionType
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.analytics2.EventContext as Presenter
import tv.norvator.norvator_components.FontImageView

class MobileDataUsageFragment : BaseAnalyticsFragment(), ScreenFlags, Presenter {

    override val eventName: String
        get() = "mobile_data_usage_page"

    private val viewModel: MobileDataUsageViewModel by createViewModelLazy(
        MobileDataUsageViewModel::class,
        { this.viewModelStore },
        { ViewModelFactory }
    )
    /**
     * Set in bindViews; if the layout lacks the id, the field stays null and the matching row is
     * skipped.
     */
    private var wifi_only_checkbox: ConstraintLayout? = null
    private var ll_background_layout: LinearLayout? = null
    private var ll_best_quality: ConstraintLayout? = null
    private var ll_better_quality: ConstraintLayout? = null
    private var better_quality_divider: View? = null
    private var ll_average_quality: ConstraintLayout? = null
    private var average_quality_divider: View? = null
    private var quality_choice_desc: TextView? = null
    private var low_quality_divider: View? = null
    private var ll_low_quality: ConstraintLayout? = null

    /**
     * Inflates without attaching; the fragment framework adds the returned view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mobile_data_usage_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    // Dims and disables the quality choices while Wi-Fi only is on.
    private fun updateBackgroundLayout(isEnabled: Boolean) {
        // isEnabled true, the Wi-Fi only state, gives alpha 0.5 and disables the container; false
        // restores full alpha and enables it.
        ll_background_layout?.let {
            it.setViewEnabled(!isEnabled)
            it.alpha = if (isEnabled) 0.5f else 1f
        }

    }

    private fun bindViews(view: View) {
        quality_choice_desc = view.findViewById(R.id.quality_choice_desc)
        ll_low_quality = view.findViewById(R.id.ll_low_quality)
        low_quality_divider = view.findViewById(R.id.low_quality_divider)
        ll_average_quality = view.findViewById(R.id.ll_average_quality)
        average_quality_divider = view.findViewById(R.id.average_quality_divider)
        ll_better_quality = view.findViewById(R.id.ll_better_quality)
        better_quality_divider = view.findViewById(R.id.better_quality_divider)
        ll_best_quality = view.findViewById(R.id.ll_best_quality)
        wifi_only_checkbox = view.findViewById(R.id.wifi_only_checkbox)
        ll_background_layout = view.findViewById(R.id.ll_background_layout)
        val toolbar = view.findViewById<TopComponentToolbar>(R.id.toolbar)
        with(toolbar) {
            setNavigationClick(onClick = this@MobileDataUsageFragment::onBackClicked)
            title = translator.translateFormatted("sg.ui.mobiledata.title")
        }
        quality_choice_desc?.text = viewModel.translator.translateFormatted("sg.ui.mobiledata.section.title")
        // Only rows whose type appears among the options are made visible and filled, and types
        // other than these four are ignored. The best row is given no divider, so none is shown
        // for it.
        viewModel.getOptions().takeIf { it.isNotEmpty() }?.forEach {
            when (it.type) {
                RestrictionType.LOW -> bindOption(ll_low_quality, low_quality_divider, it)
                RestrictionType.AVERAGE -> bindOption(ll_average_quality, average_quality_divider, it)
                RestrictionType.BETTER -> bindOption(ll_better_quality, better_quality_divider, it)
                RestrictionType.BEST -> bindOption(ll_best_quality, null, it)
                else -> {}
            }

        }
        // Applied after the rows are bound, so the dimming matches the stored Wi-Fi only flag from
        // the start.
        updateBackgroundLayout(viewModel.isWifiOnly())
        bindWifiOnlyRow()
    }

    private fun onBackClicked(view: View) = requireActivity().onBackPressed()

    private fun updateSelectedOption(option: OptionModel) {
        // Each row compares its own type with the clicked one, so only the row of the clicked type
        // shows a mark.
        ll_low_quality.setCheckVisible(option.type == RestrictionType.LOW)
        ll_average_quality.setCheckVisible(option.type == RestrictionType.AVERAGE)
        ll_better_quality.setCheckVisible(option.type == RestrictionType.BETTER)
        ll_best_quality.setCheckVisible(option.type == RestrictionType.BEST)
    }

    // Shows the check mark of an option row, keeping its space when hidden.
    private fun View?.setCheckVisible(actual: Boolean) {
        val icon = this?.findViewById<FontImageView>(R.id.fontImageViewRight)
        // INVISIBLE rather than GONE keeps the row's layout steady when the mark toggles.
        icon?.visibility = if (actual) View.VISIBLE else View.INVISIBLE
    }

    private fun bindOption(view: View?, divider: View?, option: OptionModel) {
        view?.let {
            it.visibility = View.VISIBLE
            // The option's title goes into the label view and its desc into the title view; both
            // are passed through the translator as keys.
            it.findViewById<TextView>(R.id.textViewLabel).text = viewModel.translator.translateFormatted(option.title)
            it.findViewById<TextView>(R.id.textViewTitle).text = viewModel.translator.translateFormatted(option.desc)
            it.setCheckVisible(option.actual)
            // The listener captures this option object, so each row always stores the option it
            // was bound with.
            it.setOnClickListener { onOptionClicked(option, it) }
        }
        divider?.let {
            it.visibility = View.VISIBLE
        }

    }

    private fun onOptionClicked(option: OptionModel, view: View) {
        // Stores the choice first, then updates the check marks in place instead of rebinding from
        // getOptions.
        viewModel.selectOption(option)
        updateSelectedOption(option)
    }

    private fun bindWifiOnlyRow() {
        wifi_only_checkbox?.let {
            it.findViewById<TextView>(R.id.textViewLabel).text =
                viewModel.translator.translateFormatted("sg.ui.mobiledata.wifi.only")
            val tvDesc = it.findViewById<TextView>(R.id.textViewTitle)
            tvDesc.text = viewModel.translator.translateFormatted("sg.ui.mobiledata.wifi.desc")
            tvDesc.visibility = View.VISIBLE
            val checkBox = it.findViewById<SwitchCompat>(R.id.compatToggleButton)
            // The checked state is set before the listener is attached, so restoring the stored
            // value does not fire onWifiCheckChanged.
            checkBox?.let {
                it.isChecked = viewModel.isWifiOnly()
                it.setOnCheckedChangeListener(::onWifiCheckChanged)
            }

        }
    }

    private fun onWifiCheckChanged(view: CompoundButton, isChecked: Boolean) {
        // Checked means Wi-Fi only, so the quality rows are dimmed and disabled.
        viewModel.setWifiOnly(isChecked)
        updateBackgroundLayout(isChecked)
    }
}
