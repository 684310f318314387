package nl.wellaria.qualityofservice.`object`

import app.norvator.tv.norvator.ExApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A QoS report goes through the app's Gson with its short keys and one-letter types. */
@RunWith(RobolectricTestRunner::class)
class QualityOfServiceEventTest {
    private val gson get() = ExApplication.appComponent().appPreferences.getGson()

    @Test
    fun reportKeepsShortKeysAndTypeLetters() {
        val report = """{"sst":1700000000000,"psid":"p-1","seq":2,"ai":"ch1","at":"s","ct":"Cell","br":4500000,"psd":1200,"rbr":1}"""
        val event = gson.fromJson(report, QualityOfServiceEvent::class.java)
        assertEquals(1200L, event.playbackStartDelay)

        val json = gson.toJson(event)
        assertTrue(json, json.contains("\"at\":\"s\"") && json.contains("\"ct\":\"Cell\"") && json.contains("\"evs\":[]"))
        // A type letter the app does not know is dropped rather than guessed.
        assertFalse(gson.toJson(gson.fromJson(report.replace("\"s\"", "\"x\""), QualityOfServiceEvent::class.java)).contains("\"at\""))
    }
}
