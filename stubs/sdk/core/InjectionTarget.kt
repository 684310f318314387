// Stand-in for the push SDK entry point (Batch); the SDK is not available.
package core

/**
 * Access to the push SDK. Without the SDK no installation id exists until one is installed.
 */
object InjectionTarget {

    /** Installation data of the push SDK. */
    class NieInjector internal constructor() {
        @Volatile
        private var installationId: String? = null

        /** Id of this installation at the push service, null when the SDK is not running. */
        fun getInstallationId(): String? = installationId

        /** Records the id reported by the push service. */
        fun setInstallationId(id: String?) {
            installationId = id?.takeIf { it.isNotBlank() }
        }
    }

    private val injector = NieInjector()

    @JvmStatic
    fun getNieInjector(): NieInjector = injector
}
