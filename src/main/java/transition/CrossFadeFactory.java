/*
 * Produces cross-fade transitions for drawables and skips them for memory-cache hits. A Builder
 * fixes the duration and the cross-fade flag. Unlike AnimationFactory, it ignores isFirstResource,
 * so non-first resources from other sources also fade. One CrossFadeTransition is built lazily and
 * reused.
 */
package transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

/**
 * A {@link Transformation} implementation that builds an animation for when a
 * resource is set on the target.
 */
public class CrossFadeFactory implements Transformation<Drawable> {
    public final int duration;
    public final boolean crossFadeEnabled;
    public CrossFadeTransition cachedTransition;

    public CrossFadeFactory(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    private Transition<Drawable> createTransition() {
        if (cachedTransition == null) {
            cachedTransition = new CrossFadeTransition(duration, crossFadeEnabled);
        }
        return cachedTransition;
    }

    @Override
    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        return (dataSource == DataSource.MEMORY_CACHE)
                        ? NoTransition.<Drawable>get()
                        : createTransition();
    }

    public static class Builder {
        /**
         * Milliseconds used by the Builder constructor that takes no arguments.
         */
        public static final int DEFAULT_DURATION = 300;
        public final int duration;
        /**
         * Starts false unless setCrossFadeEnabled is called, and is copied into each factory when
         * build runs.
         */
        public boolean crossFadeEnabled;

        public Builder() {
            this(DEFAULT_DURATION);
        }

        public Builder(int durationMillis) {
            this.duration = durationMillis;
        }

        public Builder setCrossFadeEnabled(boolean isCrossFadeEnabled) {
            crossFadeEnabled = isCrossFadeEnabled;
            return this;
        }

        public CrossFadeFactory build() {
            // Each call makes a new factory with its own cached transition; later changes to the
            // builder do not reach factories already built.
            return new CrossFadeFactory(duration, crossFadeEnabled);
        }
    }
}
