/*
 * Wraps a MemberRepository into a MemberDataAccess through AppModule.provideUserRequest. get()
 * fetches the repository from its provider on each call, and provideDataAccess throws
 * NullPointerException if the module returns null.
 */
package app.di3;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataAccessFactory implements Provider<MemberDataAccess> {
  private final AppModule module;
  private final Provider<MemberRepository> dataAccessProvider;

  public DataAccessFactory(AppModule module, Provider<MemberRepository> dataAccessProvider) {
    this.module = module;
    this.dataAccessProvider = dataAccessProvider;
  }

  public static DataAccessFactory create(AppModule module,
      Provider<MemberRepository> dataAccessProvider) {
    return new DataAccessFactory(module, dataAccessProvider);
  }

  public static MemberDataAccess provideDataAccess(AppModule module, MemberRepository dataAccess) {
    return Preconditions.checkNotNullFromProvides(module.provideUserRequest(dataAccess));
  }

  @Override
  public MemberDataAccess get() {
    // No instance is retained, so two get() calls invoke the module method twice.
    return provideDataAccess(module, dataAccessProvider.get());
  }
}
