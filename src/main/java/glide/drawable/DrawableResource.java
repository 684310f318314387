package glide.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.Preconditions;

/** A base class for {@link Resource} implementations that wrap {@link Drawable}.    */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    protected final T drawable;

    public DrawableResource(T drawable) {
        // Rejects a null drawable at construction, so get() and initialize() need no null check.
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    /**
     * Returns a constant state copy of the wrapped {@link Drawable}.
     *
     * <p>Note - If {@link Drawable} does not support
     * {@link Drawable.ConstantState} the
     * original instance will be returned, which can result in mutation of the state by another
     * consumer.
     */
    @NonNull
    @Override
    public final T get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        } else {
            // Unchecked cast: assumes newDrawable() returns the same class T as the wrapped
            // drawable.
            return (T) constantState.newDrawable();
        }
    }

    @Override
    public void initialize() {
        // Prepares the bitmap before the first draw. For animations only the first frame is
        // prepared, and other drawable types are left alone.
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }
}
