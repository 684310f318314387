package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable

/**
 * A search results page: [query] is the server query to load, [label] the text shown for it (the
 * query itself when absent) and [assetId] the asset the search started from, if any.
 */
data class SearchComponent(
    val title: String,
    val query: String,
    val label: String? = null,
    val assetId: String? = null
) : Parcelable {

    val displayLabel: String get() = label?.takeIf { it.isNotBlank() } ?: query

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(query)
        dest.writeString(label)
        dest.writeString(assetId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchComponent> {
            override fun createFromParcel(parcel: Parcel) = SearchComponent(
                parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString(), parcel.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<SearchComponent>(size)
        }
    }
}
