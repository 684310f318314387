package app.util.text

import s9.c_2
import s9.e_2
import v9.b_2

/** The first map value of the first item, when that item carries a map and the value is a string. */
fun b_2.firstTextValue(): String? {
    // A null or empty item list gives null.
    val firstItem = a()?.firstOrNull()
    // Only these two item kinds carry a map. Other kinds, and non-string values, give null.
    return when (firstItem) {
        is s9.b_2 -> firstItem.b()?.values?.firstOrNull() as? String
        is c_2 -> firstItem.b()?.values?.firstOrNull() as? String
        else -> null
    }
}
/** The text of the first item, if there is one. */
fun b_2.firstItemText(): String? = a()?.firstOrNull()?.a()
/** The value of the first item as a string, when that item is of the value kind. */
fun b_2.firstEntryString(): String? {
    // Any other item kind gives null. No check is made on what the value holds.
    return when (val item = a()?.firstOrNull()) {
        is e_2 -> item.b().toString()
        else -> null
    }
}
