/*
 * Controls a clear-text end icon on an input layout. The icon should show only while the edit text
 * has text and either it or the icon has focus. Text edits and suffix visibility changes both lead
 * to animateIcon, which cancels one animation and plays the other: a scale-and-fade-in set or a
 * fade-out. initAnimators must run before animateIcon, because both animators are created there.
 * The same focus listener is used for the edit text and the icon.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

import org.n277.lynxlauncher.R;

public final class ClearTextIconController extends DelegateBase {
    /**
     * Both durations come from the same theme attribute, with fallbacks of 100 and 150. The fades
     * use the short one and the scale uses the long one.
     */
    public final int shortDuration;
    public final int longDuration;

    public final TimeInterpolator linearInterpolator;
    public final TimeInterpolator emphasizedInterpolator;

    public final ClickListener clickListener = new ClickListener(1, this);
    public final FocusChangeHandler focusChangeListener = new FocusChangeHandler(0, this);

    public AnimatorSet animatorSet;
    public ValueAnimator fadeOutAnimator;
    public EditText editText;

    public ClearTextIconController(InputLayoutHost inputLayout) {
        super(inputLayout);

        shortDuration = ResultChecks.resolveDuration(R.attr.motionDurationShort3, 100, inputLayout.getContext());

        longDuration = ResultChecks.resolveDuration(R.attr.motionDurationShort3, 150, inputLayout.getContext());

        linearInterpolator = AtomicUpdater.resolveInterpolator(inputLayout.getContext(),
                R.attr.motionEasingLinearInterpolator, InterpolationUtils.LINEAR);

        emphasizedInterpolator = AtomicUpdater.resolveInterpolator(inputLayout.getContext(),
                R.attr.motionEasingEmphasizedInterpolator, InterpolationUtils.EMPHASIZED);
    }

    @Override
    public final void afterEditTextChanged() {
        // With a suffix present, text changes do not animate the icon; onSuffixVisibilityChanged
        // drives it instead.
        if (endLayout.suffixText != null)
            return;
        animateIcon(shouldShowEndIcon());
    }

    @Override
    public final int getIconContentDescription() {
        return R.string.clear_text_end_icon_content_description;
    }

    @Override
    public final int getIconDrawable() {
        return R.drawable.mtrl_ic_cancel;
    }

    @Override
    public final View.OnFocusChangeListener getEditTextFocusListener() {
        return focusChangeListener;
    }

    @Override
    public final View.OnClickListener getIconClickListener() {
        return clickListener;
    }

    @Override
    public final View.OnFocusChangeListener getIconFocusListener() {
        return focusChangeListener;
    }

    @Override
    public final void onEditTextAttached(EditText editText) {
        this.editText = editText;
        // Sets visibility directly, with no animation, when the edit text is first attached.
        textInputLayout.setEndIconVisible(shouldShowEndIcon());
    }

    @Override
    public final void onSuffixVisibilityChanged(boolean isEndIconChecked) {
        // This is the mirror of afterEditTextChanged: for a given suffix state, only one of the
        // two methods drives the icon.
        if (endLayout.suffixText == null)
            return;
        animateIcon(isEndIconChecked);
    }

    @Override
    public final void initAnimators() {
        // The scale starts at 0.8, so the icon grows while it fades in. The scale uses emphasized
        // easing and the fade uses linear easing.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1f);
        scaleAnimator.setInterpolator(emphasizedInterpolator);
        scaleAnimator.setDuration(longDuration);
        scaleAnimator.addUpdateListener(new AnimatedViewUpdater(this, 1));

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.setInterpolator(linearInterpolator);
        alphaAnimator.setDuration(shortDuration);
        alphaAnimator.addUpdateListener(new AnimatedViewUpdater(this, 0));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimator, alphaAnimator);
        animatorSet.addListener(new OwnerAnimatorListener(this, 0));

        // The fade-in variable is reused for a separate fade-out from 1 to 0, which is kept
        // outside the set.
        alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
        alphaAnimator.setInterpolator(linearInterpolator);
        alphaAnimator.setDuration(shortDuration);
        alphaAnimator.addUpdateListener(new AnimatedViewUpdater(this, 0));
        fadeOutAnimator = alphaAnimator;
        alphaAnimator.addListener(new OwnerAnimatorListener(this, 1));
    }

    @Override
    public final void refreshIcon() {
        if (editText != null)
            editText.post(new TaskRunner2(8, this));
    }

    public final void animateIcon(boolean isVisible) {
        // True when the icon is already in the requested state. The animation is then started and
        // ended at once, which jumps it to its final values.
        boolean isEndIconVisible = endLayout.isEndIconVisible() == isVisible;

        // A fade-in that is already running is left alone instead of being restarted.
        if (isVisible && !animatorSet.isRunning()) {
            fadeOutAnimator.cancel();
            animatorSet.start();
            if (isEndIconVisible)
                animatorSet.end();
        } else if (!isVisible) {
            animatorSet.cancel();
            fadeOutAnimator.start();
            if (isEndIconVisible)
                fadeOutAnimator.end();
        }
    }

    public final boolean shouldShowEndIcon() {
        // Example: a focused edit text with empty text gives false. One typed character with focus
        // on either view gives true.
        return editText != null && (editText.hasFocus() || endIconView.hasFocus()) && editText.getText()
                .length() > 0;
    }

}
