package app.injection.player;

import app.di3.AppDependencies;

public final class DataRepositoryFactory implements vd.a_2<se.w_2> {
  private final PlaybackControllerModule module;

  private final vd.a_2<AppDependencies> dpProvider;

  public DataRepositoryFactory(PlaybackControllerModule module,
      vd.a_2<AppDependencies> dpProvider) {
    this.module = module;
    this.dpProvider = dpProvider;
  }

  public static DataRepositoryFactory create(PlaybackControllerModule module,
      vd.a_2<AppDependencies> dpProvider) {
    return new DataRepositoryFactory(module, dpProvider);
  }

  /**
   * Returns the se.w_2 built by createLoggingInterceptor. AppDependencies is its only input and is
   * resolved again on each get().
   */
  public static se.w_2 provideDataRepository(PlaybackControllerModule instance,
      AppDependencies dp) {
    return mc.e_2.e(instance.createLoggingInterceptor(dp));
  }

  @Override
  public se.w_2 get() {
    return provideDataRepository(module, dpProvider.get());
  }
}
