package app.norvator.tv.norvator.model.tvapi.components

import android.os.Parcel
import android.os.Parcelable

/**
 * A page shown in the main (bottom-navigation) container that is not one of the menu's tabs, such
 * as a search results page. Its id is derived from what it shows, so opening the same search
 * twice finds the page already there.
 */
class BottomComponent private constructor(
    id: String,
    label: String,
    title: String,
    val search: SearchComponent?
) : NavigationComponent(id, label, title, hasParentComponent = true) {

    constructor(search: SearchComponent) : this(
        idFor(search), search.displayLabel, search.title.ifBlank { search.displayLabel }, search
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(search, flags)
    }

    override fun equals(other: Any?): Boolean = super.equals(other) && (other as BottomComponent).search == search

    override fun hashCode(): Int = super.hashCode() * 31 + (search?.hashCode() ?: 0)

    companion object {
        private const val SEARCH_PREFIX = "search:"

        private fun idFor(search: SearchComponent) =
            SEARCH_PREFIX + search.query + (search.assetId?.let { "@$it" } ?: "")

        @JvmField
        val CREATOR = object : Parcelable.Creator<BottomComponent> {
            override fun createFromParcel(parcel: Parcel): BottomComponent {
                val id = parcel.readString().orEmpty()
                val label = parcel.readString().orEmpty()
                val title = parcel.readString().orEmpty()
                parcel.readInt()
                @Suppress("DEPRECATION")
                val search = parcel.readParcelable<SearchComponent>(SearchComponent::class.java.classLoader)
                return BottomComponent(id, label, title, search)
            }
            override fun newArray(size: Int) = arrayOfNulls<BottomComponent>(size)
        }
    }
}
