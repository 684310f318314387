/*
 * Blocks the app until it is updated. The screen shows a translated message and a button that
 * opens the store listing for this package. Each resume runs a LogInUseCase check with a fixed
 * argument, and when that check fails the screen opens SplashActivity and finishes itself. The
 * store link tries the market URI first and falls back to the web URL when no activity handles it.
 */
package app.norvator.tv.norvator.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.analytics.BaseAnalyticsActivity as BaseActivity
import com.google.android.material.button.MaterialButton
import app.analytics2.EventContext
import app.norvator.tv.norvator.R
import session.LogInUseCase
import app.di3.Translator

class ForceUpdateActivity : BaseActivity(), EventContext {

    companion object {
        private const val GOOGLE_PLAY_URI = "market://details?id="
        private const val GOOGLE_PLAY_WEB_URI = "https://play.google.com/store/apps/details?id="
    }

    override val eventName: String get() {
        return "force_update_page"
    }

    /**
     * Set by the injection in onCreate and read right after, when the button and message text are
     * filled.
     */
    lateinit var translator: Translator

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so translator is ready before setContentView and
        // the translate calls.
        ExApplication.component().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_force_update)
        val button: MaterialButton = findViewById(R.id.update_button)
        button.setOnClickListener { openPlayStore() }
        button.text = translator.translateFormatted("sg.ui.google.play.link")
        val text: TextView = findViewById(R.id.update_message)
        text.text = translator.translateFormatted("sg.ui.message.forced_update")
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from the store, so the screen is dropped
        // as soon as the check returns false.
        if (!LogInUseCase(ExApplication.session()).check(1734446429)) {
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun openPlayStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_URI + packageName)))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_WEB_URI + packageName)))
        }
    }
}
