/*
 * Drives the members screen, which is reached from the settings page of the home activity, against
 * local stub servers. Each test starts from a list that holds only Anna, opens a details activity
 * from a list row, edits it and then hands its result back to home. Robolectric records the
 * activity that home starts for a result but does not run it. So openDetails builds
 * MemberDetailsActivity from the recorded intent, and deliver passes the details result code and
 * intent back through the home shadow. The assertions check both the names shown in the list and
 * the members the server has stored.
 */
package app.norvator.tv.norvator.tvapi.members

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.settings.SettingsFragment
import login.awaitUntil
import login.startSignedInStubs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** The members of the settings page are listed, added with a picked avatar, renamed and deleted on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MemberScreensTest {
    private lateinit var servers: StubServers
    private lateinit var home: TVApiMainActivity

    @Before
    fun openMembers() {
        // Each test gets its own servers, signed in with this token and device id, and stop closes
        // them after the test.
        servers = startSignedInStubs("members-token", "device-m")
        home = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()
        // The nav bar is searched for the settings tag only after home reports its menu pages.
        awaitUntil("menu") { home.menuPages.isNotEmpty() }
        home.findViewById<View>(R.id.homeNavBar).findViewWithTag<View>(SettingsFragment.PAGE_ID).performClick()
        home.supportFragmentManager.findFragmentByTag(SettingsFragment.PAGE_ID)!!.requireView()
            .findViewWithTag<View>(SettingsFragment.TAG_MEMBERS).performClick()
        // names() skips rows that have no memberNickname view, so the add row at index 1 does not
        // appear in this list.
        awaitUntil("members listed") { names() == listOf("Anna") }
    }

    @After
    fun stop() = servers.close()

    @Test
    fun memberIsAddedWithAPickedAvatarAndAnEmptyNameIsRefused() {
        val details = openDetails(row = 1) // the add row
        // Saving with no name must show the "name missing" error on the still open details
        // activity.
        details.findViewById<View>(R.id.memberSave).performClick()
        awaitUntil("refusal shown") { details.findViewById<TextView>(R.id.memberError).text.toString() == "name missing" }

        details.findViewById<TextView>(R.id.memberName).text = "Ben"
        details.findViewById<View>(R.id.memberAvatar).performClick()
        // The grid counts only once it holds exactly two children, and the second one is picked.
        // The final assertion ties that pick to img/icon2.png.
        val grid = await("avatars") { (details.supportFragmentManager.findFragmentByTag(MemberSelectionFragment.TAG)?.view?.findViewById<RecyclerView>(R.id.avatarList))?.takeIf { it.childCount == 2 } }
        grid.getChildAt(1).findViewById<View>(R.id.memberAvatar).performClick()
        // Waits until the save button can be found in the details activity again after the avatar
        // pick.
        awaitUntil("back on the details") { details.findViewById<View?>(R.id.memberSave) != null }
        // The typed name must survive the round trip through the avatar picker.
        assertEquals("Ben", details.findViewById<TextView>(R.id.memberName).text.toString())
        answer(details)
        awaitUntil("Ben listed") { names() == listOf("Anna", "Ben") }
        // The stored icon is the server base URL followed by the picked image path.
        assertEquals(servers.baseUrl + "img/icon2.png", servers.data.members.last().get("icon").asString)
    }

    @Test
    fun memberIsRenamedAndDeleted() {
        val rename = openDetails(row = 0)
        assertEquals("Anna", rename.findViewById<TextView>(R.id.memberName).text.toString())
        rename.findViewById<TextView>(R.id.memberName).text = "Annie"
        answer(rename)
        // Both the rendered list and the server's only stored member must carry the new name.
        awaitUntil("renamed") { names() == listOf("Annie") && servers.data.members.single().get("name").asString == "Annie" }

        val delete = openDetails(row = 0)
        delete.findViewById<View>(R.id.memberDelete).performClick()
        // Delete finishes the details activity without going through answer, so its result is
        // handed to home directly on the next line.
        awaitUntil("deleted") { delete.isFinishing }
        home.deliver(delete)
        awaitUntil("list empty") { names() == emptyList<String>() && servers.data.members.isEmpty() }
    }

    /**
     * Returns the root view of the fragment in fragmentContainer when that view is a RecyclerView.
     * Returns null while there is no such fragment or view.
     */
    private fun list() = home.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.view as? RecyclerView

    /**
     * Returns null rather than an empty list while the list is absent. Any awaitUntil comparison
     * with a list therefore stays false until the list exists.
     */
    private fun names() = list()?.let { l -> (0 until l.childCount).mapNotNull { l.getChildAt(it).findViewById<TextView?>(R.id.memberNickname)?.text?.toString() } }

    private fun openDetails(row: Int): MemberDetailsActivity {
        list()!!.getChildAt(row).performClick()
        // The details activity that home asked to start is not launched by Robolectric. Its
        // recorded intent is taken here and used to build the activity by hand.
        val started = await("details opened") { shadowOf(home).nextStartedActivityForResult }
        return Robolectric.buildActivity(MemberDetailsActivity::class.java, started.intent).setup().get()
    }

    /** Saves [details] and hands its answer (the member's id) to the list. */
    private fun answer(details: MemberDetailsActivity) {
        details.findViewById<View>(R.id.memberSave).performClick()
        awaitUntil("saved") { details.isFinishing }
        // The result must carry, under id_key, the id of the member the server stored last.
        assertEquals(servers.data.members.last().get("id").asString, shadowOf(details).resultIntent.getStringExtra("id_key"))
        home.deliver(details)
    }

    /**
     * Feeds a finished activity's result code and result intent to home as if the system had
     * returned them. This is how the list learns about the change.
     */
    private fun TVApiMainActivity.deliver(details: Activity) =
        shadowOf(this).receiveResult(details.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)

    /**
     * Polls get() through awaitUntil and keeps the last non-null value it saw. If awaitUntil
     * returned while the value was still null, the !! would throw.
     */
    private fun <T : Any> await(what: String, get: () -> T?): T {
        var value: T? = null
        awaitUntil(what) { get().also { value = it } != null }
        return value!!
    }
}
