/*
 * Wraps another TransformationMethod and, outside the layout editor, passes its output through the
 * locale helper's bidi step when the text direction is 1. Focus changes are forwarded to the
 * wrapped method unchanged, so only the displayed text is altered.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class BidiTransformationMethod implements TransformationMethod {
    public final TransformationMethod wrapped;

    public BidiTransformationMethod(TransformationMethod wrapped) {
        this.wrapped = wrapped;
    }

    @Override // android.text.method.TransformationMethod
    public final CharSequence getTransformation(CharSequence source, View view) {
        // In the edit-mode preview the source is returned untouched, skipping both the wrapped
        // method and bidi processing.
        if (view.isInEditMode()) {
            return source;
        }
        TransformationMethod transformationMethod = this.wrapped;
        CharSequence result = source;
        // With no wrapped method, the source itself becomes the input to the bidi step.
        if (transformationMethod != null) {
            result = transformationMethod.getTransformation(source, view);
        }
        // A null result from the wrapped method is returned as is; otherwise bidi is applied over
        // the whole range from 0 to its length.
        if (result != null && LocaleTextHelper.getInstance().getTextDirection() == 1) {
            LocaleTextHelper localeTextHelper = LocaleTextHelper.getInstance();
            localeTextHelper.getClass();
            result = localeTextHelper.applyBidi(result, 0, result.length());
        }
        return result;
    }

    @Override // android.text.method.TransformationMethod
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        TransformationMethod transformationMethod = this.wrapped;
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
