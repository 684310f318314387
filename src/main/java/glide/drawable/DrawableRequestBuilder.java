/*
 * Builds Glide transition options for Drawable loads that cross-fade. Each step feeds the next:
 * ofResourceId creates an instance, withResourceId wraps the int in a
 * DrawableCrossFadeFactory.Builder, withTransformHolder builds the factory, and withTransformation
 * registers it via transition().
 */
package glide.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

/** Glide transition options for Drawables.    */
public final class DrawableRequestBuilder extends TransitionOptions<DrawableRequestBuilder, Drawable> {

    @NonNull
    public static DrawableRequestBuilder ofResourceId(int resourceId) {
        return new DrawableRequestBuilder().withResourceId(resourceId);
    }

    @NonNull
    public DrawableRequestBuilder withResourceId(int resourceId) {
        // The int goes to DrawableCrossFadeFactory.Builder, whose constructor argument Glide
        // treats as the fade duration in milliseconds.
        return withTransformHolder(new DrawableCrossFadeFactory.Builder(resourceId));
    }

    @NonNull
    public DrawableRequestBuilder withTransformHolder(@NonNull DrawableCrossFadeFactory.Builder transformHolder) {
        return withTransformation(transformHolder.build());
    }

    @NonNull
    public DrawableRequestBuilder withTransformation(@NonNull DrawableCrossFadeFactory transformation) {
        return transition(transformation);
    }
}
