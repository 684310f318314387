/*
 * Acts as a Glide ResourceDecoder whose input and output are both Drawable. handles() accepts
 * every source, and decode() ignores the requested width, height and options and wraps the source
 * in a PlainDrawableResource.
 */
package glide.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

/** Passes drawables through unchanged. */
public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {

    @Nullable
    @Override
    public Resource<Drawable> decode(
            @NonNull Drawable source, int width, int height, @NonNull Options options) {
        return PlainDrawableResource.wrap(source);
    }

    @Override
    public boolean handles(@NonNull Drawable source, @NonNull Options options) {
        return true;
    }
}
