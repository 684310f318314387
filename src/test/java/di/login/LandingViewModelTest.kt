/*
 * Follows the app from SplashActivity into LoginActivity and through a language switch. The intent
 * the splash starts is replayed to build the login screen. That screen's view model state is
 * polled until the provision's authentication functions arrive. The test then opens the picker
 * from the language button, lays out its list and taps the German row. After the texts change, it
 * checks the shown strings and the language code saved in preferences.
 */
package di.login

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di2.ResourceIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.ui.language.LanguagePickerDialog
import login.awaitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServers

/** The landing screen runs on LandingViewModel: provision from the stand-in, then a language from the picker. */
@RunWith(RobolectricTestRunner::class)
class LandingViewModelTest {
    private lateinit var servers: StubServers

    @Before
    fun start() {
        // The package-qualified call reaches startLoginStubs in the login package without an
        // import.
        servers = login.startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun landingReadsTheProvisionAndSwitchesLanguage() {
        // From the launcher: the splash loads the texts and the languages of the translation server.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // peek leaves the intent queued, so the next line can take it with nextStartedActivity and
        // build LoginActivity with the same extras.
        awaitUntil("login screen") { shadowOf(splash).peekNextStartedActivity() != null }
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // authenticationFunctions stays null until the provision is loaded in the background, so
        // the wait polls for a non-null map.
        awaitUntil("provision") { login.viewModel.model.value.authenticationFunctions != null }
        // Comparing key sets checks that exactly these four functions are offered, in any order.
        assertEquals(setOf(AuthenticationFunction.Login, AuthenticationFunction.Nonce, AuthenticationFunction.Register, AuthenticationFunction.Account),
            login.viewModel.model.value.authenticationFunctions!!.keys)
        assertEquals("prov-123", login.viewModel.model.value.sessionProperties.provisionData)

        // The picker lists the stand-in's languages (English and German) under their own names on an English device.
        login.findViewById<Button>(R.id.login_language).performClick()
        // Idling runs the transaction that shows the picker, so it can be found under the tag
        // "language".
        shadowOf(Looper.getMainLooper()).idle()
        val list = (login.supportFragmentManager.findFragmentByTag("language") as LanguagePickerDialog).requireView().findViewById<RecyclerView>(ResourceIds.languageList)
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 800)
        // Every position has a view holder only because the list was just laid out at 800 by 800
        // pixels; a missing one would fail on !!.
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("English", "Deutsch"), rows.map { it.findViewById<TextView>(ResourceIds.title).text.toString() })
        // Index 1 is the "Deutsch" row.
        rows[1].performClick()

        // The texts switch in the background, so the button label is polled before the other
        // labels are compared.
        awaitUntil("German texts") { login.findViewById<Button>(R.id.login_language).text == "Sprache" }
        // The provision offers registering, so the sign-in button offers signing up.
        assertEquals(listOf("Willkommen: zum Ansehen anmelden", "Registrieren", "Passwort", "SMS-Code", "Einmalanmeldung", "QR-Code"),
            listOf(R.id.login_title, R.id.login_sign_in, R.id.login_password, R.id.login_sms, R.id.login_sso, R.id.login_qr)
                .map { login.findViewById<TextView>(it).text.toString() })
        // The choice is also persisted, not only applied to the visible texts.
        assertEquals("de", ExApplication.appComponent().appPreferences.languageCode)
    }
}
