package app.di.viewmodel;

import vd.a_2;

import factory.ViewModelFactory;

/**
 * Sets the activity's factory field, replacing any earlier value.
 */
public final class ViewModelActivityInjector {
  private a_2<ViewModelFactory> viewModelFactoryProvider;

  public static void injectViewModelFactory(ViewModelActivity viewModelActivity,
      ViewModelFactory viewModelFactory) {
    viewModelActivity.viewModelFactory = viewModelFactory;
  }
}
