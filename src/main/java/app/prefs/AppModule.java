package app.prefs;

/**
 * Resource ids of the boolean configuration values read at run time.
 */
public final class AppModule {
  /** bool: true when the screen may rotate on phones. */
  public static int allowRotationRes = app.norvator.tv.norvator.R.bool.allowRotation;
  /** bool: true on tablet-sized screens (values-sw600dp). */
  public static int isTablet = app.norvator.tv.norvator.R.bool.isTablet;

  private AppModule() {
  }
}
