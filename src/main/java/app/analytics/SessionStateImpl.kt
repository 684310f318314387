/*
 * Provides Amplitude session parameters. Session id, the active flag and the time the app went to
 * background are read from and written to SharedPrefs. Feature level and device info come from
 * constructor arguments. App state changes reach the caller by collecting AppStateEvent, with each
 * Boolean passed to a callback.
 */
package app.analytics

import amplitude.AmplitudeSessionParams
import app.di.tv.AppStateEvent
import device.DeviceInfoProvider
import app.prefs.SharedPrefs

class SessionStateImpl(
   private val sharedPrefs: SharedPrefs,
   private val appStateEvent: AppStateEvent,
   private val featureLevel: Int,
   private val deviceInfoProvider: DeviceInfoProvider
) : AmplitudeSessionParams {

   override fun setAmplitudeTimeWentBackground(amplitudeTimeWentBackground: Long) {
      sharedPrefs.setAmplitudeTimeWentBackground(amplitudeTimeWentBackground)
   }

   /**
    * Nullable, following what SharedPrefs returns, so a caller must handle a missing stored time.
    */
   override fun getAmplitudeTimeWentBackground(): Long? {
      return sharedPrefs.getAmplitudeTimeWentBackground()
   }

   override fun getSessionId(): Long {
      return sharedPrefs.getSessionId()
   }

   override fun isSessionActive(): Boolean {
      return sharedPrefs.isSessionActive()
   }

   /**
    * Suspends for as long as the collection of appStateEvent runs. The callback is invoked for
    * each emitted value on the collecting coroutine.
    */
   override suspend fun collectAppState(callback: (Boolean) -> Unit) {
      appStateEvent.collect(BooleanCollector(callback))
   }

   override fun getFeatureLevel(): Int {
      return featureLevel
   }

   override fun setSessionId(sessionId: Long) {
      sharedPrefs.setSessionId(sessionId)
   }

   override fun getDeviceInfo() = deviceInfoProvider.getDeviceInfo()
}
