package login

import android.app.Activity
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.analytics2.EventContext
import app.di3.Translator
import loginflow.LoginView
import javax.inject.Inject

/**
 * Base of the login screens (pairing code, user name and password). It sets the layout and the
 * title, builds the presenter for the screen, then lets the subclass bind its views in
 * [initViews]. Results arrive through [LoginView]: success closes the screen with RESULT_OK,
 * a failure shows the screen's error.
 */
abstract class BaseLoginActivity : AppCompatActivity(), LoginView, EventContext {

    @Inject
    lateinit var translations: Translator

    @Inject
    lateinit var presenterFactory: LoginPresenter.Factory

    lateinit var presenter: LoginPresenter
        private set

    lateinit var model: LoginModel
        private set

    private var loading = false

    abstract fun getLayoutId(): Int

    abstract fun getPageName(): String

    abstract fun getScreenTitle(): String

    abstract fun initViews()

    abstract fun showError()

    override val eventName: String
        get() = getPageName()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as LoginInjector).inject(this)
        model = LoginModel.from(intent)
        presenter = presenterFactory.create(this)
        setContentView(getLayoutId())
        title = getScreenTitle()
        initViews()
    }

    override fun onDestroy() {
        if (this::presenter.isInitialized) presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * One-line input whose keyboard shows a done action and, on TV, stays out of full-screen
     * extract mode so the form remains visible. A null field is ignored.
     */
    fun setupEditText(editText: EditText?) {
        editText ?: return
        editText.isSingleLine = true
        editText.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        if (editText.inputType == InputType.TYPE_NULL) {
            editText.inputType = InputType.TYPE_CLASS_TEXT
        }
    }

    /**
     * While loading, every view of the form is disabled so a code or password cannot be sent twice.
     */
    override fun setLoading(loading: Boolean) {
        this.loading = loading
        findViewById<ViewGroup>(android.R.id.content)?.let { setEnabledRecursively(it, !loading) }
    }

    fun isLoading(): Boolean = loading

    /**
     * Code that identifies this device to the pairing service: the one the caller passed, else the
     * device's Android id.
     */
    override fun getPairingCode(): String =
        intent?.getStringExtra(EXTRA_PAIRING_CODE)
            ?: Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    override fun onLoginSuccess() {
        setLoading(false)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onLoginError(message: String?) {
        setLoading(false)
        showError()
    }

    private fun setEnabledRecursively(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) setEnabledRecursively(view.getChildAt(i), enabled)
        }
    }

    companion object {
        const val EXTRA_PAIRING_CODE = "key_pairing_code"
    }
}
