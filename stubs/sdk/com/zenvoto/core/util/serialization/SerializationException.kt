// Stand-in for the marketing SDK's serialization error (com.zenvoto); the SDK is not available.
package com.zenvoto.core.util.serialization

/**
 * Raised when a value cannot be turned into bytes or read back from them.
 */
class SerializationException(cause: Throwable) : Exception(cause)
