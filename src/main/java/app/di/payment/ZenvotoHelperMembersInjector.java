package app.di.payment;

import app.zenvoto.PushZenvotoHelper;

import vd.a_2;

/**
 * Assigns the helper field on the fragment directly.
 */
public final class ZenvotoHelperMembersInjector {
  private a_2<PushZenvotoHelper> zenvotoHelperProvider;

  /**
   * Overwrites any helper already set; null is stored as given.
   */
  public static void injectZenvotoHelper(PackageSelectionFragment packageSelectionFragment,
      PushZenvotoHelper pushZenvotoHelper) {
    packageSelectionFragment.zenvotoHelper = pushZenvotoHelper;
  }
}
