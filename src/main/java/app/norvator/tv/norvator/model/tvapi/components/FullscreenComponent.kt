package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable

/**
 * A page shown over the whole screen (no navigation bars), named by [id], e.g. a package offer.
 */
data class FullscreenComponent(val id: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(id)
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FullscreenComponent> {
            override fun createFromParcel(parcel: Parcel) = FullscreenComponent(parcel.readString().orEmpty())
            override fun newArray(size: Int) = arrayOfNulls<FullscreenComponent>(size)
        }
    }
}
