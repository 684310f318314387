package app.tvapi

import app.prefs.SharedPrefs

class BaseUrlHelper @JvmOverloads constructor(
    private val sharedPrefs: SharedPrefs,
    /** The flavour's first built-in IDX address, used while no IDX setting is stored. */
    private val builtInUrl: String = ""
) {

    companion object {
        private var BASE_URL: String? = null
    }

    /**
     * The cache is shared by every instance. If prefs return null it stays null and prefs are read
     * again on the next call; while none is stored the built-in address is returned.
     */
    fun getBaseUrl(): String {
        if (BASE_URL == null) BASE_URL = sharedPrefs.getBaseUrl()
        return BASE_URL?.takeIf { it.isNotBlank() } ?: builtInUrl
    }

    fun setBaseUrl(baseUrl: String) {
        // The cache is updated before persisting, so reads see the new URL even if saving is slow.
        BASE_URL = baseUrl
        sharedPrefs.setBaseUrl(baseUrl)
    }

}
