/*
 * Signs in with an SSO token against stub servers, then lists, adds, renames and deletes household
 * members, reading the list back after each change. Results carry their payload in data, and a
 * refused call comes back as an ErrorResult.
 */
package app.di3

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServers

/** Household members of the signed-in account: icons, add, update, delete; an unknown member is refused. */
@RunWith(RobolectricTestRunner::class)
class MemberRepositoryTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = login.startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun membersAreAddedUpdatedAndDeleted() = runBlocking {
        assertTrue(graph.tvApiLoginService.logInWithStrategy(SSOTokenStrategy.SSOToken("4711"), "tv-1").blockingFirst())
        val members = graph.memberRepository
        assertEquals(listOf("Anna"), members.getMembers().data!!.map { it.name })
        // The last icon offered is used, so the check below shows that the added member keeps the
        // icon it was given.
        val icon = members.getMemberIcons().data!!.last()

        // Added with an empty id. The member returned carries the id that the rename and the
        // delete use.
        val ben = members.addMember(Member("", "Ben", kids = true, icon = icon)).data!!
        assertEquals(icon, ben.icon)
        assertEquals("Benny", members.updateMember(ben.copy(name = "Benny")).data!!.name)
        assertEquals(listOf("Anna", "Benny"), members.getMembers().data!!.map { it.name })

        // A successful delete has true as its data. An id the server does not hold gives an
        // ErrorResult instead.
        assertEquals(true, members.deleteMember(ben.id).data)
        assertEquals(listOf("Anna"), members.getMembers().data!!.map { it.name })
        assertTrue(members.deleteMember("nobody") is ErrorResult)
    }
}
