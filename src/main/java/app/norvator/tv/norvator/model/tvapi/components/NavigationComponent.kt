package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable

/**
 * One entry of the app navigation (bottom tab, top tab or sub page). [id] doubles as the fragment
 * tag and back-stack name; [label] is the translation key shown in menus and [title] the page title.
 * [hasParentComponent] is true for pages opened from another page rather than from a menu.
 */
open class NavigationComponent(
    val id: String,
    val label: String,
    val title: String,
    val hasParentComponent: Boolean = false
) : Parcelable {

    protected constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt() == 1
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(label)
        dest.writeString(title)
        dest.writeInt(if (hasParentComponent) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean =
        other is NavigationComponent && other.javaClass == javaClass && other.id == id &&
            other.label == label && other.title == title && other.hasParentComponent == hasParentComponent

    override fun hashCode(): Int = ((id.hashCode() * 31 + label.hashCode()) * 31 + title.hashCode()) * 31 +
        hasParentComponent.hashCode()

    override fun toString(): String = "${javaClass.simpleName}(id=$id, label=$label, title=$title)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavigationComponent> {
            override fun createFromParcel(parcel: Parcel) = NavigationComponent(parcel)
            override fun newArray(size: Int) = arrayOfNulls<NavigationComponent>(size)
        }
    }
}
