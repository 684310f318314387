/*
 * Supplies a String computed by AppModule.getAppName from the Application. get() resolves the
 * Application through its provider on each call and hands it to the static provideAppId, which
 * throws NullPointerException instead of returning a null name.
 */
package app.di3;

import android.app.Application;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppIdFactory implements Provider<String> {
  private final AppModule module;
  private final Provider<Application> applicationProvider;

  public AppIdFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static AppIdFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new AppIdFactory(module, applicationProvider);
  }

  public static String provideAppId(AppModule module, Application context) {
    return Preconditions.checkNotNullFromProvides(module.getAppName(context));
  }

  @Override
  public String get() {
    return provideAppId(module, applicationProvider.get());
  }
}
