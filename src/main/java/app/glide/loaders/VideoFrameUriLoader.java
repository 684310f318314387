/*
 * Serves MediaStore video Uris to Glide as InputStreams of their stored thumbnails. A request is
 * taken only when it is thumbnail-sized and asks for no particular frame. Otherwise buildLoadData
 * returns null and Glide tries other loaders.
 */
package app.glide.loaders;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class VideoFrameUriLoader implements ModelLoader<Uri, InputStream> {

  private final Context context;

  public VideoFrameUriLoader(Context context) {
    this.context = context.getApplicationContext();
  }

  private boolean isFrameUnset(Options options) {
    final Long frameTime =
        options.get(VideoDecoder.TARGET_FRAME);
    // True only for a non-null TARGET_FRAME equal to -1; a request for a set time such as 5000
    // gives false. The null check runs first, since comparing a null Long with -1 would throw.
    return frameTime != null && frameTime == -1;
  }

  @Nullable
  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
      @NonNull Options options) {
    if (com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isThumbnailSize(width, height) && isFrameUnset(options)) {
      // Keyed by the Uri alone, so the size of the thumbnail request plays no part in the key.
      return new ModelLoader.LoadData<InputStream>(new com.bumptech.glide.signature.ObjectKey(uri),
          com.bumptech.glide.load.data.mediastore.ThumbFetcher.buildVideoFetcher(context, uri));
    }
    return null;
  }

  @Override
  public boolean handles(@NonNull Uri uri) {
    return com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isMediaStoreVideoUri(uri);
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
      return new VideoFrameUriLoader(context);
    }

    @Override
    public void teardown() {
    }
  }
}
