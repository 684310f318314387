package usecase

import android.app.Activity

/**
 * Steps shared by the login screens.
 */
object LogInUseCase {

    /**
     * Leaves a login screen without logging in: the caller gets RESULT_CANCELED and the screen
     * slides out the way it came in.
     */
    @JvmStatic
    fun goBack(activity: Activity) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }
}
