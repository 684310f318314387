package app.adapter

/** One row of a details list: its value and the view type that renders it. */
interface ItemData<out T> {
    fun value(): T

    /** View type of the row in its adapter. */
    fun viewType(): Int

    companion object {
        fun <T> of(value: T, viewType: Int): ItemData<T> = SimpleItemData(value, viewType)
    }
}

private data class SimpleItemData<out T>(private val value: T, private val viewType: Int) : ItemData<T> {
    override fun value(): T = value
    override fun viewType(): Int = viewType
}
