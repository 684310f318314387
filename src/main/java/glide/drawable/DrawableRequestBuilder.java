package glide.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;

import transition.DrawableTransitionFactory;

/** Glide transition options for Drawables.    */
public final class DrawableRequestBuilder extends TransitionOptions<DrawableRequestBuilder, Drawable> {

    @NonNull
    public static DrawableRequestBuilder ofResourceId(int resourceId) {
        return new DrawableRequestBuilder().withResourceId(resourceId);
    }

    @NonNull
    public DrawableRequestBuilder withResourceId(int resourceId) {
        // Chain: resource id to Builder, to built factory, to transition(). Each step returns
        // these same options for further chaining.
        return withTransformHolder(new DrawableTransitionFactory.Builder(resourceId));
    }

    @NonNull
    public DrawableRequestBuilder withTransformHolder(@NonNull DrawableTransitionFactory.Builder transformHolder) {
        return withTransformation(transformHolder.build());
    }

    @NonNull
    public DrawableRequestBuilder withTransformation(@NonNull DrawableTransitionFactory transformation) {
        // Replaces any transition set earlier on these options.
        return transition(transformation);
    }
}
