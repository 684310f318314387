package settings.mobiledata

import androidx.appcompat.widget.SwitchCompat
import android.view.View
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The mobile-data screen stores the Wi-Fi-only choice; this flavor offers no quality levels. */
@RunWith(RobolectricTestRunner::class)
class MobileDataUsageFragmentTest {

    @Test
    fun wifiOnlySwitchIsStored() {
        val host = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val fragment = MobileDataUsageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val prefs = ExApplication.appComponent().sharedPrefs
        assertEquals(false, prefs.wifiOnly)

        fragment.requireView().findViewById<View>(R.id.wifi_only_checkbox).findViewById<SwitchCompat>(R.id.compatToggleButton).performClick()

        assertTrue(prefs.wifiOnly)
    }
}
