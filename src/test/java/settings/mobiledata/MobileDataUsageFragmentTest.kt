/*
 * Hosts the mobile-data fragment in a login activity and checks that all four quality rows are
 * visible. It then checks that clicking a row stores its quality, and that the nested toggle turns
 * Wi-Fi-only on, by reading both values back from the app's shared preferences.
 */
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

/** The mobile-data screen offers the flavor's four quality levels and stores the pick and the Wi-Fi-only choice. */
@RunWith(RobolectricTestRunner::class)
class MobileDataUsageFragmentTest {

    @Test
    fun qualityPickAndWifiOnlySwitchAreStored() {
        val host = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val fragment = MobileDataUsageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val prefs = ExApplication.appComponent().sharedPrefs
        // The rows are listed from low to best, so index 1 is the average-quality row checked
        // below.
        val rows = listOf(R.id.ll_low_quality, R.id.ll_average_quality, R.id.ll_better_quality, R.id.ll_best_quality).map { fragment.requireView().findViewById<View>(it) }
        assertTrue(rows.all { it.visibility == View.VISIBLE })
        rows[1].performClick()
        assertEquals("average", prefs.selectedQuality)
        assertEquals(false, prefs.wifiOnly)

        // The switch lives inside the Wi-Fi-only row, so it is looked up within that row's view;
        // one click flips the stored flag from false to true.
        fragment.requireView().findViewById<View>(R.id.wifi_only_checkbox).findViewById<SwitchCompat>(R.id.compatToggleButton).performClick()

        assertTrue(prefs.wifiOnly)
    }
}
