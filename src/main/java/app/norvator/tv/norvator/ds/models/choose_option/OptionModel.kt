package app.norvator.tv.norvator.ds.models.choose_option

import app.norvator.tv.norvator.model.settings.RestrictionType

/**
 * A selectable mobile-data quality row. [value] is the quality stored when it is chosen and
 * [actual] tells whether it is the current choice. [title] and [desc] are translation keys.
 */
sealed class OptionModel(
    val type: RestrictionType,
    val value: String,
    val actual: Boolean
) {
    val title: String get() = "sg.ui.mobiledata.${type.key}"
    val desc: String get() = "sg.ui.mobiledata.${type.key}.desc"

    /** The quality stored in the preferences for this option: its value. */
    val quality: String get() = value

    class OptionLow(value: String, actual: Boolean = false) : OptionModel(RestrictionType.LOW, value, actual)
    class OptionAverage(value: String, actual: Boolean = false) : OptionModel(RestrictionType.AVERAGE, value, actual)
    class OptionBetter(value: String, actual: Boolean = false) : OptionModel(RestrictionType.BETTER, value, actual)
    class OptionBest(value: String, actual: Boolean = false) : OptionModel(RestrictionType.BEST, value, actual)

    override fun equals(other: Any?): Boolean =
        other is OptionModel && other.type == type && other.value == value && other.actual == actual

    override fun hashCode(): Int = (type.hashCode() * 31 + value.hashCode()) * 31 + actual.hashCode()

    override fun toString(): String = "OptionModel(type=$type, value=$value, actual=$actual)"
}
