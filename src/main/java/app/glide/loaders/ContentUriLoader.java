package app.glide.loaders;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

import l6.h_2;

import s6.n_2;
import s6.o_2;
import s6.r_2;

public class ContentUriLoader implements n_2<Uri, InputStream> {

  private final Context context;

  public ContentUriLoader(Context context) {
    // Keeps only the application context, so the loader never holds on to an Activity or other
    // short-lived context.
    this.context = context.getApplicationContext();
  }

  @Override
  public n_2.a_2<InputStream> b(@NonNull Uri uri, int width, int height,
      @NonNull h_2 options) {
    // When this size check fails, null is returned and no fetch is offered for the request.
    if (m6.b_2.d(width, height)) {
      return new n_2.a_2<InputStream>(new e7.b_2(uri),
          m6.c_2.f(context, uri));
    }
    return null;
  }

  @Override
  public boolean a(@NonNull Uri uri) {
    return m6.b_2.a(uri);
  }

  public static class Factory implements o_2<Uri, InputStream> {
    private final Context context;

    /**
     * Stored as given; each loader converts it to the application context.
     */
    public Factory(Context context) {
      this.context = context;
    }

    @Override
    @NonNull
    public n_2<Uri, InputStream> c(
        r_2 multiFactory) {
      return new ContentUriLoader(context);
    }

    @Override
    public void a() {
    }
  }
}
