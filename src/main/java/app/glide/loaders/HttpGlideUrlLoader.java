/*
 * Turns a GlideUrl into a load job that streams the url's bytes through Glide's HttpUrlFetcher
 * with a configurable timeout. Loaders built by one Factory share a url cache, so equal urls are
 * folded onto one cached instance before fetching.
 */
package app.glide.loaders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {

  /**
   * Integer option holding the timeout handed to the url fetcher.
   *
   * <p>Default: 2500
   */
  public static final com.bumptech.glide.load.Option<Integer> TIMEOUT =
      com.bumptech.glide.load.Option.memory(
          "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

  @Nullable
  private final ModelCache<GlideUrl, GlideUrl> modelCache;

  public HttpGlideUrlLoader(
      @Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
      @NonNull Options options) {
    // Reuse an equal cached url if there is one, otherwise cache this one.
    GlideUrl url = model;
    if (modelCache != null) {
      // Width and height are passed as 0 so the entry depends only on the url; an 800x600 and a
      // 100x100 request for the same url map to the same cached object.
      url = modelCache.get(model, 0, 0);
      if (url == null) {
        modelCache.put(model, 0, 0, model);
        url = model;
      }
    }
    // Options.get falls back to the option's default when no timeout was set, so this reads 2500
    // unless the request overrides it.
    int timeout = options.get(TIMEOUT);
    return new ModelLoader.LoadData<>(url, new HttpUrlFetcher(url, timeout));
  }

  @Override
  public boolean handles(@NonNull GlideUrl model) {
    return true;
  }

  /**
   * Factory for {@link HttpGlideUrlLoader}s that share one url cache.
   */
  public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * Created once per Factory and handed to every loader it builds; 500 is the entry limit given
     * to ModelCache.
     */
    private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>(500L);

    @Override
    @NonNull
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new HttpGlideUrlLoader(modelCache);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
