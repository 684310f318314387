package activities

import androidx.appcompat.app.AppCompatActivity
import app.di3.Translator
import javax.inject.Inject

/**
 * Activity base giving access to the device-security settings and the translations.
 * The translator is injected by the activity's component before use.
 */
abstract class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var translator: Translator

    private val securitySettings: DeviceSecuritySettings by lazy { DeviceSecuritySettings(applicationContext) }

    open fun getSettings(): DeviceSecuritySettings = securitySettings

    open fun getTranslations(): Translator = translator
}
