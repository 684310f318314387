/*
 * Checks that a search of only whitespace returns an empty successful result and sends no asset
 * request to the stub servers, which record every request they receive.
 */
package search

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServers

/** Search: a blank search asks the stand-in nothing (the rows by kind are tested from the search screen). */
@RunWith(RobolectricTestRunner::class)
class SearchRowsTest {
    private lateinit var servers: StubServers
    private val graph get() = ExApplication.appComponent()

    @Before
    fun start() {
        servers = login.startSignedInStubs("search-token", "device-search")
    }

    @After
    fun stop() = servers.close()

    @Test
    fun aBlankSearchAsksNothing() {
        val model = SearchModel(graph.homeTransaction, graph.translator)
        // The query is two spaces, so whitespace counts as blank; the result must equal a success
        // holding an empty row list, not an error.
        assertEquals(SuccessResult(emptyList<CollectionRow>()), runBlocking { model.search("  ") })
        // Only paths beginning with "/assets" are checked, so sign-in requests made during setup
        // do not count.
        assertTrue(servers.requests.none { it.path.startsWith("/assets") })
    }
}
