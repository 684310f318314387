package loginview

/**
 * Holds the labels the login screen shows for each login method. A method with no label of its own
 * is shown with its readable default name.
 */
class LoginViewReferences(private val labels: Map<LoginItem, CharSequence> = emptyMap()) {

    fun getLabel(item: LoginItem): CharSequence = labels[item]?.takeIf { it.isNotBlank() } ?: item.defaultLabel

    /** Returns a copy in which [item] is shown as [label]. */
    fun withLabel(item: LoginItem, label: CharSequence) = LoginViewReferences(labels + (item to label))
}
