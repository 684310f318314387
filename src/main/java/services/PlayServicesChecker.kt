package services

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import flavor.FlavorConstants

/** Whether Google Play Services (needed by the Cast SDK) can be used by this flavor on this device. */
class PlayServicesChecker(private val flavorConstants: FlavorConstants) {

    fun isAvailable(context: Context): Boolean =
        (flavorConstants as? app.flavor.FlavorConstants)?.isChromecastEnabled() != false &&
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
}
