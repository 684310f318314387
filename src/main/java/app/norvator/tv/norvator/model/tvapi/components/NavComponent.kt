/*
 * Parcels an app-built navigation entry together with its nested content Parcelable. The private
 * Parcel constructor, reached through CREATOR, reads the fields in the same order that
 * writeToParcel writes them. Equality extends the base comparison with icon and content.
 */
package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable

/**
 * A navigation entry built by the app itself (not sent by the server), carrying the content it
 * shows, e.g. [DownloadComponent]. [icon] is an optional icon glyph.
 */
class NavComponent(
    id: String,
    label: String,
    title: String,
    val icon: String?,
    val content: Parcelable?
) : NavigationComponent(id, label, title) {

    /**
     * The reads must stay in the same order and count as in writeToParcel, or every later field is
     * read wrong.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString(),
        parcel.readParcelable(NavComponent::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(label)
        dest.writeString(title)
        dest.writeString(icon)
        dest.writeParcelable(content, flags)
    }

    override fun equals(other: Any?): Boolean =
        super.equals(other) && other is NavComponent && other.icon == icon && other.content == content

    /**
     * Leaving icon out still keeps the hash consistent with equals, since equal entries have equal
     * content.
     */
    override fun hashCode(): Int = super.hashCode() * 31 + (content?.hashCode() ?: 0)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavComponent> {
            override fun createFromParcel(parcel: Parcel) = NavComponent(parcel)
            override fun newArray(size: Int) = arrayOfNulls<NavComponent>(size)
        }
    }
}
