package extensions

/** Null-safe collection checks for Java and Kotlin callers. */
object CollectionChecks {
    @JvmStatic
    fun isNotNullOrEmpty(collection: Collection<*>?): Boolean = !collection.isNullOrEmpty()
}
