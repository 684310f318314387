package app.glide.loaders;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

import l6.h_2;

import s6.g_2;
import s6.n_2;
import s6.o_2;
import s6.r_2;

/**
 * Adapts java.net.URL models by delegating to a loader for g_2 models.
 */
public class UrlLoader implements n_2<URL, InputStream> {

  private final n_2<g_2, InputStream> glideUrlLoader;

  public UrlLoader(n_2<g_2, InputStream> glideUrlLoader) {
    this.glideUrlLoader = glideUrlLoader;
  }

  @Override
  public n_2.a_2<InputStream> b(@NonNull URL model, int width, int height,
      @NonNull h_2 options) {
    // Wraps each URL in a new g_2 and passes the same size and options to the delegate.
    return glideUrlLoader.b(new g_2(model), width, height, options);
  }

  @Override
  public boolean a(@NonNull URL model) {
    return true;
  }

  /**
   * Factory for {@link UrlLoader}s.
   */
  public static class Factory implements o_2<URL, InputStream> {

    @Override
    @NonNull
    public n_2<URL, InputStream> c(
        r_2 multiFactory) {
      // The delegate is looked up from multiFactory by the g_2 and InputStream types each time a
      // loader is built.
      return new UrlLoader(
          multiFactory.d(g_2.class, InputStream.class));
    }

    @Override
    public void a() {
    }
  }
}
