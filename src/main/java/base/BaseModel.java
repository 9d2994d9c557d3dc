package base;

/**
 * The data side of a presenter.
 */
public interface BaseModel {
}
