/*
 * Fills two fields of a ViewModelHost, its ViewModelFactory and its preferred-locale StateFlow,
 * with one static setter each. The setters are independent, so they may run in any order, and each
 * simply overwrites its field.
 */
package app.di.viewmodel;

import javax.inject.Provider;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;


import factory.ViewModelFactory;

public final class ViewModelHostInjector {
  private Provider<StateFlow<Locale>> preferredLocaleProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  public static void injectViewModelFactory(ViewModelHost viewModelHost,
      ViewModelFactory viewModelFactory) {
    viewModelHost.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferredLocale(ViewModelHost viewModelHost,
      StateFlow<Locale> preferredLocale) {
    viewModelHost.preferredLocale = preferredLocale;
  }
}
