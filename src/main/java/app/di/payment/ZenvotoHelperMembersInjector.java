/*
 * Writes the given PushZenvotoHelper straight into a PackageSelectionFragment's zenvotoHelper
 * field, replacing any earlier value; the static method holds no state.
 */
package app.di.payment;

import javax.inject.Provider;
import app.zenvoto.PushZenvotoHelper;


public final class ZenvotoHelperMembersInjector {
  private Provider<PushZenvotoHelper> zenvotoHelperProvider;

  public static void injectZenvotoHelper(PackageSelectionFragment packageSelectionFragment,
      PushZenvotoHelper pushZenvotoHelper) {
    packageSelectionFragment.zenvotoHelper = pushZenvotoHelper;
  }
}
