package app.deeplink.launch

import app.deeplink.DeepLinkManager
import app.di3.AppDependencies
import app.di3.UserInfo
import app.flavor.FlavorConstants
import messaging.MessageQueue
import network.NetworkReceiver
import app.norvator.tv.norvator.ExApplication
import payment.PaymentManager
import app.tvapi.BaseUrlHelper
import auth.session.AuthenticationApi2

/**
 * The services a launch works with, in the order [ApiServiceFactory] passes them. Nothing in the
 * app asks it for anything yet, so it only holds them.
 */
class ApiService(
    private val authenticationApi: AuthenticationApi2,
    private val dp: AppDependencies,
    private val versionCode: Int,
    private val deepLinkManager: DeepLinkManager,
    private val flavorConstants: FlavorConstants,
    private val paymentManager: PaymentManager,
    private val userInfo: UserInfo,
    private val networkReceiver: NetworkReceiver,
    private val baseUrlHelper: BaseUrlHelper,
    private val endpoint: String,
    private val messageQueue: MessageQueue,
    private val application: ExApplication
)
