package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable

/**
 * Page content of a discovery page ([NavComponent.content]): the rows of the TV API page [pageId]
 * instead of one asset list.
 */
data class DiscoveryComponent(val pageId: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(pageId)
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DiscoveryComponent> {
            override fun createFromParcel(parcel: Parcel) = DiscoveryComponent(parcel.readString().orEmpty())
            override fun newArray(size: Int) = arrayOfNulls<DiscoveryComponent>(size)
        }
    }
}
