package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable

/**
 * Page content of the "My Downloads" page: the locally stored assets instead of a server query.
 */
class DownloadComponent : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
    override fun describeContents(): Int = 0
    override fun equals(other: Any?): Boolean = other is DownloadComponent
    override fun hashCode(): Int = javaClass.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadComponent> {
            override fun createFromParcel(parcel: Parcel) = DownloadComponent()
            override fun newArray(size: Int) = arrayOfNulls<DownloadComponent>(size)
        }
    }
}
