/*
 * Exercises AppPreferences from the app graph in two ways. Storing, reading back and clearing a
 * session token must switch hasCachedSession on and off. readFlow must emit the current value
 * first and then each change.
 */
package app.prefs

import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {
    private val prefs: AppPreferences get() = ExApplication.appComponent().appPreferences

    @Test
    fun aStoredSessionIsReadBackAndCounts() {
        assertFalse(prefs.hasCachedSession())
        prefs.setSessionToken("token-1")
        assertEquals("token-1", prefs.getSessionToken())
        assertTrue(prefs.hasCachedSession())
        prefs.clearSession()
        assertFalse(prefs.hasCachedSession())
    }

    @Test
    fun readFlowEmitsTheCurrentValueThenEachChange() = runBlocking {
        val firstSeen = CompletableDeferred<Unit>()
        // take(2) ends the flow after the initial null and the written token. onEach completes
        // firstSeen on the first item, and the later complete call has no effect.
        val seen = async { prefs.readFlow { getSessionToken() }.onEach { firstSeen.complete(Unit) }.take(2).toList() }
        // The first value is emitted at once; wait until this collector has it before writing.
        withTimeout(5_000) { firstSeen.await() }
        prefs.setSessionToken("token-2")
        // Both waits are capped at five seconds, so a flow that never emits fails the test instead
        // of hanging it.
        assertEquals(listOf(null, "token-2"), withTimeout(5_000) { seen.await() })
    }
}
