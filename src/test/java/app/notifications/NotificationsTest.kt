/*
 * Covers two things the app raises for the user. The reminder test adds three-minute programmes to
 * the first stub channel and registers a reminder key. It checks that the notifier returns nothing
 * while reminders are off. It then starts the app and expects one posted notification plus a
 * banner fragment whose text survives a switch to the vod page. The push test hands an open_asset
 * message to the messaging service before any activity exists, then expects home to start the
 * player for that asset. Both tests go through startApp, which starts the splash activity first.
 */
package app.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import login.awaitUntil
import login.startSignedInStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers
import ui.EXTRA_ASSET
import ui.PLAYER_ACTIVITY

/** Due reminders post a notification (not while reminders are off); an "open_asset" push opens its asset after the start. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = startSignedInStubs("notify-token", "device-notify")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun dueReminderPostsANotification() {
        // Channel One shows 3-minute programmes: the one starting after the next minute is due within five.
        servers.data.channels.first().add("programmes", JsonParser.parseString("""[{"title": "Quiz", "minutes": 3}]"""))
        // This is the epoch minute at which the first 3-minute slot starts after now plus one
        // minute, so it lies one to four minutes ahead. Example: if now plus 60000 ms is 1,000,000
        // ms, then 1,000,000 / 180,000 = 5 by integer division, and (5 + 1) * 3 = 18.
        servers.data.reminders += "ch1-" + ((System.currentTimeMillis() + 60_000) / 180_000 + 1) * 3
        graph.appPreferences.setReminderEnabled(false)
        // With reminders disabled, check() must return an empty result even though a reminder is
        // due.
        assertTrue(runBlocking { graph.reminderNotifier.check() }.isEmpty())
        // Reminders are switched back on before startApp, so the notification awaited below may be
        // posted.
        graph.appPreferences.setReminderEnabled(true)

        val home = startApp()
        val manager = shadowOf(home.getSystemService(NotificationManager::class.java))
        awaitUntil("the notification") { manager.allNotifications.isNotEmpty() }
        // Exactly one notification must be posted, titled with the seeded programme.
        assertEquals("Reminder: Quiz", manager.allNotifications.single().extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The banner stays while the bar loads and opens its pages.
        val vod = { home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>("vod") }
        awaitUntil("the bar") { vod() != null }
        vod().performClick()
        // The banner is the view of the fragment tagged NotificationController.TAG, and that view
        // is itself a TextView.
        assertEquals("Reminder: Quiz", (home.supportFragmentManager.findFragmentByTag(NotificationController.TAG)!!.requireView() as TextView).text)
    }

    @Test
    fun openAssetPushOpensItsAsset() {
        // The message is delivered to a directly built service before the app starts, so the test
        // checks that home acts on it later.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("p1").addData("event", "open_asset").addData("asset", "v2").build()
        )
        val home = startApp()
        var player: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is stored the first
        // time it is seen.
        awaitUntil("the player") { shadowOf(home).nextStartedActivity?.also { player = it } != null }
        assertEquals(PLAYER_ACTIVITY, player?.component?.className)
        assertEquals("v2", (player?.getSerializableExtra(EXTRA_ASSET) as ShortAsset).id)
    }

    /** Starts the app at its launcher, which loads the translations and hands over to home. */
    private fun startApp(): TVApiMainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var home: Intent? = null
        // Splash hands over by starting home. That recorded intent is used to build the home
        // activity.
        awaitUntil("home") { shadowOf(splash).nextStartedActivity?.also { home = it } != null }
        return Robolectric.buildActivity(TVApiMainActivity::class.java, home).setup().get()
    }
}
