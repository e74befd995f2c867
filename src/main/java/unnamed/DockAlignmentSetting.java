/*
 * Seek-bar setting for the dock's alignment, with values from 0 to 1 in increments of 0.0625.
 * Besides the parent's dependencies, it also depends on the "dock_position" entry. When a
 * dependency changes, it relabels the two ends of the bar as left and right or as top and bottom,
 * following alignmentRule.isHorizontal. The view is inflated once and reused on later calls, which
 * only wrap it again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.n277.lynxlauncher.R;

public final class DockAlignmentSetting extends SeekBarSetting {
    public final DockRule alignmentRule;

    public DockAlignmentSetting(String key, float value, Filter formatter,
                                DockRule alignmentRule) {
        // The arguments pass the key, the "dock_alignment" name, the current value, a minimum of
        // 0, a maximum of 1, a step of 0.0625, the given long value and the formatter to
        // SeekBarSetting.
        super(key, "dock_alignment", value, 0.0f, 1.0f, 0.0625f, 17179869184L, formatter);
        this.alignmentRule = alignmentRule;
    }

    @Override
    public final void applyTheme(ThemeManager themeHelper) {
        themeHelper.getClass();
        themeHelper.styleSettingItem(this.view, R.id.settings_title, R.id.setting_value, R.id.setting_value_2, this.seekBar);
    }

    @Override
    public final boolean dependsOn(BaseSettingEntry setting) {
        setting.getClass();
        // Adding "dock_position" makes changes to that entry count as a dependency, so the end
        // labels can follow the dock's orientation.
        return super.dependsOn(setting) || "dock_position".equals(setting.key);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        viewGroup.getClass();
        // The view is built only on the first call; later calls keep the existing bar and its
        // progress and only wrap it again.
        if (this.view == null) {
            this.view = layoutInflater.inflate(R.layout.setting_entry_seekbar_secondary, viewGroup, false);
            ((TextView) this.view.findViewById(R.id.settings_title)).setText(this.title);
            SeekBar bar = (SeekBar) this.view.findViewById(R.id.setting_seekBar);
            this.seekBar = bar;
            bar.setMax(this.steps);
            this.seekBar.setOnSeekBarChangeListener(this);
            // Progress is round(steps * (value - minimum)); for example, with 16 steps, a value of
            // 0.5 and a minimum of 0, the bar starts at 8.
            this.seekBar.setProgress(Math.round(this.steps * (this.value - this.minimum)));
            this.applyTheme(ThemeManager.getInstance(viewGroup.getContext()));
        }
        return this.wrapView(viewGroup, this.view, layoutInflater);
    }

    @Override
    public final void onDependencyChanged(BaseSettingEntry setting) {
        setting.getClass();
        super.onDependencyChanged(setting);
        // This dereferences this.view, so createView must have run before a dependency change
        // arrives, or a NullPointerException follows.
        TextView textView = (TextView) this.view.findViewById(R.id.setting_value);
        TextView textView2 = (TextView) this.view.findViewById(R.id.setting_value_2);
        // A horizontal dock shows left and right at the two ends of the bar; any other result from
        // the rule shows top and bottom.
        if (alignmentRule.isHorizontal(setting)) {
            textView.setText(this.view.getContext().getString(R.string.settings_alignment_left));
            textView2.setText(this.view.getContext().getString(R.string.settings_alignment_right));
            return;
        }
        textView.setText(this.view.getContext().getString(R.string.settings_alignment_top));
        textView2.setText(this.view.getContext().getString(R.string.settings_alignment_bottom));
    }

}
