/*
 * Builds ApiService objects from twelve providers. create wraps the providers in a factory, get
 * pulls one value from each provider and passes them to newInstance, and newInstance calls the
 * ApiService constructor with the same twelve arguments in the same order. Nothing is cached here:
 * every get call resolves all twelve providers again and constructs a fresh ApiService, so any
 * sharing of instances has to come from the providers themselves.
 */
package app.deeplink.launch;

import javax.inject.Provider;
import app.norvator.tv.norvator.ExApplication;

import app.flavor.FlavorConstants;

import messaging.MessageQueue;

import network.NetworkReceiver;

import app.deeplink.DeepLinkManager;

import payment.PaymentManager;

import app.tvapi.BaseUrlHelper;

import auth.session.AuthenticationApi2;

import app.di3.UserInfo;
import app.di3.AppDependencies;

public final class ApiServiceFactory implements Provider<ApiService> {
  private final Provider<auth.session.AuthenticationApi2> authenticationApiProvider;

  private final Provider<app.di3.AppDependencies> dpProvider;

  /**
   * Supplies a boxed Integer that newInstance takes as an int; a null from this provider makes the
   * unboxing in get throw NullPointerException before any ApiService is built.
   */
  private final Provider<Integer> versionCodeProvider;

  private final Provider<app.deeplink.DeepLinkManager> deepLinkManagerProvider;

  private final Provider<app.flavor.FlavorConstants> flavorConstantsProvider;

  private final Provider<payment.PaymentManager> paymentManagerProvider;

  private final Provider<app.di3.UserInfo> userInfoProvider;

  private final Provider<network.NetworkReceiver> networkReceiverProvider;

  private final Provider<app.tvapi.BaseUrlHelper> baseUrlHelperProvider;

  /**
   * Plain String provider with no qualifier in its type, so which string arrives depends only on
   * the provider passed in when the factory was created.
   */
  private final Provider<String> endpointProvider;

  private final Provider<messaging.MessageQueue> messageQueueProvider;

  private final Provider<ExApplication> applicationProvider;

  /**
   * Only stores the providers; nothing is fetched until get runs, so building the factory does not
   * touch any dependency.
   */
  public ApiServiceFactory(
      Provider<auth.session.AuthenticationApi2> authenticationApiProvider,
      Provider<AppDependencies> dpProvider, Provider<Integer> versionCodeProvider,
      Provider<app.deeplink.DeepLinkManager> deepLinkManagerProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<payment.PaymentManager> paymentManagerProvider,
      Provider<app.di3.UserInfo> userInfoProvider,
      Provider<NetworkReceiver> networkReceiverProvider,
      Provider<app.tvapi.BaseUrlHelper> baseUrlHelperProvider,
      Provider<String> endpointProvider, Provider<MessageQueue> messageQueueProvider,
      Provider<ExApplication> applicationProvider) {
    this.authenticationApiProvider = authenticationApiProvider;
    this.dpProvider = dpProvider;
    this.versionCodeProvider = versionCodeProvider;
    this.deepLinkManagerProvider = deepLinkManagerProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.paymentManagerProvider = paymentManagerProvider;
    this.userInfoProvider = userInfoProvider;
    this.networkReceiverProvider = networkReceiverProvider;
    this.baseUrlHelperProvider = baseUrlHelperProvider;
    this.endpointProvider = endpointProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Static entry point equivalent to the constructor, keeping the same argument order.
   */
  public static ApiServiceFactory create(
      Provider<auth.session.AuthenticationApi2> authenticationApiProvider,
      Provider<AppDependencies> dpProvider, Provider<Integer> versionCodeProvider,
      Provider<app.deeplink.DeepLinkManager> deepLinkManagerProvider,
      Provider<FlavorConstants> flavorConstantsProvider,
      Provider<payment.PaymentManager> paymentManagerProvider,
      Provider<app.di3.UserInfo> userInfoProvider,
      Provider<NetworkReceiver> networkReceiverProvider,
      Provider<app.tvapi.BaseUrlHelper> baseUrlHelperProvider,
      Provider<String> endpointProvider, Provider<MessageQueue> messageQueueProvider,
      Provider<ExApplication> applicationProvider) {
    return new ApiServiceFactory(authenticationApiProvider, dpProvider, versionCodeProvider, deepLinkManagerProvider, flavorConstantsProvider, paymentManagerProvider, userInfoProvider, networkReceiverProvider, baseUrlHelperProvider, endpointProvider, messageQueueProvider, applicationProvider);
  }

  /**
   * Direct construction path for values that are already resolved, usable when a caller holds
   * every dependency and needs no providers.
   */
  public static ApiService newInstance(AuthenticationApi2 authenticationApi,
      AppDependencies dp, int versionCode, DeepLinkManager deepLinkManager,
      FlavorConstants flavorConstants, PaymentManager paymentManager, UserInfo userInfo,
      NetworkReceiver networkReceiver, BaseUrlHelper baseUrlHelper, String endpoint,
      MessageQueue messageQueue, ExApplication application) {
    return new ApiService(authenticationApi, dp, versionCode, deepLinkManager, flavorConstants, paymentManager, userInfo, networkReceiver, baseUrlHelper, endpoint, messageQueue, application);
  }

  @Override
  public ApiService get() {
    // Java evaluates arguments left to right, so the providers are asked in declaration order,
    // authenticationApi first and application last; if one throws, the providers after it are not
    // called and no ApiService is made.
    return newInstance(authenticationApiProvider.get(), dpProvider.get(), versionCodeProvider.get(), deepLinkManagerProvider.get(), flavorConstantsProvider.get(), paymentManagerProvider.get(), userInfoProvider.get(), networkReceiverProvider.get(), baseUrlHelperProvider.get(), endpointProvider.get(), messageQueueProvider.get(), applicationProvider.get());
  }
}
