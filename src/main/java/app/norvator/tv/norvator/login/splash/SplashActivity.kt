package app.norvator.tv.norvator.login.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.deeplink.launch.LaunchModel
import app.cache.CacheCleaner
import app.deeplink.DeepLinkManager
import app.di.tv.LogOutEvent
import app.di3.AppDependencies
import app.di3.Translator
import app.events.ZenvotoEvent
import app.factory.config.ProvisionRepository
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.consumable.Consumable
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.playback.CanPlayAsset
import app.prefs.AppPreferences
import app.zenvoto.PushZenvotoHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import translations.TranslationsUseCase

/**
 * The launcher: takes the deep link the app was opened with, then opens the home screen when a
 * session is stored and the login path when none is.
 */
class SplashActivity : AppCompatActivity() {

    /** Written by SplashActivityMembersInjector.injectDataProvider, so it stays a public field. */
    @JvmField
    var dataProvider: AppDependencies? = null

    lateinit var sharedPrefs: AppPreferences
    lateinit var translator: Translator
    lateinit var canPlayAsset: CanPlayAsset
    lateinit var zenvotoHelper: PushZenvotoHelper
    lateinit var cacheCleaner: CacheCleaner
    lateinit var zenvotoEventFlow: MutableStateFlow<Consumable<ZenvotoEvent>?>
    lateinit var logOutEvent: LogOutEvent
    lateinit var deepLinkManager: DeepLinkManager
    lateinit var provisionRepository: ProvisionRepository
    lateinit var translationsUseCase: TranslationsUseCase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().inject(this)
        // A push that opened the app and names an asset is opened by home as a deep link to it.
        val pushAsset = zenvotoEventFlow.value?.consume()?.takeIf { it.name == EVENT_OPEN_ASSET }?.payload?.get(TVApiMainActivity.PARAM_ASSET)
        deepLinkManager.setDeepLink(intent?.data ?: pushAsset?.let { Uri.Builder().appendQueryParameter(TVApiMainActivity.PARAM_ASSET, it).build() })
        val launch = deepLinkManager.launchModel(intent?.data)
        // The texts of every screen come from the translation API: load them before the first one.
        lifecycleScope.launch {
            translationsUseCase.load(sharedPrefs.languageCode ?: translationsUseCase.currentLanguage())
            openNextScreen(launch)
        }
    }

    private fun openNextScreen(launch: LaunchModel) {
        val next = if (sharedPrefs.hasCachedSession()) TVApiMainActivity::class.java else LoginActivity::class.java
        val intent = Intent(this, next)
        // The login path completes the link's sign-in redirect (LoginActivity reads it as its data).
        if (next == LoginActivity::class.java) intent.data = launch.redirectUrl?.let(Uri::parse)
        startActivity(intent)
        finish()
    }

    companion object {
        /** The marketing event (push data "event") that opens the asset named by its "asset" field. */
        const val EVENT_OPEN_ASSET = "open_asset"
    }
}
