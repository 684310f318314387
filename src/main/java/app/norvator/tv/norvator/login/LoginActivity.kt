package app.norvator.tv.norvator.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.di3.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.login.login_types.norvator.DigitLoginActivity
import app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity
import app.norvator.tv.norvator.login.login_types.sms_code.SmsLoginActivity
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.ui.language.LanguagePickerDialog
import di.login.LandingViewModel
import kotlinx.coroutines.launch
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import java.util.Locale
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import login.LoginModel

/**
 * The login path's first screen (landing), run by [LandingViewModel]: the sign-in / sign-up
 * choice the provision allows and the ways to sign in (pairing code shown on the TV, user name and
 * password, SMS code, single sign-on web page, QR code), plus the language choice. A login that stores a session opens home.
 * A sign-in redirect (the intent's data) is completed by the view model.
 */
class LoginActivity : AppCompatActivity() {

    lateinit var translator: Translator

    val viewModel: LandingViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ExApplication.appComponent().landingViewModelProvider.get() as T
        }
    }

    private val loginScreen = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) openHome()
    }

    private val qrScan = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.getStringExtra(QRScanningActivity.EXTRA_QR_CODE)
            ?.takeIf { result.resultCode == Activity.RESULT_OK }
            ?.let { viewModel.loginWithSsoToken(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().inject(this)
        setContentView(R.layout.activity_login)
        findViewById<TextView>(R.id.login_title).text = translator.translate("sg.ui.signup.signin")
        findViewById<Button>(R.id.login_sign_in).apply {
            text = translator.translate("sg.ui.action.signin")
            setOnClickListener { open(DigitLoginActivity::class.java) }
        }
        findViewById<Button>(R.id.login_password).apply {
            text = translator.translate("sg.ui.action.login.password")
            setOnClickListener { loginScreen.launch(passwordLoginModel().putInto(Intent(this@LoginActivity, PassLoginActivity::class.java))) }
        }
        findViewById<Button>(R.id.login_sms).apply {
            text = translator.translate("sg.ui.action.login.sms")
            setOnClickListener { open(SmsLoginActivity::class.java) }
        }
        findViewById<Button>(R.id.login_sso).apply {
            text = translator.translate("sg.ui.action.login.sso")
            setOnClickListener { open(SSOLoginActivity::class.java) }
        }
        findViewById<Button>(R.id.login_qr).apply {
            text = translator.translate("sg.ui.action.login.qr")
            setOnClickListener { qrScan.launch(Intent(this@LoginActivity, QRScanningActivity::class.java)) }
        }
        findViewById<Button>(R.id.login_language).apply {
            text = translator.translate("sg.ui.settings.language")
            setOnClickListener { LanguagePickerDialog(viewModel.languagesModel).show(supportFragmentManager, LANGUAGE_DIALOG) }
        }
        supportFragmentManager.setFragmentResultListener(SELECT_LANG, this) { _, bundle ->
            val langCode = bundle.getString(CHOSEN_LANG) ?: return@setFragmentResultListener
            lifecycleScope.launch {
                viewModel.loadTranslations(langCode).join()
                viewModel.newTranslationsEvent.notifyNewTranslations()
            }
        }
        intent?.data?.let { viewModel.handleRedirect(it) }
        observe()
        if (savedInstanceState == null) tryOnnetLogin()
    }

    /**
     * On a partner's network the device signs in by itself: the region of the device's country
     * names the partners, one of them hands out a token, and that token opens the session.
     */
    private fun tryOnnetLogin() = lifecycleScope.launch {
        val graph = ExApplication.appComponent()
        val country = graph.appPreferences.countryCode.ifBlank { Locale.getDefault().country }
        val region = graph.sessionAuthenticator.getRegion(country).data ?: return@launch
        val token = graph.sessionAuthenticator.getRegionToken(region).data ?: return@launch
        viewModel.loginWith(SSOTokenStrategy.OnnetToken(token))
    }

    private fun observe() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch { viewModel.model.collect { showTexts() } }
            launch { viewModel.newTranslationsEvent.updates.collect { showTexts() } }
            launch { viewModel.loading.collect { findViewById<View>(android.R.id.content).isEnabled = !it } }
            launch { viewModel.errors.collect { findViewById<TextView>(R.id.login_error).text = it } }
            launch { viewModel.loggedIn.collect { if (it) openHome() } }
        }
    }

    /** Every text of the screen in the current language; title and sign-in label as the provision allows (sign-up offered or not). */
    private suspend fun showTexts() {
        findViewById<TextView>(R.id.login_title).text = viewModel.getSignUpSignInText()
        findViewById<Button>(R.id.login_sign_in).text = viewModel.getSignInActionText()
        findViewById<Button>(R.id.login_password).text = translator.translate("sg.ui.action.login.password")
        findViewById<Button>(R.id.login_sms).text = translator.translate("sg.ui.action.login.sms")
        findViewById<Button>(R.id.login_sso).text = translator.translate("sg.ui.action.login.sso")
        findViewById<Button>(R.id.login_qr).text = translator.translate("sg.ui.action.login.qr")
        findViewById<Button>(R.id.login_language).text = translator.translate("sg.ui.settings.language")
    }

    /**
     * The web pages the password screen links to: the provision's register page for a new account
     * and its account page for a forgotten password, else the flavor's pages.
     */
    private fun passwordLoginModel(): LoginModel {
        val functions = viewModel.model.value.authenticationFunctions
        val flavor = ExApplication.appComponent().flavorConstants
        fun page(function: AuthenticationFunction) = functions?.get(function)?.let { it.url ?: it.endpoint }
        return LoginModel(page(AuthenticationFunction.Register) ?: flavor.CREATE_ACCOUNT_URL, page(AuthenticationFunction.Account) ?: flavor.FORGOT_PWD_URL)
    }

    private fun open(screen: Class<out Activity>) = loginScreen.launch(Intent(this, screen))

    private fun openHome() {
        if (isFinishing) return
        startActivity(Intent(this, TVApiMainActivity::class.java))
        finish()
    }

    companion object {
        private const val LANGUAGE_DIALOG = "language"
        /** Fragment result of the language picker and its key. */
        const val SELECT_LANG = "select_lang"
        const val CHOSEN_LANG = "result_chosen_lang"

        /** Opens the login path; [clearTask] drops every screen below it (after a logout). */
        @JvmStatic
        fun start(activity: Activity, requestCode: Int, clearTask: Boolean) {
            val intent = Intent(activity, LoginActivity::class.java)
            if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
