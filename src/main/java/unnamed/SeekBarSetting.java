/*
 * Edits a float setting with a seek bar whose integer progress maps linearly onto minimum to
 * maximum. createView inflates the row once and sets the bar from the current value, and dragging
 * updates value and its label. The value is written to SettingsStore only when the touch ends, and
 * that write notifies listeners. createView must run before setEnabled, which uses the bar and the
 * row it builds.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

/**
 * Settings row with a seek bar for a float setting from minimum to maximum in steps of step. The
 * value is stored when a drag ends.
 */
public class SeekBarSetting extends BaseSettingEntry implements SeekBar.OnSeekBarChangeListener {
    public final String title;
    public final float minimum;
    public final float maximum;
    public final int steps;
    public float value;
    public View view;
    public SeekBar seekBar;
    public TextView valueView;

    public SeekBarSetting(String title, String key, float value, float minimum, float maximum, float step,
                          long changeFlags, Filter filter) {
        super(false, key, null, changeFlags, filter);
        this.title = title;
        this.value = value;
        this.minimum = minimum;
        this.maximum = maximum;
        // The bar has this many integer positions. Example: minimum 0.5, maximum 1.5 and step 0.05
        // give 20 steps.
        this.steps = Math.round((maximum - minimum) / step);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // inflated once; later calls return the same row
        if (view == null) {
            view = inflater.inflate(R.layout.setting_entry_seekbar, parent, false);
            ((TextView) view.findViewById(R.id.settings_title)).setText(title);
            valueView = view.findViewById(R.id.setting_value);
            valueView.setText(formatValue());
            seekBar = view.findViewById(R.id.setting_seekBar);
            seekBar.setMax(steps);
            seekBar.setOnSeekBarChangeListener(this);
            // The value maps to the nearest step. Example: with 20 steps over 0.5 to 1.5, a value
            // of 1.0 gives progress round(20 × 0.5 / 1.0) = 10.
            seekBar.setProgress(Math.round(steps * (value - minimum) / (maximum - minimum)));
            applyTheme(ThemeManager.getInstance(parent.getContext()));
        }
        return wrapView(parent, view, inflater);
    }

    /**
     * The value as a percentage, 1.0 shows as "100 %".
     */
    public String formatValue() {
        // Example: 0.75 shows as "75 %". The range is not used.
        return Math.round(value * 100.0F) + " %";
    }

    @Override
    public void applyTheme(ThemeManager themeManager) {
        themeManager.styleSettingItem(view, R.id.settings_title, R.id.setting_value, 0, seekBar);
    }

    @Override
    public void setEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
        // A disabled row is drawn at half opacity.
        view.setAlpha(enabled ? 1.0F : 0.5F);
    }

    @Override
    public void setPermissionHidden(boolean hidden) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user moves change the value, so the setProgress call in createView does not
        // overwrite it.
        if (fromUser) {
            // Float arithmetic maps the step back to a value. Example: progress 10 of 20 over 0.5
            // to 1.5 gives 0.5 + 1.0 × 10 / 20 = 1.0; values between steps snap to the grid.
            value = minimum + (maximum - minimum) * progress / steps;
            if (valueView != null) {
                valueView.setText(formatValue());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Saved once per drag, with this row's change flags.
        SettingsStore.putFloat(key, value, changeFlags);
        notifyChanged();
    }
}
