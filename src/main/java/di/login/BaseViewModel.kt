package di.login

import androidx.lifecycle.ViewModel
import app.di.tv.BackoffEvent
import app.di3.Translator
import app.factory.config.ProvisionRepository
import app.factory.session.LogInUseCase
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.error
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.prefs.AppPreferences
import app.zenvoto.PushZenvotoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import login.TvApiLoginService
import messaging.MessageQueue

/**
 * Base of the sign-in view models: keeps the provision the screen works from, the loading flag,
 * the welcome image, the error messages to show, and turns an SSO token into a TV API session
 * ([loggedIn] becomes true once the session is stored).
 */
abstract class BaseViewModel(
    protected val provisionRepository: ProvisionRepository,
    protected val logInUseCase: LogInUseCase,
    protected val sharedPrefs: AppPreferences,
    protected val translator: Translator,
    protected val zenvotoHelper: PushZenvotoHelper,
    protected val backoffEvent: BackoffEvent,
    protected val messageQueue: MessageQueue
) : ViewModel() {

    /** The provision last loaded by this view model. */
    class ProvisionState {
        @Volatile
        private var provision: Provision? = null

        fun current(): Provision? = provision

        fun set(value: Provision?) {
            provision = value
        }
    }

    val provisionState = ProvisionState()

    val loading = MutableStateFlow(false)

    /** Translated URL of the image shown on the screen, null until the provision names one. */
    val welcomeImageFlow = MutableStateFlow<String?>(null)

    private val _errors = MutableSharedFlow<String>(replay = 1, extraBufferCapacity = 4)
    val errors: SharedFlow<String> = _errors

    private val _loggedIn = MutableStateFlow(false)
    val loggedIn: StateFlow<Boolean> = _loggedIn

    /** The login calls of the session service, from the app's object graph. */
    protected open val loginService: TvApiLoginService by lazy { ExApplication.appComponent().tvApiLoginService }

    init {
        onInit()
    }

    /** Runs once when the view model is created. */
    protected open fun onInit() = Unit

    /** The strategy an SSO token given to [authenticate] is used with. */
    protected abstract fun createSsoStrategy(token: String): SSOTokenStrategy

    /** Reads the provision and keeps it as [provisionState]. */
    protected suspend fun ProvisionRepository.loadProvision(): Provision? =
        getProvision().also { provisionState.set(it) }

    suspend fun translateFormatted(key: String): String = translator.translateFormattedAsync(key, emptyArray())

    /** Opens the session with [strategy]; a failure is reported on [errors]. */
    protected suspend fun authenticate(strategy: SSOTokenStrategy, sessionProperties: SessionProperties) {
        val deviceCode = sharedPrefs.deviceId.ifBlank { sessionProperties.provisionData.orEmpty() }
        val opened = withContext(Dispatchers.IO) {
            runCatching { loginService.logInWithStrategy(strategy, deviceCode).blockingFirst() }
        }
        if (opened.getOrNull() == true) {
            sharedPrefs.setBusy(false)
            _loggedIn.value = true
        } else {
            _errors.emit(opened.exceptionOrNull()?.message ?: translator.translate(ERROR_KEY))
        }
    }

    /** Signs in with an SSO token the user brought (a scanned QR code), as the provision says it is used. */
    fun loginWithSsoToken(token: String) = loginWith { createSsoStrategy(token) }

    /** Signs in with a token whose use is already known (an on-net partner token). */
    fun loginWith(strategy: SSOTokenStrategy) = loginWith { strategy }

    private fun loginWith(strategy: () -> SSOTokenStrategy) {
        viewModelScope.launch {
            loading.emit(true)
            val provision = provisionState.current() ?: provisionRepository.loadProvision()
            authenticate(strategy(), provision?.session ?: SessionProperties(null, null, null))
            loading.emit(false)
        }
    }

    /** The server refused the sign-in: its error code, else its message, else the generic error. */
    protected suspend fun handleAuthFailure(response: AuthenticationResponse) {
        _errors.emit(
            response.errorCode?.let { translator.translateWithCode(ERROR_KEY, it) }
                ?: response.message
                ?: translator.translate(ERROR_KEY)
        )
    }

    /** A call failed or answered nothing. */
    protected suspend fun handleFailure(result: Result<*>) {
        _errors.emit(result.error?.message ?: translator.translate(ERROR_KEY))
    }

    companion object {
        const val ERROR_KEY = "sg.ui.error.login"
    }
}
