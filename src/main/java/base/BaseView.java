package base;

/**
 * The view side of a presenter (a screen).
 */
public interface BaseView {
}
