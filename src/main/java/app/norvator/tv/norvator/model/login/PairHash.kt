package app.norvator.tv.norvator.model.login

/**
 * Hash received when pairing the device with an account (single sign-on); valid until [expiresAt].
 */
data class PairHash(
    val hash: String,
    val userId: String? = null,
    val expiresAt: Long = 0L,
) {
    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = expiresAt in 1 until now

    fun isValid(now: Long = System.currentTimeMillis()): Boolean = hash.isNotBlank() && !isExpired(now)
}
