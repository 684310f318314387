/*
 * Serves MediaStore image Uris to Glide as InputStreams of their stored thumbnails, and only for
 * thumbnail-sized requests. Glide first calls handles to pick this loader, then buildLoadData.
 * buildLoadData either returns a thumbnail fetcher or returns null to decline, letting Glide try
 * other loaders.
 */
package app.glide.loaders;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class ContentUriLoader implements ModelLoader<Uri, InputStream> {

  private final Context context;

  public ContentUriLoader(Context context) {
    // Keeps the application context, so the loader does not hold on to whatever Activity or other
    // context was passed in.
    this.context = context.getApplicationContext();
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
      @NonNull Options options) {
    if (com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isThumbnailSize(width, height)) {
      // The cache key is the Uri alone, so the same image requested at two thumbnail sizes shares
      // one key.
      return new ModelLoader.LoadData<InputStream>(new com.bumptech.glide.signature.ObjectKey(uri),
          com.bumptech.glide.load.data.mediastore.ThumbFetcher.buildImageFetcher(context, uri));
    }
    return null;
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isMediaStoreImageUri(uri);
  }

  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    @NonNull
    public ModelLoader<Uri, InputStream> build(
        MultiModelLoaderFactory multiFactory) {
      return new ContentUriLoader(context);
    }

    @Override
    public void teardown() {
    }
  }
}
