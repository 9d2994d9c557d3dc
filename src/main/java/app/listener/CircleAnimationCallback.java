/*
 * ColorAdapter implements it, ignoring the end position and finding the colour by number.
 */
package app.listener;

/**
 * Start and end of a palette swatch's leaving animation.
 */
public interface CircleAnimationCallback {
    void onStart();

    void onEnd(int position, int circleId);
}
