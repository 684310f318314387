/*
 * Writes the supplied ViewModelFactory into a ViewModelActivity's viewModelFactory field through
 * one stateless static method, replacing any earlier value.
 */
package app.di.viewmodel;


import javax.inject.Provider;
import factory.ViewModelFactory;

public final class ViewModelActivityInjector {
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  public static void injectViewModelFactory(ViewModelActivity viewModelActivity,
      ViewModelFactory viewModelFactory) {
    viewModelActivity.viewModelFactory = viewModelFactory;
  }
}
