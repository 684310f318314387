/*
 * Supplies a LiveData of CastState built by CastModule.provideCastState from a
 * CastDevicesRepository fetched on each get. A null from the module throws NullPointerException
 * through checkNotNullFromProvides.
 */
package app.di.cast;

import androidx.lifecycle.LiveData;

import app.cast.CastDevicesRepository;
import app.cast.CastState;

import dagger.internal.Preconditions;

public final class CastStateLiveDataFactory implements javax.inject.Provider<LiveData<CastState>> {
  private final CastModule module;

  private final javax.inject.Provider<CastDevicesRepository> repositoryProvider;

  public CastStateLiveDataFactory(CastModule module,
      javax.inject.Provider<CastDevicesRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static CastStateLiveDataFactory create(CastModule module,
      javax.inject.Provider<CastDevicesRepository> repositoryProvider) {
    return new CastStateLiveDataFactory(module, repositoryProvider);
  }

  /**
   * The helper's name differs from the module method it calls, provideCastState, so a search for
   * one name does not find the other.
   */
  public static LiveData<CastState> provideCastStateLiveData(CastModule instance,
      CastDevicesRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.provideCastState(repository));
  }

  @Override
  public LiveData<CastState> get() {
    return provideCastStateLiveData(module, repositoryProvider.get());
  }
}
