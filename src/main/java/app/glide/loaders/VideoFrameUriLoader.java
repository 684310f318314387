package app.glide.loaders;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import l6.h_2;

import s6.n_2;
import s6.o_2;
import s6.r_2;

public class VideoFrameUriLoader implements n_2<Uri, InputStream> {

  private final Context context;

  public VideoFrameUriLoader(Context context) {
    // Keeps only the application context, so the loader never holds on to an Activity or other
    // short-lived context.
    this.context = context.getApplicationContext();
  }

  /**
   * True only when TARGET_FRAME is set to exactly -1. A missing option gives false, and the null
   * check runs first so the Long is never unboxed from null.
   */
  private boolean isFrameUnset(h_2 options) {
    final Long frameTime =
        options.c(VideoDecoder.TARGET_FRAME);
    return frameTime != null && frameTime == -1;
  }

  @Nullable
  @Override
  public n_2.a_2<InputStream> b(@NonNull Uri uri, int width, int height,
      @NonNull h_2 options) {
    // Any other frame time, or no frame time at all, makes this loader return null.
    if (m6.b_2.d(width, height) && isFrameUnset(options)) {
      return new n_2.a_2<InputStream>(new e7.b_2(uri),
          m6.c_2.g(context, uri));
    }
    return null;
  }

  @Override
  public boolean a(@NonNull Uri uri) {
    return m6.b_2.c(uri);
  }

  public static class Factory implements o_2<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    @NonNull
    public n_2<Uri, InputStream> c(
        r_2 multiFactory) {
      return new VideoFrameUriLoader(context);
    }

    @Override
    public void a() {
    }
  }
}
