package res

/**
 * Integer resource ids read by name.
 */
object IntegerIds {
    /** Number of columns of the avatar picker grid. */
    @JvmField val columnCount: Int = R.integer.avatar_column_count
}
