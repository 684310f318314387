/*
 * Base activity that keeps per-screen analytics values behind the AmplitudeParams getters and
 * setters, and reports screen transitions. onCreate injects dependencies and reads the "prev_page"
 * intent extra. sendScreenEvent then sends that value as the destination, along with this
 * activity's screen name, to the application's screen tracker. A separate AmplitudeParams object
 * can also be attached and read back; it is stored apart from this activity's own fields.
 */
package app.analytics

import amplitude.AmplitudeParams
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.ExApplication
import utils.ActivityUtils

abstract class BaseAnalyticsActivity : AppCompatActivity(), AmplitudeParams {

   /**
    * Set only through setPreviousPage. It is separate from previousScreenName, which comes from
    * the launching intent.
    */
   private var previousPage: String? = null
   private var amplitudeSearchQuery: String? = null
   private var amplitudeFeedId: String? = null
   private var amplitudeContentPos: String? = null
   private var amplitudeFeedPos: String? = null
   private var amplitudeSearchResultCount: String? = null
   private var amplitudeSearchItemPosition: String? = null
   private var tvApiDiscoveryRowPosition: String? = null

   /**
    * Stays null until onCreate runs, and stays null if the intent has no "prev_page" extra.
    */
   private var previousScreenName: String? = null
   private var amplitudeResultVodCount: String? = null
   /**
    * Optional external AmplitudeParams holder. getAmplitudeParams returns this object, not the
    * activity itself, so it is null unless setAmplitudeParams was called.
    */
   private var amplitudeParamsInterface: AmplitudeParams? = null

   fun getAmplitudeParams(): AmplitudeParams? {
      return this.amplitudeParamsInterface
   }

   override fun setTvApiDiscoveryRowPosition(tvApiDiscoveryRowPosition: String?) {
      this.tvApiDiscoveryRowPosition = tvApiDiscoveryRowPosition
   }

   /**
    * If the activity was started without "prev_page", or this runs before onCreate, the
    * destination is sent as "" rather than null.
    */
   open fun sendScreenEvent() {
      val source = ActivityUtils.getScreenName(this)
      val destination = previousScreenName.orEmpty()
      ExApplication.getAnalytics().getScreenTracker().trackScreen(source, destination)
   }

   fun setAmplitudeParams(amplitudeParamsInterface: AmplitudeParams?) {
      this.amplitudeParamsInterface = amplitudeParamsInterface
   }

   override fun getAmplitudeContentPos(): String? {
      return this.amplitudeContentPos
   }

   override fun setAmplitudeFeedId(amplitudeFeedId: String?) {
      this.amplitudeFeedId = amplitudeFeedId
   }

   override fun setPreviousPage(previousPage: String?) {
      this.previousPage = previousPage
   }

   override fun getAmplitudeSearchQuery(): String? {
      return this.amplitudeSearchQuery
   }

   override fun setAmplitudeContentPos(amplitudeContentPos: String?) {
      this.amplitudeContentPos = amplitudeContentPos
   }

   override fun getAmplitudeResultVodCount(): String? {
      return this.amplitudeResultVodCount
   }

   override fun setAmplitudeFeedPos(amplitudeFeedPos: String?) {
      this.amplitudeFeedPos = amplitudeFeedPos
   }

   override fun getAmplitudeFeedId(): String? {
      return this.amplitudeFeedId
   }

   override fun getAmplitudeFeedPos(): String? {
      return this.amplitudeFeedPos
   }

   override fun getAmplitudeSearchResultCount(): String? {
      return this.amplitudeSearchResultCount
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      // Injection follows super.onCreate, so injected members are not available to code that runs
      // earlier in the superclass.
      ExApplication.getAppComponent().inject(this)
      previousScreenName = intent?.getStringExtra("prev_page")
   }

   override fun getPreviousPage(): String? {
      return this.previousPage
   }

   override fun getAmplitudeSearchItemPosition(): String? {
      return this.amplitudeSearchItemPosition
   }

   override fun getTvApiDiscoveryRowPosition() = tvApiDiscoveryRowPosition
}
