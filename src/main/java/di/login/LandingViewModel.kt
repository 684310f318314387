/*
 * Drives the landing screen's sign-in flow. On creation it loads the provision, maps it to the
 * available authentication functions and session properties, publishes them through the model
 * state flow, and sets a translated welcome image. Both entry points feed handleResult:
 * loginWithProvision calls the authenticator, and handleRedirect consumes a stored SSO token and
 * calls the redirection client. On proceed or success, handleResult stores the returned SSO token
 * and authenticates with it. The loading flag is raised and lowered around each asynchronous call.
 */
package di.login

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.factory.config.ProvisionRepository
import app.factory.session.Authenticator
import app.factory.session.LogInUseCase
import app.factory.session.ProvisionClient
import app.di.tv.BackoffEvent
import app.di3.Translator
import app.zenvoto.PushZenvotoHelper
import app.prefs.AppPreferences as SharedPrefs
import app.prefs.factory.AppSettings
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi_login.landing.LandingModel
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.translations.NewTranslationsEvent
import translations.TranslationsUseCase
import mappers.ProvisionAuthMapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import flavor.FlavorConstants
import messaging.MessageQueue

class LandingViewModel(
    provisionRepository: ProvisionRepository,
    sharedPrefs: SharedPrefs,
    translator: Translator,
    logInUseCase: LogInUseCase,
    private val authenticator: Authenticator,
    private val langHelper: AppSettings,
    private val translationsUseCase: TranslationsUseCase,
    private val ziggoRedirectionUseCase: ProvisionClient,
    private val flavorConstantsKt: FlavorConstants,
    val newTranslationsEvent: NewTranslationsEvent,
    zenvotoHelper: PushZenvotoHelper,
    backoffEvent: BackoffEvent,
    messageQueue: MessageQueue
) : BaseViewModel(provisionRepository, logInUseCase, sharedPrefs, translator, zenvotoHelper,backoffEvent, messageQueue) {

    /**
     * Holds the default LandingModel until the init coroutine replaces it, so readers such as
     * getSignInActionText see the defaults until then.
     */
    private val _model = MutableStateFlow(LandingModel())
    val model: StateFlow<LandingModel> = _model
    val languagesModel = langHelper.languages()

    init {
        viewModelScope.launch {
            // A null provision leaves the model at its default and the welcome image untouched.
            provisionRepository.loadProvision()?.let {
                applyProvision(it)
                val parameters = it.system?.parameters
                // Stays null when the provision has no system parameters or no welcome image key.
                welcomeImageFlow.value = parameters?.welcomeImage?.let { image -> translator.translateKeyAsync(image) }
            }
        }
    }

    private fun applyProvision(provision: Provision) {
        val provisionAuthenticator = ProvisionAuthMapper.toSsoAuthenticator(provision)
        // Throws IllegalArgumentException if the mapper returns null or no functions; here that
        // happens inside the init coroutine.
        val authenticationFunctions = requireNotNull(provisionAuthenticator?.authenticationFunctions)

        // A missing session becomes an all-null SessionProperties, so the model's session is never
        // null, but handleRedirect will skip it because provisionData is null.
        _model.value = LandingModel(authenticationFunctions,
            provision.session ?: SessionProperties(null, null, null))
    }

    private suspend fun handleSsoToken(authenticationResponse: AuthenticationResponse, sessionProperties: SessionProperties) {
        // A response without an SSO token leads to no authentication. The token is kept for the next launch link.
        authenticationResponse.ssoToken?.let {
            sharedPrefs.setSsoToken(it)
            authenticate(SSOTokenStrategy.SSOToken(it), sessionProperties)
        }
    }

    private suspend fun handleResult(result: Result<AuthenticationResponse>, sessionProperties: SessionProperties) {
        if (result is SuccessResult) {
            val resultData = result.data
            if (resultData != null) {
                // Any status not listed falls into the empty else branch and is ignored.
                when (resultData.authenticationResult) {
                    AuthenticationResult.Proceed, AuthenticationResult.Success -> handleSsoToken(resultData, sessionProperties)
                    AuthenticationResult.Invalid, AuthenticationResult.Error, AuthenticationResult.Failed, AuthenticationResult.Fatal -> {
                        handleAuthFailure(resultData)
                    }
                    else -> {
                    }
                }
            } else {
                // Success with null data is handed to handleFailure and also clears loading here;
                // the non-success branch leaves that to the caller.
                handleFailure(result)
                loading.emit(false)
            }
        } else {
            handleFailure(result)
        }
    }

    suspend fun getSignInActionText(): String {
        val authenticationFunctions = _model.value.authenticationFunctions
        // With null or empty functions the text is sign-in; with functions that allow sign-up it
        // becomes sign-up.
        if (authenticationFunctions.isNullOrEmpty())
            return translateFormatted("sg.ui.action.signin")
        else {
            return if (ProvisionAuthMapper.isSignUpAvailable(authenticationFunctions)) translateFormatted("sg.ui.action.signup")
            else translateFormatted("sg.ui.action.signin")
        }
    }

    suspend fun getSignUpSignInText(): String = translateFormatted("sg.ui.signup.signin")
    suspend fun getSignInText(): String = translateFormatted("sg.ui.action.signin")

    override fun createSsoStrategy(token: String): SSOTokenStrategy {
        val model = provisionState.current()
        return ProvisionAuthMapper.toSsoStrategy(model, token)
    }

    fun handleRedirect(redirectUrl: Uri) {
        viewModelScope.launch {
            // With no stored token nothing happens and loading is not raised. The token is cleared
            // before the redirect call, so a repeated redirect with no new token is ignored.
            sharedPrefs.getSsoToken()?.let {
                loading.emit(true)
                sharedPrefs.setSsoToken(null)
                val result = ziggoRedirectionUseCase.redirect(redirectUrl, it)
                (_model.value.sessionProperties.takeIf { props -> props.provisionData != null }
                    ?: provisionState.current()?.session)?.let {
                    handleResult(result, it)
                }
                loading.emit(false)
            }
        }
    }

    fun isFlavorEnabled(): Boolean {
        return flavorConstantsKt.isEnabled()
    }

    fun loginWithProvision(provisionData: String?, sessionProperties: SessionProperties) {
        // A null provisionData returns before loading is raised.
        provisionData ?: return
        viewModelScope.launch {
            loading.emit(true)
            handleResult(authenticator.login(provisionData,sessionProperties.provisionData), sessionProperties)
            loading.emit(false)
        }
    }

    fun loadTranslations(langCode: String) = viewModelScope.launch {
        loading.emit(true)
        // The language is applied only when the load returns a non-null value. Loading is cleared
        // either way.
        translationsUseCase.load(langCode)?.let {
            langHelper.applyLanguage(langCode, true)
        }
        loading.emit(false)
    }

    override fun onInit() {
        // Marks the preferences as busy when the base class invokes this initialization hook.
        sharedPrefs.setBusy(true)
    }

}
