/*
 * Checks the user line of AboutViewModel. It is the paired user name followed, in brackets, by the
 * platform name (only when that is non-blank) and the stored device name, joined with a comma and
 * a space. Example: user anna, a blank platform name and the device "Living room TV" give "anna
 * (Living room TV)".
 */
package app.settings

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The about screen's signed-in user line, from the stored account of the active login API. */
@RunWith(RobolectricTestRunner::class)
class AboutViewModelTest {

    @Test
    fun userLineNamesUserPlatformAndDevice() {
        val prefs = ExApplication.appComponent().appPreferences
        prefs.setAuthenticationApi(AuthenticationApi.TVAPI)
        prefs.setPairUserName("anna")
        prefs.setThisDeviceEntry(DeviceEntry(id = "dev-1", name = "Living room TV"))
        val about = ExApplication.viewModelFactory().create(AboutViewModel::class.java)
        val parts = listOfNotNull(ExApplication.appComponent().platform.getPlatformName()?.takeIf { it.isNotBlank() }, "Living room TV")
        assertEquals("anna (${parts.joinToString(", ")})", about.getUserInfo())
    }
}
