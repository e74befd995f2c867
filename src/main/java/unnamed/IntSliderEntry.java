/*
 * Shows an int setting as a titled seek bar row whose value label follows the drag, and writes the
 * value to SettingsStore with the entry's change flags once the drag ends. createView builds the
 * row a single time and makes this object the seek bar's listener. The theme, enable and listener
 * methods all use the views it sets, so it must run before them. Progress p and value v map as v =
 * (p + 1) * step.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

/**
 * Settings row with a seek bar for an int setting that moves in steps of step, from step up to
 * MAX_STEPS times step. The value is stored when a drag ends.
 */
public class IntSliderEntry extends BaseSettingEntry implements SeekBar.OnSeekBarChangeListener {
    /**
     * Number of stops; the seek bar's max is one less because progress starts at 0.
     */
    public static final int MAX_STEPS = 12;

    public final String title;
    public final int step;
    public int value;
    public View view;
    public SeekBar seekBar;
    public TextView valueView;

    public IntSliderEntry(String title, String key, int value, int step, long changeFlags, Filter filter) {
        super(false, key, null, changeFlags, filter);
        this.title = title;
        this.value = value;
        this.step = step;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // inflated once; later calls return the same row
        if (view == null) {
            view = inflater.inflate(R.layout.setting_entry_seekbar, parent, false);
            ((TextView) view.findViewById(R.id.settings_title)).setText(title);
            valueView = view.findViewById(R.id.setting_value);
            valueView.setText(String.valueOf(value));
            seekBar = view.findViewById(R.id.setting_seekBar);
            seekBar.setMax(MAX_STEPS - 1);
            seekBar.setOnSeekBarChangeListener(this);
            // Integer division: value 23 with step 5 gives progress 3, which stands for 20, while
            // value stays 23 until the user drags.
            seekBar.setProgress(value / step - 1);
            applyTheme(ThemeManager.getInstance(parent.getContext()));
        }
        return wrapView(parent, view, inflater);
    }

    @Override
    public void applyTheme(ThemeManager themeManager) {
        themeManager.styleSettingItem(view, R.id.settings_title, R.id.setting_value, 0, seekBar);
    }

    @Override
    public void setEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
        view.setAlpha(enabled ? 1.0F : 0.5F);
    }

    @Override
    public void setPermissionHidden(boolean hidden) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            value = (progress + 1) * step;
            valueView.setText(String.valueOf(value));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Stores even when the drag ended on the value it started from.
        SettingsStore.putInt(key, value, changeFlags);
        notifyChanged();
    }
}
