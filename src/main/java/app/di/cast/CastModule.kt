package app.di.cast

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import app.cast.CastDevicesRepository
import app.cast.CastState
import app.cast.options.CastOptions2
import app.di3.Translator
import app.flavor.FlavorConstants
import app.prefs.AppPreferences
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import mirror.MirrorHandler

/**
 * Google Cast bindings: availability flags, CastContext, media-route discovery, cast state and the
 * stop-marker event stream of the cast receiver.
 */
class CastModule(
    private val receiverAppId: String = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID
) {

    /** True when Google Play Services (needed by the Cast SDK) are usable on this device. */
    fun provideApplicationFlag(application: Application): Boolean = try {
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS
    } catch (e: Exception) {
        // An app built without the Play Services version tag (or a device without them) has none.
        false
    }

    /** Cast is offered only when the flavor enables it and names a receiver application. */
    fun isFlavorChromecastEnabled(flavorConstants: FlavorConstants): Boolean =
        flavorConstants.isChromecastEnabled() && flavorConstants.getChromecastReceiverAppId().isNotBlank()

    /** The flavor's own Cast switch, regardless of receiver configuration. */
    fun provideFlavorFlag(flavorConstants: FlavorConstants): Boolean = flavorConstants.isChromecastEnabled()

    /**
     * The shared CastContext, or null when Cast is disabled or the SDK cannot start (no Play
     * Services, missing options provider).
     */
    fun provideCastContext(application: Application, isChromecastEnabled: Boolean): CastContext? {
        if (!isChromecastEnabled || !provideApplicationFlag(application)) return null
        return try {
            CastContext.getSharedInstance(application)
        } catch (e: Exception) {
            Log.e(TAG, "CastContext unavailable", e)
            null
        }
    }

    fun provideCastOptions(): CastOptions2 = CastOptions2()

    fun provideCastState(repository: CastDevicesRepository): LiveData<CastState> = repository.castState()

    fun provideMediaRouteSelector(sharedPrefs: AppPreferences): MediaRouteSelector {
        val selector = MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(receiverAppId))
            .build()
        if (sharedPrefs.isChromecastLogEnabled()) Log.d(TAG, "Media route selector: $selector")
        return selector
    }

    fun provideMediaRouter(application: Application): MediaRouter = MediaRouter.getInstance(application)

    fun provideSessionTracker(application: Application, translator: Translator, flavorConstants: FlavorConstants): MirrorHandler =
        MirrorHandler(application, translator, isFlavorChromecastEnabled(flavorConstants))

    private companion object {
        const val TAG = "CastModule"
    }
}
