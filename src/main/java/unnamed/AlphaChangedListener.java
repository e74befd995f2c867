/*
 * Callback interface whose single method passes a float alpha value to its implementer.
 */
package unnamed;

/**
 * Told by the colour picker's alpha bar when the user moves it.
 */
public interface AlphaChangedListener {
    void updateAlpha(float alpha);
}
