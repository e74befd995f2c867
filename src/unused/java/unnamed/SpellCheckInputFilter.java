/*
 * An InputFilter that passes text through LocaleTextHelper.process once the helper's load state is
 * 1. In edit mode, and in load states other than 0, 1 and 3, text is returned unchanged. States 0
 * and 3 also return it unchanged, but they register a FilterInitCallback with the helper; that
 * callback is created once and kept in checker.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class SpellCheckInputFilter implements InputFilter {

    public final TextView textView;
    public FilterInitCallback checker;

    public SpellCheckInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        TextView textView = this.textView;
        if (textView.isInEditMode()) {
        } else {
            int b = LocaleTextHelper.get().getLoadState();
            if (b != 0) {
                if (b != 1) {
                    if (b != 3) {
                        return source;
                    } else {
                        LocaleTextHelper localeHelper = LocaleTextHelper.get();
                        FilterInitCallback checker = this.checker;

                        if (checker == null) {
                            checker = new FilterInitCallback(textView, this);
                            this.checker = checker;
                        }

                        localeHelper.registerInitCallback(checker);

                        return source;
                    }

                }
                else {
                    // Processing is skipped when the field's own text is being placed into an
                    // empty field.
                    if (dend == 0 && dstart == 0 && dest.length() == 0 && source == textView.getText()) {
                        return source;
                    } else if (source == null) {
                        return source;
                    } else {
                        // Only the inserted range is processed. For example, start 2 and end 5
                        // over "hello" hand "llo" to process.
                        if (start != 0 || end != source.length()) {
                            source = source.subSequence(start, end);
                        }

                        return LocaleTextHelper.get().process(source, 0, source.length());
                    }
                }
            }

            // Reached only for load state 0.
            LocaleTextHelper localeHelper = LocaleTextHelper.get();
            FilterInitCallback checker = this.checker;

            if (checker == null) {
                checker = new FilterInitCallback(textView, this);
                this.checker = checker;
            }

            localeHelper.registerInitCallback(checker);
        }

        return source;
    }
}
