/*
 * Wraps a single Drawable as a Glide Resource; wrap() maps null to null, and the resource frees
 * nothing on recycle.
 */
package glide.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

final class PlainDrawableResource extends DrawableResource<Drawable> {

    private PlainDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Nullable
    static Resource<Drawable> wrap(@Nullable Drawable drawable) {
        return drawable != null ? new PlainDrawableResource(drawable) : null;
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        return (Class<Drawable>) drawable.getClass();
    }

    @Override
    public int getSize() {
        // Estimates four bytes per intrinsic pixel, with a floor of 1. A 100 by 50 drawable
        // reports 20000, while one reporting -1 for width and 50 for height gives a negative
        // product and so reports 1.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public void recycle() {    }
}
