/*
 * Base fragment that keeps per-screen analytics values behind the AmplitudeParams getters and
 * setters, holds an optional navigation component, and reports back navigation to the screen
 * tracker. onCreate injects dependencies and reads "prev_page" from the fragment arguments.
 * onBackEvent sends that value as the destination, together with the host activity's screen name.
 * Search counts are kept twice: as Int values through searchResultCount and the vod-count
 * accessors, and as String values in the amplitude fields.
 */
package app.analytics

import amplitude.AmplitudeParams
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import utils.ActivityUtils

abstract class BaseAnalyticsFragment : Fragment(), AmplitudeParams {

   private var previousPage: String? = null
   private var amplitudeSearchQuery: String? = null
   private var amplitudeFeedId: String? = null
   private var amplitudeContentPos: String? = null
   private var amplitudeFeedPos: String? = null
   private var amplitudeSearchResultCount: String? = null
   private var amplitudeSearchItemPosition: String? = null
   private var tvApiDiscoveryRowPosition: String? = null
   /**
    * Public Int counterpart of amplitudeSearchResultCount. The two are set independently and are
    * not kept in sync.
    */
   var searchResultCount: Int? = null

   private var searchResultVodCount: Int? = null
   private var previousScreenName: String? = null
   private var amplitudeResultVodCount: String? = null

   /**
    * Null until setNavigationComponent is called. Read it through currentNavigationComponent only
    * after hasNavigationComponent returns true.
    */
   private var navigationComponent: NavigationComponent? = null

   /**
    * Throws instead of returning null, imitating a lateinit property. Callers must set the
    * component first or check hasNavigationComponent.
    */
   val currentNavigationComponent: NavigationComponent
      get() = navigationComponent ?: throw UninitializedPropertyAccessException("lateinit property currentNavigationComponent has not been initialized")

   fun hasNavigationComponent(): Boolean = navigationComponent != null

   fun setNavigationComponent(component: NavigationComponent) {
      navigationComponent = component
   }

   override fun setTvApiDiscoveryRowPosition(tvApiDiscoveryRowPosition: String?) {
      this.tvApiDiscoveryRowPosition = tvApiDiscoveryRowPosition
   }

   /**
    * A non-null forcedId overwrites the stored previous screen for good. For example,
    * onBackEvent("home") stores "home", and a later onBackEvent() also reports "home".
    * requireActivity throws if the fragment is not attached.
    */
   open fun onBackEvent(forcedId: String? = null) {
      previousScreenName = forcedId ?: previousScreenName
      val source = ActivityUtils.getScreenName(requireActivity())
      // A missing "prev_page" argument with no forcedId is sent as an empty destination.
      val destination = previousScreenName.orEmpty()
      ExApplication.getAnalytics().getScreenTracker().trackScreen(source, destination)
   }

   override fun getAmplitudeContentPos(): String? {
      return this.amplitudeContentPos
   }

   override fun setAmplitudeFeedId(amplitudeFeedId: String?) {
      this.amplitudeFeedId = amplitudeFeedId
   }

   fun setSearchResultVodCount(count: Int?) {
      this.searchResultVodCount = count
   }

   override fun setPreviousPage(previousPage: String?) {
      this.previousPage = previousPage
   }

   open fun setAmplitudeResultVodCount(amplitudeResultVodCount: String?) {
      this.amplitudeResultVodCount = amplitudeResultVodCount
   }

   fun getSearchResultVodCount(): Int? {
      return this.searchResultVodCount
   }

   open fun setAmplitudeSearchQuery(amplitudeSearchQuery: String?) {
      this.amplitudeSearchQuery = amplitudeSearchQuery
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

   /**
    * The parameter named searchResultCount fills amplitudeSearchResultCount, not the Int property
    * of the same name.
    */
   open fun setAmplitudeSearchResultCount(searchResultCount: String?) {
      this.amplitudeSearchResultCount = searchResultCount
   }

   override fun getAmplitudeSearchResultCount(): String? {
      return this.amplitudeSearchResultCount
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      ExApplication.getAppComponent().inject(this)
      // If there are no arguments, or they lack "prev_page", previousScreenName stays null until
      // onBackEvent receives a forcedId.
      previousScreenName = arguments?.getString("prev_page")
   }

   override fun getPreviousPage(): String? {
      return this.previousPage
   }

   override fun getAmplitudeSearchItemPosition(): String? {
      return this.amplitudeSearchItemPosition
   }

   override fun getTvApiDiscoveryRowPosition() = tvApiDiscoveryRowPosition
}
