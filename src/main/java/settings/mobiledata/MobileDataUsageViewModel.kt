/*
 * Supplies the mobile data quality options and the Wi-Fi only flag from shared preferences. It
 * records each change both in preferences and with the analytics tracker.
 */
package settings.mobiledata

import androidx.lifecycle.ViewModel
import app.common.AnalyticsHolder
import app.flavor.FlavorConstants
import app.prefs.SharedPrefs
import app.norvator.tv.norvator.ds.models.choose_option.OptionModel
import app.norvator.tv.norvator.model.settings.MobileDataUsageTypes
import app.norvator.tv.norvator.model.settings.RestrictionType
import app.analytics2.AnalyticsTracker
import app.di3.Translator

open class MobileDataUsageViewModel(private val flavorConstants: FlavorConstants, private val sharedPrefs: SharedPrefs, val translator: Translator) : ViewModel() {

    // Stored choice first, else the best option, else the last one.
    private fun findSelectedUsage(restrictionList: List<MobileDataUsageTypes>): MobileDataUsageTypes? {
        val selectedValue = sharedPrefs.selectedQuality
        return restrictionList.firstOrNull { it.value == selectedValue }
                ?: restrictionList.firstOrNull { it.type == RestrictionType.BEST }
                ?: restrictionList.lastOrNull()
    }

    /**
     * Builds one model per usage type of the four known kinds; actual is true on each entry whose
     * value equals the selected entry's value, and on none when the list is empty.
     */
    fun getOptions(): List<OptionModel> {
        val restrictionList = flavorConstants.usageTypes()
        val result = mutableListOf<OptionModel>()
        val selectedModel = findSelectedUsage(restrictionList)
        restrictionList.forEach { restrictionType ->
            val restrictionValue = restrictionType.type
            val actual = selectedModel != null && restrictionType.value == selectedModel.value
            when (restrictionValue) {
                RestrictionType.LOW -> {
                    result += OptionModel.OptionLow(value = restrictionType.value, actual = actual)
                }
                RestrictionType.AVERAGE -> {
                    result += OptionModel.OptionAverage(value = restrictionType.value, actual = actual)
                }
                RestrictionType.BETTER -> {
                    result += OptionModel.OptionBetter(value = restrictionType.value, actual = actual)
                }
                RestrictionType.BEST -> {
                    result += OptionModel.OptionBest(value = restrictionType.value, actual = actual)
                }
                else -> {}
            }
        }
        return result
    }

    /**
     * Open so that a subclass can return another tracker.
     */
    open fun getSettingsService(): AnalyticsTracker = AnalyticsHolder.tracker

    fun isWifiOnly(): Boolean = sharedPrefs.wifiOnly

    fun selectOption(type: OptionModel) {
        with(sharedPrefs) {
            // The stored quality is what findSelectedUsage later matches against each entry's
            // value.
            selectedQuality = type.quality
        }
        getSettingsService().trackQualityChange("mobile_data_usage_page", type.quality)
    }

    fun setWifiOnly(on: Boolean) {
        // The change is tracked before the preference is written.
        getSettingsService().trackCellularBlock(on)
        sharedPrefs.wifiOnly = on
    }
}
