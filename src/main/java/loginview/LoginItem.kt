package loginview

/**
 * A way of signing in that the login screen can offer: user name and password, a digit code shown
 * on the TV, a code sent by SMS, or single sign-on with an outside provider.
 */
enum class LoginItem {
    PASSWORD,
    DIGIT_CODE,
    SMS_CODE,
    SSO;

    /** Readable fallback label, e.g. "Sms code" for SMS_CODE. */
    val defaultLabel: String
        get() = name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
}
