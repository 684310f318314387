/*
 * Adds DownloadSettingsFragment to a bare AppCompatActivity, clicks its quality rows and reads the
 * outcome from sharedPrefs. In the first test the pick is stored and the remember flag is set. The
 * second test turns on Wi-Fi only and reports a cellular network with internet to
 * ConnectivityManager. There the pick must leave no quality stored.
 */
package downloads

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The download settings: the quality picked there is the one downloads use without asking. */
@RunWith(RobolectricTestRunner::class)
class DownloadSettingsFragmentTest {
    /**
     * Read through a getter so every access uses the current application's preferences.
     */
    private val prefs get() = ExApplication.appComponent().sharedPrefs

    private fun openSettings(): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = DownloadSettingsFragment()
        // commitNow runs the transaction at once, so requireView returns the created view without
        // idling the looper.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    @Test
    fun qualityPickedInSettingsIsRememberedForDownloads() {
        openSettings().findViewById<View>(R.id.ll_medium_quality).performClick()
        assertEquals("medium", prefs.selectedQuality)
        assertTrue(prefs.isRememberChoice())
    }

    @Test
    fun onMobileDataWithWifiOnlyThePickIsRefused() {
        // The flag is set before the settings open, so it is already in place when the click is
        // handled.
        prefs.wifiOnly = true
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val cellular = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        // The capabilities are attached to the active network, so a check of the current
        // connection reports cellular transport with internet.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, cellular)
        openSettings().findViewById<View>(R.id.ll_max_quality).performClick()
        // A refused pick writes nothing, so selectedQuality stays null.
        assertNull(prefs.selectedQuality)
    }
}
