/*
 * Screen that lets the user switch parental guidance on or off and pick a minimum age level. Each
 * change goes through ParentalGuidanceViewModel, and the switch, subtitle, picker and progress bar
 * are updated from its LiveData. onViewCreated binds views, reads the level-to-label map,
 * registers observers and then builds the picker, in that order. Server settings drive the first
 * state: if parental control is unavailable the screen shows a toast and closes, otherwise the
 * server level is applied and only then is the switch listener attached. Picker positions become
 * labels through pgIndexMap, and labels become levels again through pgMap.
 */
package app.factory.settings

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.createViewModelLazy
import app.analytics2.EventContext
import app.di.tv.Presenter
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.norvator.tv.norvator.model.tvapi.Settings
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import base.BaseFragment
import com.google.android.material.button.MaterialButton
import util.ViewModelFactory
import util.ViewModelOwner
import util.ViewModelStoreProvider
import util.observe

class ParentalGuidanceFragment : BaseFragment(), EventContext, Presenter {

    private val viewModel: ParentalGuidanceViewModel by createViewModelLazy(
        ParentalGuidanceViewModel::class,
        ViewModelStoreProvider(ViewModelOwner(this)),
        ViewModelFactory.INSTANCE
    )
    override val title: String by lazy { lang.translate("sg.ui.parentalguidance.title") }
    override val contentLayoutRes: Int? = LayoutIds.contentLayout

    /**
     * Level to display label, as supplied by the view model; lookups in both directions search by
     * label text, so they rely on labels being distinct.
     */
    private var pgMap: Map<Int, String> = mutableMapOf()
    /**
     * Picker position to label, built in the iteration order of pgMap's values; labels A, B, C
     * give 0→A, 1→B, 2→C, which is the range the picker shows.
     */
    private val pgIndexMap = HashMap<Int, String>()
    private var spinnerArrayAdapter: ArrayAdapter<String>? = null
    private var enabled = false
    private var pgSwitch: SettingsItemView? = null
    private var minimalAgeText: SettingsItemView? = null
    private var agePicker: NumberPicker? = null
    private var agePickerContainer: ConstraintLayout? = null
    private var progressBar: ContentLoadingProgressBar? = null
    private var isLoading: Boolean = false

    private fun setupPgSpinner() {
        updateSwitchState(enabled)
        progressBar?.visibility = if (isLoading) VISIBLE else GONE

        pgMap = viewModel.getPgMap()
        pgMap.values.forEachIndexed { index, s -> pgIndexMap[index] = s }
        spinnerArrayAdapter = ArrayAdapter(
            requireContext(),
            LayoutIds.spinnerItem,
            pgMap.values.toList()
        ).apply {
            setDropDownViewResource(LayoutIds.spinnerItem)
        }
    }

    private fun bindSwitchListener() {
        pgSwitch?.setOnCheckedChangeListener { checkBox, isChecked ->
            onPgSwitchChanged(checkBox, isChecked)
        }
    }

    /**
     * Enabling re-sends the level stored last (the server's or the picked one). Loading clears
     * when a level or an error comes back.
     */
    private fun onPgSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        progressBar?.visibility = VISIBLE
        prefs.setParentalControlEnabled(isChecked)
        viewModel.setParentalControlEnabled(isChecked)
        setLoading(true)
    }

    /**
     * Applied for each settings emission where control is available: switch, subtitle and picker
     * follow the server age, then the switch listener is attached.
     */
    private fun applyParentalLevel(parentalGuidanceLevel: Int) {
        // An active server level is the one switching guidance back on re-applies.
        if (parentalGuidanceLevel != 0 && parentalGuidanceLevel != -1) {
            prefs.setParentalGuidanceLevel(parentalGuidanceLevel)
        }
        // 0 and -1 both mean that no parental guidance level is active
        onCheckEnabledState(
            parentalGuidanceLevel != 0 &&
                    parentalGuidanceLevel != -1
        )
        showSelectedLevel(parentalGuidanceLevel)
        // The listener is attached only here, so the switch does not send requests until enabled
        // settings have arrived.
        bindSwitchListener()
    }

    private fun bindViews(view: View) {
        pgSwitch = view.findViewById<SettingsItemView>(ResourceIds.parentalGuidanceSwitch)
        minimalAgeText = view.findViewById<SettingsItemView>(ResourceIds.minimalAgeText)
        progressBar = view.findViewById<ContentLoadingProgressBar>(ResourceIds.progressBar)
    }

    private fun updateSwitchState(isCheckEnabled: Boolean) {
        pgSwitch?.setSwitchState(isCheckEnabled)
        minimalAgeText?.visibility = if (isCheckEnabled) VISIBLE else GONE
    }

    private fun observeViewModel() {
        // A confirmed level from either the switch path or the picker path ends loading.
        observe(viewModel.getSelectedLevel()) {
            showSelectedLevel(selectedLevel = it)
            setLoading(false)
        }

        // Posted only after an enable/disable request succeeds.
        observe(viewModel.getCheckEnabled()) {
            onCheckEnabledState(it)
        }
        observe(viewModel.getParentalSettingsLiveData()) { settings: Settings ->
            if (settings.parentalControlEnabled.not())
                showFeatureUnavailable()
            else {
                applyParentalLevel(settings.parentalGuidanceAge)
            }
            (selectPickerValue(settings.parentalGuidanceAge))
        }

        observe(viewModel.getErrorEvent()) {
            onSettingsError()
        }
    }

    private fun onCheckEnabledState(isCheckEnabled: Boolean) {
        progressBar?.visibility = GONE
        updateSwitchState(isCheckEnabled = isCheckEnabled)
    }

    /**
     * Levels missing from pgMap, such as 0 or -1, show the translated disabled text, and
     * selectPickerValue then leaves the picker where it is.
     */
    private fun showSelectedLevel(selectedLevel: Int) {
        minimalAgeText?.setSubtitle(
            pgMap[selectedLevel]
                ?: lang.translate("sg.ui.action.disabled")
        )
        selectPickerValue(selectedLevel)
    }

    private fun setupAgePicker(view: View) {

        agePickerContainer = view?.findViewById(ResourceIds.parentalGuidanceAgePickerContainer)
        view?.findViewById<MaterialButton>(ResourceIds.parentalGuidanceAgePickerOkButton)?.let {
            it.text = lang.translate("sg.ui.action.ok")
            it.setOnClickListener { view -> onAgeOkClicked(view) }
        }
        view.findViewById<NumberPicker>(ResourceIds.parentalGuidanceAgePicker)
            .apply {
                // Positions run from 0 to size-1; with three labels the picker spans 0 to 2 and
                // shows them in pgIndexMap order.
                maxValue = pgIndexMap.size - 1
                displayedValues = pgIndexMap.values.toTypedArray()
                wrapSelectorWheel = false
                // Stored before hideAgePickerInput runs, because that method reads the text field
                // through this.agePicker.
                agePicker = this
            }.apply {
                hideAgePickerInput()
            }

        pgSwitch?.setTitle(lang.translate("sg.ui.parentalguidance.title"))
        minimalAgeText?.apply {
            setTitle(lang.translate("sg.ui.account.parentalguidance.age"))
            setOnClickListener { view -> onAgeClicked(view) }
        }
    }

    /**
     * Turns the picker position into a label through pgIndexMap, then the label into a level
     * through findLevelByName; position 1 with labels A, B, C gives B and then the level keyed to
     * B. The pref is written before the request, so turning guidance on again later re-sends this
     * level.
     */
    private fun onAgeOkClicked(i: View?) {
        agePickerContainer?.visibility = GONE
        agePicker?.let {
            pgIndexMap[it.value]
        }?.let { selectedLevelName ->
            setLoading(true)
            findLevelByName(pgMap, selectedLevelName)?.let { newPgLevel ->
                prefs.setParentalGuidanceLevel(newPgLevel)
                viewModel.setPgLevel(newPgLevel)
            }
        }
    }

    private fun onAgeClicked(i: View?) {
        agePickerContainer?.run {
            visibility = VISIBLE
        }
    }

    /**
     * Reverse of onAgeOkClicked: the level becomes a label, then the label becomes the first
     * picker position that carries it; unknown levels change nothing.
     */
    private fun selectPickerValue(age: Int) {
        pgMap[age]?.let { selectedName ->
            pgIndexMap.entries.find { pair ->
                pair.value == selectedName
            }?.key?.let {
                agePicker?.value = it
            }
        }
    }

    private fun showFeatureUnavailable() {
        Toast.makeText(
            requireContext(), lang.translate("sg.ui.parentalcontrol.feature_use"), Toast.LENGTH_SHORT
        ).show()
        closeScreen()
    }

    /**
     * Clears loading but leaves the switch and subtitle as they were.
     */
    private fun onSettingsError() {
        setLoading(false)
        Toast.makeText(
            requireContext(), lang.translate("sg.ui.parentalcontrol.feature_use"), Toast.LENGTH_SHORT
        ).show()
    }

    fun setLoading(isLoading: Boolean) {
        progressBar?.visibility = if (isLoading) VISIBLE else GONE
    }

    // NumberPicker has no public API to hide its editable text field, so it is reached via reflection
    private fun hideAgePickerInput() {
        NumberPicker::class.java.getDeclaredField("mInputText")
            .apply {
                isAccessible = true
            }
            .let { inputTextField ->
                val inputText: EditText = inputTextField.get(this.agePicker) as EditText
                inputText.visibility = View.INVISIBLE
            }
    }

    /**
     * Returns the first level whose label matches, or null when none does.
     */
    private fun findLevelByName(pgMap: Map<Int, String>, selectedLevelName: String): Int? =
        pgMap.entries.find { pair -> pair.value == selectedLevelName }?.key

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
        // bindViews must come first because the setup calls touch progressBar and pgSwitch;
        // setupPgSpinner must come before setupAgePicker, which sizes the picker from pgIndexMap.
        setupPgSpinner()
        observeViewModel()
        setupAgePicker(view)
    }

    override val eventName = "parentalguidance_page"

}
