/*
 * Contract only; the implementer decides what a started drag or a removed swatch changes on its
 * side.
 */
package listener;

/**
 * Palette events: a finished colour's swatch starts its leaving animation (onDragStart), and the
 * animation has ended (onItemRemoved with its list position and colour number).
 */
public interface AdapterListener {
    void onDragStart();

    void onDragEnd();

    void onItemRemoved(int pos, int oldItemId);
}
