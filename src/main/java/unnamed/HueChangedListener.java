/*
 * Receives the new hue each time the colour picker's hue bar is moved.
 */
package unnamed;

/**
 * Told by the colour picker's hue bar when the user moves it.
 */
public interface HueChangedListener {
    void updateHue(float hue);
}
