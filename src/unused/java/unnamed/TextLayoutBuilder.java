/*
 * Builds a StaticLayout from text, paint and width, plus optional settings in public fields that
 * callers set between construction and build(). From API 23 it goes through StaticLayout.Builder
 * via helper calls. Below that it looks up StaticLayout's hidden constructor once by reflection,
 * caches it in static fields, and calls it directly. Reflection failures are wrapped in
 * TextLayoutException.
 */
package unnamed;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Constructor;
import java.util.Objects;

public final class TextLayoutBuilder {

    public CharSequence text;
    public final TextPaint paint;
    public final int width;

    public Layout.Alignment alignment;
    public int end;
    public boolean includePad;
    public TextUtils.TruncateAt ellipsize;
    public int maxLines;
    public float spacingAdd;
    public float spacingMult;
    public int breakStrategy;
    public MediatorTask holder;
    public boolean rtl;

    /**
     * This is 1 on API 23 and later and 0 otherwise. It also serves as the default breakStrategy,
     * which build() passes on as the hyphenation frequency.
     */
    public static final int isModernSdk;
    /**
     * These caches are shared by every instance and filled only on the first pre-API-23 build.
     */
    public static boolean initialized;
    public static Constructor layoutConstructor;
    public static TextDirectionHeuristic textDirection;

    static {
        isModernSdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 1 : 0;
    }

    public TextLayoutBuilder(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;
        // By default the whole text is laid out, in a single normal-aligned pass with no line
        // limit.
        end = text.length();
        alignment = Layout.Alignment.ALIGN_NORMAL;
        maxLines = Integer.MAX_VALUE;
        spacingAdd = 0f;
        spacingMult = 1f;
        breakStrategy = isModernSdk;
        includePad = true;
        ellipsize = null;
    }

    public final StaticLayout build() throws TextLayoutException{
        // Null text becomes empty text, so the length and ellipsize calls below always get a
        // value.
        if (this.text == null)
            this.text = "";

        CharSequence source = this.text;

        int workingWidth = width;
        // A negative width is clamped to 0.
        workingWidth = Math.max(0, workingWidth);

        // Single-line text is shortened to fit the width before layout.
        if (maxLines == 1) {
            source = TextUtils.ellipsize(this.text, this.paint, workingWidth, ellipsize);
        }

        // Ellipsizing can shorten the source, so end is clamped to it. An end of 40 on a
        // 25-character result becomes 25.
        end = Math.min(source.length(), end);

        if (isModernSdk == 1) {
            // This writes the alignment field itself, so single-line RTL text keeps ALIGN_OPPOSITE
            // for later builds on the same instance.
            if (rtl && maxLines == 1) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }

            StaticLayout.Builder builder;
            builder = LayoutBuilderHelper.obtainBuilder(source, end, paint, workingWidth);

            LayoutBuilderHelper.setAlignment(builder, alignment);
            LayoutBuilderHelper.setIncludePad(builder, includePad);
            LayoutBuilderHelper.setTextDirectionHeuristic(builder, rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);

            if (ellipsize != null) {
                LayoutBuilderHelper.setEllipsize(builder, ellipsize);
            }

            LayoutBuilderHelper.setMaxLines(builder, maxLines);

            // Spacing is set only when it differs from the defaults of 0 added and a 1x
            // multiplier.
            if (spacingAdd != 0f || spacingMult != 1f) {
                LayoutBuilderHelper.setLineSpacing(builder, spacingAdd, spacingMult);
            }

            // Hyphenation frequency applies only to multi-line layouts and takes its value from
            // breakStrategy.
            if (maxLines > 1) {
                LayoutBuilderHelper.setHyphenationFrequency(builder, breakStrategy);
            }

            // When holder is set, a break strategy read from its TextInputLayout target is applied
            // last.
            if (holder != null)
                BreakStrategyCompat.setBreakStrategy(builder, ((TextInputLayout)holder.target).v.getBreakStrategy());

            return builder.build();
        }
        else {
            // Runs only the first time this path is taken. Later builds reuse the cached
            // constructor and text direction.
            if (!initialized) {
                try {
                    // isModernSdk is 0 on this path, so the cached direction is always LTR
                    // whatever rtl says.
                    textDirection = rtl && isModernSdk == 1 ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
                    layoutConstructor = StaticLayout.class.getDeclaredConstructor(
                                                            CharSequence.class, int.class, int.class,
                                                            TextPaint.class, int.class,
                                                            Layout.Alignment.class, TextDirectionHeuristic.class,
                                                            float.class, float.class, boolean.class,
                                                            TextUtils.TruncateAt.class,
                                                            int.class, int.class
                    );

                    layoutConstructor.setAccessible(true);
                    initialized = true;
                } catch (Exception e) {
                    throw new TextLayoutException(e);
                }
            }

            try {
                // Spacing is passed as a fixed 1.0 and 0.0 and ellipsize as null, so the spacing
                // and ellipsize fields have no effect on this path. The ellipsized width equals
                // the layout width.
                Object[] args = new Object[]{
                        source, 0, this.end, this.paint, workingWidth,
                        this.alignment, Objects.requireNonNull(textDirection),
                        1.0f, 0.0f, this.includePad,
                        null, workingWidth, this.maxLines
                };

                return (StaticLayout) Objects.requireNonNull(layoutConstructor).newInstance(args);
            } catch (Exception e) {
                throw new TextLayoutException(e);
            }
        }
    }

}
