/*
 * Shows a single drawable in an ImageView inside an AlertDialog, with 24 dp padding on every side.
 * The drawable is only passed through the constructor. When the framework rebuilds the fragment
 * with the empty constructor, icon is null and the dialog dismisses itself.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

/**
 * Shows one icon of an icon pack in large size. The drawable is only held while the dialog lives;
 * a dialog restored after a configuration change shows nothing and closes.
 */
public class IconDialogFragment extends DialogFragment {
    public Drawable icon;

    /**
     * The no-argument constructor that the framework uses when it rebuilds the fragment. It leaves
     * icon null.
     */
    public IconDialogFragment() {
    }

    public IconDialogFragment(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (this.icon == null) {
            // A dialog still has to be returned, so the rest of the method runs and builds an
            // empty one.
            dismissAllowingStateLoss();
        }
        ImageView imageView = new ImageView(requireContext());
        imageView.setImageDrawable(this.icon);
        imageView.setAdjustViewBounds(true);
        // 24 dp converted to whole pixels for the padding.
        int padding = Math.round(FeatureFlags.dpToPx(24.0F, requireContext()));
        imageView.setPadding(padding, padding, padding, padding);
        return new AlertDialog.Builder(requireContext()).setView(imageView).create();
    }
}
