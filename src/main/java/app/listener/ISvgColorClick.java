/*
 * ColorAdapter sets one per binding, forwarding the number to its OnColorSelectedListener.
 */
package app.listener;

/**
 * A tap on a palette swatch, with the colour number it shows.
 */
public interface ISvgColorClick {
    void onColorClick(int colorId);
}
