package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable

/**
 * One filter of a filterable page. [query] is the server query the filtered page loads and also its
 * fragment tag; [label] is the translation key shown in the filter list.
 */
data class FilterComponent(
    val label: String,
    val title: String,
    val query: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeString(title)
        dest.writeString(query)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FilterComponent> {
            override fun createFromParcel(parcel: Parcel) = FilterComponent(
                parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString().orEmpty()
            )
            override fun newArray(size: Int) = arrayOfNulls<FilterComponent>(size)
        }
    }
}
