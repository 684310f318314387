package app.glide.loaders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import l6.h_2;

import s6.g_2;
import s6.m_2;
import s6.n_2;
import s6.o_2;
import s6.r_2;

public class HttpGlideUrlLoader implements n_2<g_2, InputStream> {

  /**
   * Integer option holding the timeout handed to the url fetcher.
   *
   * <p>Default: 2500
   */
  public static final l6.g_2<Integer> TIMEOUT =
      l6.g_2.f(
          "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

  @Nullable
  private final m_2<g_2, g_2> modelCache;

  /**
   * A null cache turns off reuse, and the model is then used as given.
   */
  public HttpGlideUrlLoader(
      @Nullable m_2<g_2, g_2> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public n_2.a_2<InputStream> b(@NonNull g_2 model, int width, int height,
      @NonNull h_2 options) {
    // Reuse an equal cached url if there is one, otherwise cache this one.
    g_2 url = model;
    if (modelCache != null) {
      // Lookups and stores always pass 0 for both dimensions, so the requested width and height
      // never affect which url is reused.
      url = modelCache.a(model, 0, 0);
      if (url == null) {
        modelCache.b(model, 0, 0, model);
        url = model;
      }
    }
    // The fetcher receives the request's value for TIMEOUT.
    int timeout = options.c(TIMEOUT);
    return new n_2.a_2<>(url, new HttpUrlFetcher(url, timeout));
  }

  /**
   * Accepts every url model.
   */
  @Override
  public boolean a(@NonNull g_2 model) {
    return true;
  }

  /**
   * Factory for {@link HttpGlideUrlLoader}s that share one url cache.
   */
  public static class Factory implements o_2<g_2, InputStream> {
    /**
     * One instance per factory, shared by every loader this factory creates.
     */
    private final m_2<g_2, g_2> modelCache = new m_2<>(500L);

    @Override
    @NonNull
    public n_2<g_2, InputStream> c(r_2 multiFactory) {
      return new HttpGlideUrlLoader(modelCache);
    }

    @Override
    public void a() {
      // Do nothing.
    }
  }
}
