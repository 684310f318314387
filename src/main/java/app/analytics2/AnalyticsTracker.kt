/*
 * Defines the analytics contract the app calls for screens, assets, playback, ads, subscriptions,
 * login and errors. Every track call takes plain strings, flags or model objects and returns
 * nothing, and how each call is recorded is left to implementations. The only method with a body,
 * getAuthFunctionName, maps an AuthenticationFunction to an event name. Two nested enums supply
 * fixed strings for recording types and web page types.
 */
package app.analytics2

import ads.AdProgress
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

interface AnalyticsTracker{
    /**
     * params defaults to null, so trackEvent("x") compiles without passing a map.
     */
    fun trackEvent(name:String, params:Map<String, String>? = null)
    fun trackSimpleEvent(name:String)
    fun trackEventWithParams(name:String, additionalParams:Map<String, String>? = null)
    fun trackParams(params:Map<String, String>)
    fun trackParam(param:String)
    fun trackAction(action:String)
    fun trackProfileOpen()
    fun trackHomeOpen()
    fun trackSettingsOpen()
    fun trackEpgOpen()
    fun trackLoginState(isLoggedIn:Boolean)
    fun trackUserInfo(userInfoModel: UserInfoModel)
    fun trackFocus()
    fun trackFeedPageView(pageId:String, feedID:String)
    /**
     * isNav defaults to false, and the positions are passed as strings, so any numeric formatting
     * happens at the call site.
     */
    fun trackDiscoveryAssetClicked(pageId:String, feedID:String, title:String, feedPos:String, assetPos:String, isNav:Boolean = false)
    fun trackPageView(pageId:String)
    fun trackAssetPageView(pageId:String, assetTitle:String, seriesTitle:String, genres:String)
    fun trackAssetDetails(pageId:String, assetTitle:String, seriesTitle:String)
    fun trackAssetInfo(pageId:String, assetTitle:String, seriesTitle:String)
    fun trackAssetPreview(pageId:String, assetTitle:String, seriesTitle:String)
    fun trackAssetState(pageId:String, state: Boolean, assetTitle:String)
    fun trackAssetType(pageId:String, state: Boolean, assetType : AssetType, assetTitle:String)
    /**
     * recType takes one of the nested NpvrType values, whose typeName gives the string form.
     */
    fun trackRecommendation(recType:NpvrType, pageId:String, state: Boolean, assetTitle:String)
    fun trackSeasonSelected(season:String, seriesId:String, seriesTitle:String)
    fun trackContentOwner(assetTitleWithType:String, owner:String)
    fun trackFilter(filterPageName:String, pageId:String, filter:String)
    fun trackPageExit()
    fun trackAvatarSelected(avatarId:String)
    fun trackPackageSelected(packageId:String, planId:String)
    fun trackAdProgress(adId:String, progress: AdProgress)
    fun trackAdClick(adId:String)
    fun trackAdSkipped()
    fun trackAdEnd()
    fun trackPlaybackStart()
    fun trackCellularBlock(isCellularBlocked: Boolean)
    fun trackPlaybackException(e: Exception, contentId:String, type:String)
    /**
     * contentOwner defaults to null but sits before required parameters, so a caller that omits it
     * must pass seriesTitle and contentGenre by name.
     */
    fun trackPlayerEvent(eventName:String, pageId:String, startingPoint: PlayerStartingPoint, type:String, assetTitle:String, contentOwner:String? = null, seriesTitle:String, contentGenre:String)
    fun trackTrackSelection(pageId:String, assetTitle:String, owner:String, audioOption:String, subtitleOption:String)
    fun trackQualityChange(pageId:String, quality:String)
    fun trackVolumeLevel(level: Int)
    fun trackCast(castType:String, pageId:String)
    fun trackPlayButton(pageId:String, assetTitle:String, seriesTitle:String)
    fun trackPageOpen(pageId:String)
    fun trackPageClose(pageId:String)
    fun trackPageRelogin(pageId:String)
    fun trackOptionSelected(pageId:String, option:String)
    fun trackPackageView(pageId:String)

    /**
     * pageId defaults to null, so trackWebPage(PageType.TERMS) is a valid call.
     */
    fun trackWebPage(type: PageType, pageId:String? = null)
    fun trackKidsMode(isKids: Boolean)
    fun trackSession(state:Boolean)
    fun trackThrowable(throwable:Throwable)
    /**
     * errorCode defaults to null for download errors that carry no code.
     */
    fun trackDownloadError(assetTitle:String, seriesTitle:String, errorCode:String? = null)
    fun trackPageError(pageId:String, errorCode:String, messageDesc:String)
    fun trackErrorMessage(message:String)
    fun trackInfoMessage(message:String)
    fun trackMessageShown(title:String, message_type:String, from:String)
    fun trackScreenTitle(title:String)
    /**
     * id is optional but comes before the required pageId, so omitting it needs the named form
     * trackSwipeZap(pageId = ...).
     */
    fun trackSwipeZap(id: String? = null, pageId: String)

    fun trackSearch(query: String)

    fun trackPlayerReady()

    fun trackAppLaunch()

    fun trackStart()

    fun trackPackage(packageId: String)

    fun trackPackageOpen(packageId: String)

    fun trackLoginOption(selectedLogin: String, pageId: String)

    fun trackPlanSelected(packageId: String, planId: String, pageId: String)

    fun trackSubscribeStart()

    fun trackRetry()

    fun trackSkip()

    fun trackCheckoutStart()

    fun trackSubscriptionView()

    fun trackSignupStart()

    fun trackLoginStart()

    fun trackLogOut()

    fun trackAutoPlay(autoStart: Boolean)

    fun trackPlayerOpen()

    fun trackPlayerClose()

    fun trackVideoStart()

    fun trackVideoEnd()

    fun trackAssetOpen(assetTitle: String)

    fun trackAssetStart(assetTitle: String, owner: String, seriesTitle: String)

    fun trackAssetEnd(assetTitle: String, seriesTitle: String, genres: String)

    fun trackToggleState(checked: Boolean)

    fun trackUserType(userType: String)

    fun trackLoginMethod(isByPhoneNumber: Boolean)

    fun trackLogOutDone()

    fun trackProfileDeleteStart()

    fun trackProfileDeleteDone()

    fun trackProfileDeleteCancel()

    fun trackAssetWatched(pageId: String, assetTitle: String, seriesTitle: String)

    /** Returns the name of [authFunction] used in authentication events, or null if it has none. */
    fun getAuthFunctionName(authFunction: AuthenticationFunction): String? {
        // Register and SimpleSignup both give "create", and Login gives "signin". Voucher, like
        // every other value, yields null, whereas authEventPrefix in AnalyticsUtils does map
        // Voucher, so the two mappings differ.
        return when(authFunction){
            AuthenticationFunction.Register, AuthenticationFunction.SimpleSignup -> "create"
            AuthenticationFunction.Login -> "signin"
            else -> null
        }
    }

    /**
     * Each constant carries its exact string in typeName, e.g. SERIE_NPVR.typeName is
     * "serie_NPVR". Renaming a constant leaves that string unchanged.
     */
    enum class NpvrType(val typeName: String){
        SINGLE_NPVR("single_NPVR"),
        SERIE_NPVR("serie_NPVR")
    }

    /**
     * typeName is the string form of each web page kind, e.g. POLICY maps to "privacypol". The
     * constant names and strings do not always match, so use typeName rather than name.
     */
    enum class PageType(val typeName: String){
        SUBSCRIPTION("subscription"),
        POLICY("privacypol"),
        TERMS("terms"),
        OPEN_SOURCE_LIBS("opensource"),
        SELF_CARE_PAGE("self_care")
    }
}
