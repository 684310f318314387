package app.norvator.tv.norvator.model.extensions

/**
 * Replaces the first element matching [predicate] with [item], or appends [item] when none matches.
 */
fun <T> MutableList<T>.addOrReplace(item: T, predicate: (T) -> Boolean) {
    val index = indexOfFirst(predicate)
    if (index >= 0) set(index, item) else add(item)
}
