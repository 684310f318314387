package consent

/** Navigation of the consent screens, implemented by the activity that hosts them. */
interface GdprFlow {
    /** Shows the list of consents. */
    fun showDefaultFragment()

    /** Shows the details of one consent, where it can be granted or refused. */
    fun showConsent(consentId: String)

    /** Saves the choices and leaves the consent screens. */
    fun close()
}
