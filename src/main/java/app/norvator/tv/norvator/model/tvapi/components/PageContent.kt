package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable

/**
 * Content of an app-built menu page ([NavComponent.content]): the asset lists it offers as
 * filters; the first one is shown when the page opens.
 */
data class PageContent(val filters: List<FilterComponent>) : Parcelable {

    val defaultFilter: FilterComponent? get() = filters.firstOrNull()

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeTypedList(filters)

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PageContent> {
            override fun createFromParcel(parcel: Parcel) =
                PageContent(parcel.createTypedArrayList(FilterComponent.CREATOR).orEmpty())
            override fun newArray(size: Int) = arrayOfNulls<PageContent>(size)
        }
    }
}
