/*
 * Callback carrying the new saturation and value chosen in the picker's square.
 */
package unnamed;

/**
 * Told by the colour picker's saturation/value square when the user moves its handle.
 */
public interface SaturationValueChangedListener {
    void onSaturationAndValueChanged(float saturation, float value);
}
