/*
 * Single callback passing the new gesture set a screen lets its container handle.
 */
package unnamed;

/**
 * Told when a screen changes the gestures it lets the screen container handle.
 */
public interface ScreenUpdateListener {
    void setAllowedGestures(int gestures);
}
