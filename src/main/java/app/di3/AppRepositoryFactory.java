/*
 * Builds the AppDependencies object by forwarding ten collaborators to
 * AppModule.provideAppDataProvider: the Application, flavor constants, preferences, logging
 * interceptor, device info, push helper, client config, settings, login controller and session
 * handler. The factory holds one Provider per collaborator and resolves them only when get() is
 * called, so constructing it creates no dependency. The static create and provideAppRepository let
 * callers either wrap providers or supply ready instances.
 */
package app.di3;

import analytics.AmplitudeSessionHandler;
import android.app.Application;
import app.zenvoto.PushZenvotoHelper;
import app.factory.config.ClientConfig;
import app.prefs.AppPreferences;
import app.tvapi.DeviceInfo2;
import dagger.internal.Preconditions;
import app.flavor.FlavorConstants;
import javax.inject.Provider;
import app.network.LoggingInterceptor;
import manager.SettingsManager;

public final class AppRepositoryFactory implements Provider<AppDependencies> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<FlavorConstants> flavorConstantsKtProvider;
  private final Provider<AppPreferences> sharedPreferencesHelperProvider;
  private final Provider<LoggingInterceptor> loggingInterceptorProvider;
  private final Provider<DeviceInfo2> requestsHelperProvider;
  private final Provider<PushZenvotoHelper> zenvotoHelperProvider;
  private final Provider<ClientConfig> provisionProvider;
  private final Provider<SettingsManager> settingsManagerProvider;
  /**
   * The LoginController comes from another binding; HomeRepositoryFactory in this package is a
   * Provider<LoginController>, so building AppDependencies can also trigger that factory's module
   * call.
   */
  private final Provider<LoginController> loginProvider;
  private final Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider;

  /**
   * Arguments are stored without checks; a null provider only fails later, when get() dereferences
   * it.
   */
  public AppRepositoryFactory(AppModule module,
      Provider<Application> applicationProvider,
      Provider<FlavorConstants> flavorConstantsKtProvider,
      Provider<AppPreferences> sharedPreferencesHelperProvider,
      Provider<LoggingInterceptor> loggingInterceptorProvider,
      Provider<DeviceInfo2> requestsHelperProvider,
      Provider<PushZenvotoHelper> zenvotoHelperProvider,
      Provider<ClientConfig> provisionProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<LoginController> loginProvider,
      Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.requestsHelperProvider = requestsHelperProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this.provisionProvider = provisionProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.loginProvider = loginProvider;
    this.amplitudeSessionHandlerProvider = amplitudeSessionHandlerProvider;
  }

  public static AppRepositoryFactory create(AppModule module,
      Provider<Application> applicationProvider,
      Provider<FlavorConstants> flavorConstantsKtProvider,
      Provider<AppPreferences> sharedPreferencesHelperProvider,
      Provider<LoggingInterceptor> loggingInterceptorProvider,
      Provider<DeviceInfo2> requestsHelperProvider,
      Provider<PushZenvotoHelper> zenvotoHelperProvider,
      Provider<ClientConfig> provisionProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<LoginController> loginProvider,
      Provider<AmplitudeSessionHandler> amplitudeSessionHandlerProvider) {
    return new AppRepositoryFactory(module, applicationProvider, flavorConstantsKtProvider, sharedPreferencesHelperProvider, loggingInterceptorProvider, requestsHelperProvider, zenvotoHelperProvider, provisionProvider, settingsManagerProvider, loginProvider, amplitudeSessionHandlerProvider);
  }

  /**
   * Each of the ten value parameters has a distinct type, so a misordered argument list fails to
   * compile instead of passing the wrong object.
   */
  public static AppDependencies provideAppRepository(AppModule module,
      Application context,
      FlavorConstants flavorConstantsKt,
      AppPreferences sharedPreferencesHelper,
      LoggingInterceptor loggingInterceptor,
      DeviceInfo2 requestsHelper,
      PushZenvotoHelper zenvotoHelper,
      ClientConfig provision,
      SettingsManager settingsManager,
      LoginController loginController,
      AmplitudeSessionHandler amplitudeSessionHandler) {
    // A null from provideAppDataProvider surfaces here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideAppDataProvider(context, flavorConstantsKt, sharedPreferencesHelper, loggingInterceptor, requestsHelper, zenvotoHelper, provision, settingsManager, loginController, amplitudeSessionHandler));
  }

  @Override
  public AppDependencies get() {
    // Each call resolves all ten providers in declaration order before delegating. An exception
    // from an earlier provider stops the later ones from being asked, and the module gets fresh
    // lookups every time.
    return provideAppRepository(module, applicationProvider.get(), flavorConstantsKtProvider.get(), sharedPreferencesHelperProvider.get(), loggingInterceptorProvider.get(), requestsHelperProvider.get(), zenvotoHelperProvider.get(), provisionProvider.get(), settingsManagerProvider.get(), loginProvider.get(), amplitudeSessionHandlerProvider.get());
  }
}
