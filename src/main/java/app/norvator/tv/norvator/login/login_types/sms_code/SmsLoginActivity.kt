/*
 * Hosts the SMS login flow. The onCreate method sets the layout and places an SmsCodeFragment in
 * the fragment container. If a login result comes back with request code 3 and RESULT_OK, the
 * activity passes RESULT_OK to its caller and finishes. The back key pops the fragment back stack
 * while an SmsLoginCodeFragment is present; otherwise it hands control to LogInUseCase.goBack.
 */
package app.norvator.tv.norvator.login.login_types.sms_code

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.analytics2.EventContext
import resources.AnimIds
import app.di2.LayoutIds
import app.di2.ResourceIds
import presentation.InjectionTarget
import app.smslogin.SmsCodeFragment
import app.smslogin.SmsLoginCodeFragment
import usecase.LogInUseCase

class SmsLoginActivity : InjectionTarget(), EventContext {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activitySmsLogin)
        showCodeFragment()
    }

    override fun getPageName(): String {
        return "smsloginc_page"
    }

    private fun showCodeFragment() {
        val fragment1 = SmsCodeFragment()
        val ft = supportFragmentManager.beginTransaction()
        // Sets the custom enter and exit animations, plus the slide animations for popping back.
        ft.setCustomAnimations(AnimIds.animEnter, AnimIds.animExit,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        ft.addToBackStack(null)
        ft.replace(ResourceIds.fragmentContainer, fragment1)
        // The commit is skipped once the activity is destroyed, so the transaction is simply
        // dropped.
        if (!isDestroyed) {
            ft.commit()
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other request code, or a result that is not OK, only reaches the super call.
        if(requestCode == 3 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    companion object {}

    /**
     * The check looks at every fragment currently held by the fragment manager, not only the top
     * one.
     */
    override fun onBackPressed() {
        val anyInstance = supportFragmentManager.fragments.any { it is SmsLoginCodeFragment }
        if(anyInstance) {
            supportFragmentManager.popBackStack()
        }
        else {
            LogInUseCase.goBack(this)
        }
    }


}
