/*
 * Glide-style factory that gives an animation transition to a freshly loaded first resource and
 * NoTransition to any other. The animation comes from an AnimationProvider: either a resource id
 * inflated anew on each load, or one fixed Animation instance. The AnimationTransition it builds
 * is created once and reused by later builds.
 */
package transition;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.load.DataSource;

/**
 * A {@link Transformation} implementation that builds an {@link Animation} for when a resource is
 * set on the target.
 */
public class AnimationFactory<R> implements Transformation<R> {

    public final AnimationTransition.AnimationProvider animationProvider;
    /**
     * Filled lazily by build; one instance then serves every request that qualifies.
     */
    public Transition<R> cachedTransition;

    public AnimationFactory(int animationId) {
        this(new ResourceAnimationProvider(animationId));
    }

    public AnimationFactory(Animation animation) {
        this(new DirectAnimationProvider(animation));
    }

    public AnimationFactory(AnimationTransition.AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
        // Example: a first resource from DataSource.REMOTE is animated, while anything from
        // MEMORY_CACHE, or any resource with isFirstResource false, gets NoTransition.
        if (dataSource != DataSource.MEMORY_CACHE && isFirstResource) {
            if (cachedTransition == null) {
                cachedTransition = new AnimationTransition<>(animationProvider);
            }
            return cachedTransition;
        }
        return NoTransition.<R>get();
    }

    public static class ResourceAnimationProvider implements AnimationTransition.AnimationProvider {
        public final int animationId;

        public ResourceAnimationProvider(int animationId) {
            this.animationId = animationId;
        }

        @Override
        public Animation loadAnimation(Context context) {
            // Inflates a new Animation on each call, so separate views get separate instances.
            return AnimationUtils.loadAnimation(context, animationId);
        }
    }

    public static class DirectAnimationProvider implements AnimationTransition.AnimationProvider {
        public final Animation animation;

        public DirectAnimationProvider(Animation animation) {
            this.animation = animation;
        }

        @Override
        public Animation loadAnimation(Context context) {
            // Returns the same Animation object every time, so all targets share its state.
            return animation;
        }
    }
}
