/*
 * A settings row with two seek bars that edit a column count and a row count, each from 2 to 12,
 * beside a grid preview of those counts. createView builds and caches the views, and it must run
 * before applyTheme or setEnabled, which use the views it stores. Dragging a bar updates its
 * number and the preview at once, while progress changes not made by the user are pushed back to
 * the stored values. Both values are written to the settings store only when a touch ends, and
 * then listeners are notified.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public final class SeekBarSettingEntry extends BaseSettingEntry implements SeekBar.OnSeekBarChangeListener {

    public GridDrawable previewDrawable;
    public SeekBar firstSeekBar;
    public SeekBar secondSeekBar;
    public TextView valueText;
    public TextView secondValueText;
    public View rootView;

    public int firstValue;
    public int secondValue;

    public final String key;

    /**
     * value2 becomes firstValue, the column count, and value1 becomes secondValue, the row count;
     * onStopTrackingTouch saves them under the base class key and this class's key respectively.
     */
    public SeekBarSettingEntry(String title, String key, int value1, int value2, long clickFlags) {
        super(false, title, null, clickFlags, null);
        this.firstValue = value2;
        this.secondValue = value1;
        this.key = key;
    }

    @Override
    public final void applyTheme(ThemeManager themeManager) {
        // The first title, value text and bar are styled, then the second set with the second bar.
        View view = this.rootView;
        SeekBar seekBar = this.firstSeekBar;
        themeManager.styleSettingItem(view, R.id.settings_title, R.id.setting_value, 0, seekBar);
        View view2 = this.rootView;
        SeekBar seekBar2 = this.secondSeekBar;
        themeManager.styleSettingItem(view2, R.id.settings_title_2, R.id.setting_value_2, 0, seekBar2);

        GridDrawable drawableInstance = this.previewDrawable;
        // The preview grid is painted in the same theme color as the value texts, and
        // invalidateSelf redraws it with that color.
        int color = themeManager.getThemeColor(ThemeColorKey.SETTINGS_TEXT_SETTING_VALUE_COLOR);
        drawableInstance.paint.setColor(color);
        drawableInstance.invalidateSelf();
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Views are inflated only on the first call; later calls just wrap the cached rootView
        // again.
        if (this.rootView == null) {
            View rootView = inflater.inflate(R.layout.setting_entry_seekbar_desktop, container, false);
            this.rootView = rootView;
            ImageView imageView = (ImageView) rootView.findViewById(R.id.grid_preview);
            Context context = this.rootView.getContext();
            int rows = this.secondValue;
            int columns = this.firstValue;
            // Columns come from firstValue and rows from secondValue, the same pairing
            // onProgressChanged uses.
            GridDrawable drawable = new GridDrawable(columns, rows, context);
            this.previewDrawable = drawable;
            imageView.setImageDrawable(drawable);

            TextView tv1 = (TextView) this.rootView.findViewById(R.id.setting_value);
            tv1.setText(String.valueOf(this.firstValue));
            this.valueText = tv1;

            TextView tv2 = (TextView) this.rootView.findViewById(R.id.setting_value_2);
            tv2.setText(String.valueOf(this.secondValue));
            this.secondValueText = tv2;

            // assigned before setProgress, which may call back into onProgressChanged
            SeekBar sb1 = (SeekBar) this.rootView.findViewById(R.id.setting_seekBar);
            this.firstSeekBar = sb1;
            // With a max of 10 and an offset of 2, progress 0 to 10 maps to values 2 to 12; for
            // example, a stored value of 5 sets progress 3.
            sb1.setMax(10);
            sb1.setOnSeekBarChangeListener(this);
            sb1.setProgress(this.firstValue - 2);

            SeekBar sb2 = (SeekBar) this.rootView.findViewById(R.id.setting_seekBar_2);
            this.secondSeekBar = sb2;
            sb2.setMax(10);
            sb2.setOnSeekBarChangeListener(this);
            sb2.setProgress(this.secondValue - 2);

            this.applyTheme(ThemeManager.getInstance(container.getContext()));
        }
        return wrapView(container, this.rootView, inflater);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        SeekBar seekBar = this.firstSeekBar;
        float alpha;
        // A disabled row keeps its views but blocks input on both bars and fades to half opacity.
        if (enabled) {
            seekBar.setEnabled(true);
            SeekBar seekBar2 = this.secondSeekBar;
            seekBar2.setEnabled(true);
            View view = this.rootView;
            alpha = 1.0F;
            view.setAlpha(alpha);
        } else {
            seekBar.setEnabled(false);
            SeekBar seekBar2 = this.secondSeekBar;
            seekBar2.setEnabled(false);
            View view = this.rootView;
            alpha = 0.5F;
            view.setAlpha(alpha);
        }
    }

    @Override
    public final void setPermissionHidden(boolean hidden) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A user drag sets the value to progress plus 2 (progress 4 gives 6) and updates its text,
        // but nothing is saved until the touch ends.
        if (fromUser) {
            if (seekBar == this.secondSeekBar) {
                this.secondValue = progress + 2;
                TextView secondText = this.secondValueText;
                secondText.setText(String.valueOf(this.secondValue));
            } else {
                this.firstValue = progress + 2;
                TextView tv = this.valueText;
                tv.setText(String.valueOf(this.firstValue));
            }
            // The preview takes both current counts and recomputes its cell size before it
            // redraws.
            GridDrawable drawableInstance = this.previewDrawable;
            int columns = this.firstValue;
            drawableInstance.columns = columns;
            drawableInstance.rows = this.secondValue;
            drawableInstance.updateCellSize();
            drawableInstance.invalidateSelf();
        } else {
            if (seekBar == this.secondSeekBar && progress != (this.secondValue - 2)) {
                SeekBar seekBarSecond = this.secondSeekBar;
                seekBarSecond.setProgress(this.secondValue - 2);
                return;
            }
            if (progress != (this.firstValue - 2)) {
                SeekBar firstBar = this.firstSeekBar;
                firstBar.setProgress(this.firstValue - 2);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Both values are saved with changeFlags when the finger lifts, and notifyChanged then
        // tells listeners.
        SettingsStore.putInt(super.key, this.firstValue, this.changeFlags);
        SettingsStore.putInt(this.key, this.secondValue, this.changeFlags);
        notifyChanged();
    }
}
