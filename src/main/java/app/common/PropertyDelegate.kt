package app.common

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A plain mutable property whose reads and writes are synchronised on the delegate, so a value
 * set on one thread is seen on others (e.g. a Job set from a coroutine and cancelled elsewhere).
 */
class PropertyDelegate<T>(initial: T? = null) : ReadWriteProperty<Any?, T?> {
    private var value: T? = initial

    @Synchronized
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = value

    @Synchronized
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        this.value = value
    }
}
