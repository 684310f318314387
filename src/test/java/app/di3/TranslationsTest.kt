/*
 * Checks the Translator taken from the application's object graph against a small English
 * dictionary that is loaded before each test. It covers arguments, BB code and HTML markup, the
 * brand placeholder, unknown keys, and how NorvatorError values become user messages. Every access
 * to graph and translator goes back to ExApplication.appComponent() through a getter.
 */
package app.di3

import android.text.Spanned
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.NorvatorError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's Translator (Translator2 behind TranslatorImpl, as the object graph builds it). */
@RunWith(RobolectricTestRunner::class)
class TranslationsTest {
    /**
     * A getter, not a stored value, so each use reads the component ExApplication holds at that
     * moment.
     */
    private val graph get() = ExApplication.appComponent()
    private val translator: Translator get() = graph.translator

    @Before
    fun loadDictionary() {
        // Runs before every test, so each test can rely on these five English keys being present.
        graph.translationStore.setTranslations(
            "en", mapOf(
                "greeting" to "[b]Hello[/b] %s",
                "news" to "<b>Strong</b> &amp; more",
                "welcome" to "Welcome to [BRANDKEY]",
                "sg.ui.error.something.wrong" to "Something went wrong",
                "sg.ui.pin.status.incorrect" to "Wrong PIN, {0} tries left",
            )
        )
    }

    @Test
    fun translatesWithArgumentsPlaceholdersBbCodeAndHtml() {
        assertEquals("Hello Ann", translator.translate("greeting", "Ann"))
        // The plain translate result has the markup removed, while the CharSequence form keeps it
        // as spans, so both forms are checked.
        assertTrue(translator.translateAsCharSequence("greeting", "Ann") is Spanned)
        // HTML in a text is styled too, not shown as tags.
        assertEquals("Strong & more", translator.translate("news"))
        // Offsets 0 to 6 cover "Strong", so a StyleSpan in that range shows the b tag became bold
        // styling.
        assertTrue((translator.translateAsCharSequence("news") as Spanned).getSpans(0, 6, android.text.style.StyleSpan::class.java).isNotEmpty())
        assertEquals("Welcome to " + graph.flavorConstants.getBrandKey(), translator.translate("welcome"))
        // An unknown key is shown as it is.
        assertEquals("sg.ui.unknown", translator.translate("sg.ui.unknown"))
    }

    @Test
    fun errorsBecomeTranslatedMessagesWithTheirCode() {
        // labelParams fills {0}, and with isDebug false the userCode is added in parentheses,
        // giving "Wrong PIN, 2 tries left (E12)".
        val wrongPin = NorvatorError(label = "sg.ui.pin.status.incorrect", userCode = "E12", labelParams = listOf(2))
        assertEquals("Wrong PIN, 2 tries left (E12)", wrongPin.toTranslatedMessage(translator, isDebug = false))
        // With no label, the translated message falls back to the generic
        // sg.ui.error.something.wrong text, while toErrorDisplay with isDebug true shows the raw
        // message.
        val unlabelled = NorvatorError(message = "HTTP 500")
        assertEquals("Something went wrong", unlabelled.toTranslatedMessage(translator, isDebug = false))
        assertEquals(ErrorDisplay("HTTP 500", isInfo = false), unlabelled.toErrorDisplay(isDebug = true))
    }
}
