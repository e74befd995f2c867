/*
 * Builds the start strip of a TextInputLayout: a checkable icon button followed by prefix text,
 * laid out horizontally. The constructor reads styled values by index from the TypedArray in
 * backendDependencies, then adds both children. updateVisibility hides the strip unless the icon
 * or the prefix shows, then calls the input layout. updatePrefixPadding keeps the prefix aligned
 * with the edit text when the icon toggles or the strip is measured.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import org.n277.lynxlauncher.R;

public final class TextInputStartIconView extends LinearLayout {
    public final CheckableImageButton startIconView;
    public ImageView.ScaleType scaleType;
    public View.OnLongClickListener longClickListener;
    public ColorStateList iconTint;
    public PorterDuff.Mode iconTintMode;
    public final AppCompatTextViewBase prefixTextView;
    public CharSequence prefixText;
    public int startIconSize;
    public final TextInputLayout inputLayout;
    public boolean suppressed;

    public TextInputStartIconView(TextInputLayout inputLayout, BackendDependencies backendDependencies) {
        super(inputLayout.getContext());
        this.inputLayout = inputLayout;
        // Starts hidden; updateVisibility at the end of the constructor decides.
        this.setVisibility(View.GONE);
        this.setOrientation(0);
        // Orientation 0 is horizontal. The strip wraps its width, fills the parent's height and
        // sits at the start edge.
        this.setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 8388611));

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        this.startIconView = (CheckableImageButton) inflater.inflate(R.layout.design_text_input_start_icon, this, false);
        // Below API 23 the button gets a ripple background built with a 4 dp size.
        if (Build.VERSION.SDK_INT < 23) {
            int size = (int) ObjectUtils.dpToPx(this.startIconView.getContext(), 4);
            int[] stateSet = RippleStates.stateSet;
            this.startIconView.setBackground(RippleBackground.create(this.startIconView.getContext(), size));
        }
        this.prefixTextView = new AppCompatTextViewBase(this.getContext(), null);

        if (UiUtils.isLargeFontScale(this.getContext())) {
            ((MarginLayoutParams) this.startIconView.getLayoutParams()).setMarginEnd(0);
        }

        // Clears both click listeners and the stored long-click listener before the icon is
        // configured.
        View.OnLongClickListener listener = this.longClickListener;
        this.startIconView.setOnClickListener(null);
        UiUtils.updateClickable(this.startIconView, listener);
        this.longClickListener = null;
        this.startIconView.setOnLongClickListener(null);
        UiUtils.updateClickable(this.startIconView, null);

        TypedArray a = (TypedArray) backendDependencies.typedArray;
        // Tint and tint mode are read before the drawable so setStartIconDrawable can apply them.
        if (a.hasValue(70)) {
            this.iconTint = UiUtils.getColorStateList(this.getContext(), backendDependencies, 70);
        }

        if (a.hasValue(71)) {
            this.iconTintMode = ObjectUtils.parseTintMode(a.getInt(71, -1), null);
        }

        if (a.hasValue(67)) {
            this.setStartIconDrawable(backendDependencies.getDrawable(67));
            if (a.hasValue(66)) {
                CharSequence description = a.getText(66);
                // Compared by reference, so the description is set unless that same object is
                // already there.
                if (this.startIconView.getContentDescription() != description) {
                    this.startIconView.setContentDescription(description);
                }
            }

            // Checkability is applied only when a drawable attribute exists, and it defaults to
            // true.
            this.startIconView.setCheckable(a.getBoolean(65, true));
        }

        // Defaults to the material minimum touch target size. A negative size is rejected, and an
        // unchanged one skips the minimum width and height update.
        int startIconSize = a.getDimensionPixelSize(68, this.getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if (startIconSize < 0) {
            Errors.throwIllegalArgument("startIconSize cannot be less than 0");
            throw null;
        }
        if (startIconSize != this.startIconSize) {
            this.startIconSize = startIconSize;
            this.startIconView.setMinimumWidth(startIconSize);
            this.startIconView.setMinimumHeight(startIconSize);
        }

        if (a.hasValue(69)) {
            this.scaleType = UiUtils.toScaleType(a.getInt(69, -1));
            this.startIconView.setScaleType(this.scaleType);
        }

        this.prefixTextView.setVisibility(View.GONE);
        this.prefixTextView.setId(R.id.textinput_prefix_text);
        this.prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // Live region 1 is polite, so accessibility services announce prefix changes.
        this.prefixTextView.setAccessibilityLiveRegion(1);
        LauncherState.setTextAppearance(this.prefixTextView, a.getResourceId(61, 0));
        if (a.hasValue(62)) {
            this.prefixTextView.setTextColor(backendDependencies.getColorStateList(62));
        }

        CharSequence prefixText = a.getText(60);
        // Empty prefix text is stored as null so that updateVisibility hides the prefix. The view
        // still receives the text as read.
        this.prefixText = !TextUtils.isEmpty(prefixText) ? prefixText : null;
        this.prefixTextView.setText(prefixText);
        this.updateVisibility();
        // The icon is added first so that it comes before the prefix.
        this.addView(this.startIconView);
        this.addView(this.prefixTextView);
    }

    public void updateVisibility() {
        // Example: a "$" prefix, not suppressed, with the icon hidden shows both the prefix and
        // the strip. No prefix and a hidden icon hide the whole strip.
        int prefixVisibility = this.prefixText == null || this.suppressed ? View.GONE : View.VISIBLE;
        int startIconVisible = this.startIconView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;

        this.setVisibility(startIconVisible == View.VISIBLE || prefixVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);

        this.prefixTextView.setVisibility(prefixVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        this.inputLayout.s();
    }

    /**
     * Sums the strip's start padding, the icon's measured width plus its end margin when it shows,
     * and the prefix's start padding, e.g. 8 + (48 + 4) + 0 = 60. The result only means something
     * after a measure pass.
     */
    public int getTotalWidth() {
        int width = 0;

        View iconView;
        if (this.startIconView.getVisibility() == VISIBLE) {
            iconView = this.startIconView;
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) this.startIconView.getLayoutParams();
            width = iconView.getMeasuredWidth() + params.getMarginEnd();
        }

        int paddingStart = this.getPaddingStart();
        return paddingStart + width + prefixTextView.getPaddingStart();
    }

    public void setStartIconDrawable(Drawable drawable) {
        CheckableImageButton iconView = this.startIconView;
        iconView.setImageDrawable(drawable);
        // A drawable gets the current tint, makes the icon visible and then refreshes the drawable
        // state.
        if (drawable != null) {
            UiUtils.applyIconTint(this.inputLayout, iconView, this.iconTint, this.iconTintMode);
            this.setStartIconVisible(true);
            UiUtils.refreshIconDrawableState(this.inputLayout, iconView, this.iconTint);
            return;
        }
        // Without a drawable the icon hides and loses its listeners and content description.
        this.setStartIconVisible(false);
        View.OnLongClickListener listener = this.longClickListener;
        iconView.setOnClickListener(null);
        UiUtils.updateClickable(iconView, listener);
        this.longClickListener = null;
        iconView.setOnLongClickListener(null);
        UiUtils.updateClickable(iconView, null);
        if (iconView.getContentDescription() != null) {
            iconView.setContentDescription(null);
        }
    }

    public void setStartIconVisible(boolean visible) {
        boolean currentlyVisible = this.startIconView.getVisibility() == View.VISIBLE;

        // Acting only on a real change skips needless padding and visibility work; 0 is VISIBLE
        // and 8 is GONE.
        if (currentlyVisible != visible) {
            int visibility = visible ? 0 : 8;
            this.startIconView.setVisibility(visibility);
            this.updatePrefixPadding();
            this.updateVisibility();
        }
    }

    public void updatePrefixPadding() {
        EditText editText = this.inputLayout.editText;
        if (editText == null) {
            return;
        }
        // A visible icon provides the start gap, so the prefix takes none. Otherwise the prefix
        // uses the edit text's start padding, so it starts where typed text would.
        int paddingStart = startIconView.getVisibility() == View.VISIBLE ? 0 : editText.getPaddingStart();
        // Compound top and bottom padding keep the prefix in line vertically with the edit text's
        // content.
        int paddingTop = editText.getCompoundPaddingTop();
        int paddingBottom = editText.getCompoundPaddingBottom();

        prefixTextView.setPaddingRelative(paddingStart,
                paddingTop,
                getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding),
                paddingBottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on each measure so the padding follows changes to the edit text.
        this.updatePrefixPadding();
    }


}
