package di.login

import androidx.core.os.bundleOf
import android.widget.Button
import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import login.awaitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServers

/** B1: the landing screen runs on LandingViewModel: provision from the stand-in, then a language choice. */
@RunWith(RobolectricTestRunner::class)
class LandingViewModelTest {
    private lateinit var servers: StubServers

    @Before
    fun start() {
        servers = login.startLoginStubs()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun landingReadsTheProvisionAndSwitchesLanguage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        awaitUntil("provision") { login.viewModel.model.value.authenticationFunctions != null }
        assertEquals(setOf(AuthenticationFunction.Nonce, AuthenticationFunction.Register, AuthenticationFunction.Account),
            login.viewModel.model.value.authenticationFunctions!!.keys)
        assertEquals("prov-123", login.viewModel.model.value.sessionProperties.provisionData)

        // The language picker answers through the "select_lang" fragment result.
        login.supportFragmentManager.setFragmentResult("select_lang", bundleOf("result_chosen_lang" to "de"))
        val title = login.findViewById<TextView>(R.id.login_title)
        awaitUntil("German texts") { title.text == "Willkommen: zum Ansehen anmelden" }
        // The provision offers registering, so the sign-in button offers signing up.
        assertEquals("sg.ui.action.signup", login.findViewById<Button>(R.id.login_sign_in).text)
        assertEquals("de", ExApplication.appComponent().appPreferences.languageCode)
    }
}
