package app.glide.loaders;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Adapts java.net.URL models by delegating to a loader for GlideUrl models.
 */
public class UrlLoader implements ModelLoader<URL, InputStream> {

  private final ModelLoader<GlideUrl, InputStream> glideUrlLoader;

  public UrlLoader(ModelLoader<GlideUrl, InputStream> glideUrlLoader) {
    this.glideUrlLoader = glideUrlLoader;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull URL model, int width, int height,
      @NonNull Options options) {
    // Wraps each URL in a new GlideUrl and passes the same size and options to the delegate.
    return glideUrlLoader.buildLoadData(new GlideUrl(model), width, height, options);
  }

  @Override
  public boolean handles(@NonNull URL model) {
    return true;
  }

  /**
   * Factory for {@link UrlLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<URL, InputStream> {

    @Override
    @NonNull
    public ModelLoader<URL, InputStream> build(
        MultiModelLoaderFactory multiFactory) {
      // The delegate is looked up from multiFactory by the GlideUrl and InputStream types each time a
      // loader is built.
      return new UrlLoader(
          multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
    }
  }
}
