/*
 * Creates Cache objects. One shared CacheProvider is reached through getInstance, while each get()
 * or createDefault call builds a new Cache.
 */
package app.provider;

import javax.inject.Provider;

public final class CacheProvider implements Provider<Cache> {
  /**
   * The JVM initializes this holder class only on the first getInstance call, so INSTANCE is
   * created lazily and exactly once.
   */
  private static final class InstanceHolder {
    private static final CacheProvider INSTANCE = new CacheProvider();
  }

  public static CacheProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static Cache createDefault() {
    return new Cache();
  }

  @Override public Cache get() {
    return createDefault();
  }
}
