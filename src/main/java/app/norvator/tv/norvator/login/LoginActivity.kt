package app.norvator.tv.norvator.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.di3.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.login.login_types.norvator.DigitLoginActivity

/**
 * The login path's first screen (landing): the sign-in choice. Signing in with the pairing code
 * shown on the TV opens [DigitLoginActivity].
 */
class LoginActivity : AppCompatActivity() {

    lateinit var translator: Translator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().inject(this)
        setContentView(R.layout.activity_login)
        findViewById<TextView>(R.id.login_title).text = translator.translate("sg.ui.signup.signin")
        findViewById<Button>(R.id.login_sign_in).apply {
            text = translator.translate("sg.ui.action.signin")
            setOnClickListener { startActivity(Intent(this@LoginActivity, DigitLoginActivity::class.java)) }
        }
    }

    companion object {
        /** Opens the login path; [clearTask] drops every screen below it (after a logout). */
        @JvmStatic
        fun start(activity: Activity, requestCode: Int, clearTask: Boolean) {
            val intent = Intent(activity, LoginActivity::class.java)
            if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
