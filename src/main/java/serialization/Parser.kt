/*
 * Turns a value into bytes with Java object serialization and back, wrapping IO and class-lookup
 * failures in SerializationException so callers handle one exception type.
 */
package serialization

import com.zenvoto.core.util.serialization.SerializationException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Java serialization of stored values (maps, lists, primitives) to and from blobs.
 */
object Parser {

    @JvmStatic
    @Throws(SerializationException::class)
    fun toByteArray(value: Any?): ByteArray {
        try {
            ByteArrayOutputStream().use { bytes ->
                ObjectOutputStream(bytes).use { it.writeObject(value) }
                // The object stream is closed, and so flushed, before the buffer is read; reading
                // earlier could miss buffered bytes.
                return bytes.toByteArray()
            }
        } catch (e: IOException) {
            // A value that is not Serializable raises NotSerializableException, an IOException, so
            // it is wrapped here too.
            throw SerializationException(e)
        }
    }

    @JvmStatic
    @Throws(SerializationException::class)
    fun fromByteArray(bytes: ByteArray?): Any? {
        if (bytes == null) throw SerializationException(IllegalArgumentException("bytes must not be null"))
        try {
            ObjectInputStream(ByteArrayInputStream(bytes)).use { return it.readObject() }
        } catch (e: IOException) {
            throw SerializationException(e)
        } catch (e: ClassNotFoundException) {
            throw SerializationException(e)
        }
    }
}
