package app.tvapi

import app.prefs.SharedPrefs

class BaseUrlHelper(
    private val sharedPrefs: SharedPrefs
) {

    companion object {
        private var BASE_URL: String? = null
    }

    /**
     * The cache is shared by every instance. If prefs return null it stays null and prefs are read
     * again on the next call, in which case "" is returned.
     */
    fun getBaseUrl(): String {
        if (BASE_URL == null) BASE_URL = sharedPrefs.getBaseUrl()
        return BASE_URL.orEmpty()
    }

    fun setBaseUrl(baseUrl: String) {
        // The cache is updated before persisting, so reads see the new URL even if saving is slow.
        BASE_URL = baseUrl
        sharedPrefs.setBaseUrl(baseUrl)
    }

}
