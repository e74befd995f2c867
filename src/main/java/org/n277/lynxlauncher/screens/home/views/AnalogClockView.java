/*
 * Draws an analog clock face from theme drawables into an off-screen bitmap, and onDraw copies
 * that bitmap to the screen. The time is read only after requestRefresh marks it dirty. onLayout
 * and setColor re-render the face with the last captured hour and minute. reloadTheme fetches the
 * theme flags and drawables, and layoutDrawables sizes them from the current width and height.
 * renderFace draws the dial, optional numerals, hands and centre, then lays a blurred shadow under
 * the result; the shared faceCanvas is bound to a bitmap only while one render runs.
 */
package org.n277.lynxlauncher.screens.home.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ThemeManager;
import unnamed.ThemeProvider;
import unnamed.UiFeature;

import java.util.Calendar;

import org.n277.lynxlauncher.R;

/**
 * Analog clock view with theme drawable hands/dial. Renders time internally and tints drawables
 * to match the clock color setting.
 */
public class AnalogClockView extends View {
    private Drawable minuteHand;
    private Drawable hourHand;
    private Drawable dialDrawable;
    private Drawable centerDrawable;

    /**
     * Finished face including its shadow, reused across renders while the view size stays the
     * same; onDraw draws nothing until it exists.
     */
    private Bitmap faceBitmap;

    /**
     * Reusable canvas that renderFace points first at a scratch bitmap, then at faceBitmap, and
     * finally at no bitmap.
     */
    private final Canvas faceCanvas;
    /**
     * Hours that get a numeral; with four entries skipTicks is false in drawNumerals, so tick
     * lines are drawn as well.
     */
    private final int[] hourMarks = {3, 6, 9, 12};

    /**
     * Hour in 0..12 with the minute fraction added, e.g. 2.5 for half past two; set in onDraw.
     */
    private float hourValue;
    private float minuteValue;
    /**
     * Opaque tint built by setColor; the colour's alpha is kept separately in alpha.
     */
    private int handColor;

    private Paint textPaint;
    private Paint shadowPaint;
    private Paint facePaint;

    private float height;
    private float width = 0;
    private int fontSize = 0;
    private float numeralRadius = 0;

    private final Rect textBounds = new Rect();
    /**
     * Alpha of the colour passed to setColor; used at full strength for the face and halved for
     * the shadow when compositing.
     */
    private int alpha = 255;
    /**
     * Starts true so the first draw after a face exists captures the time.
     */
    private boolean timeDirty = true;
    private boolean showNumerals = true;
    private boolean useTint = true;

    public AnalogClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        faceCanvas = new Canvas();
        initPaints();
    }

    /**
     * Rotates the shared canvas about the view centre by 6 degrees per unit, draws the hand, then
     * rotates back so later drawing is unrotated. value is on a 0..60 scale, e.g. 15 gives 90
     * degrees.
     */
    private void drawHand(float value, boolean isHour) {
        float angle = value * 6f;
        faceCanvas.rotate(angle, width / 2f, height / 2f);
        Drawable hand = isHour ? hourHand : minuteHand;
        hand.draw(faceCanvas);
        faceCanvas.rotate(-angle, width / 2f, height / 2f);
    }

    private void drawHands() {
        // Hours are scaled to the minute scale: 2.5 hours becomes 12.5, which is 75 degrees.
        drawHand(hourValue * 5f, true);
        drawHand(minuteValue, false);
    }

    private void drawNumerals() {
        final int count = 3; // hour positions per numeral interval
        final boolean skipTicks = hourMarks.length == 12;
        for (int hour : hourMarks) {
            String tmp = String.valueOf(hour);
            textPaint.getTextBounds(tmp, 0, tmp.length(), textBounds);
            // Zero radians points right and screen y grows downwards, so hour 3 sits at angle 0
            // and hour 12 at 3*pi/2, straight up.
            double angle = Math.PI / 6 * (hour - 3);

            // Centres the text on the point at numeralRadius; y adds half the text height because
            // drawText positions the baseline.
            int x = (int) (width / 2 + Math.cos(angle) * numeralRadius
                    - textBounds.width() / 2f);
            int y = (int) (height / 2 + Math.sin(angle) * numeralRadius
                    + textBounds.height() / 2f);

            faceCanvas.drawText(tmp, x, y, textPaint);

            // ticks on the hour positions without a numeral
            if (!skipTicks)
                for (int i = 1; i < count; i++) {
                    angle = Math.PI / 6 * (hour * count + i - 3);
                    // Each tick runs from 90% to 110% of numeralRadius along the same angle.
                    float x1 = width / 2 + (float) Math.cos(angle) * numeralRadius * 1.1f;
                    float y1 = height / 2 + (float) Math.sin(angle) * numeralRadius * 1.1f;
                    float x2 = width / 2 + (float) Math.cos(angle) * numeralRadius * 0.9f;
                    float y2 = height / 2 + (float) Math.sin(angle) * numeralRadius * 0.9f;
                    faceCanvas.drawLine(x1, y1, x2, y2, textPaint);
                }
        }
    }

    private void initPaints() {
        float textSize = getResources().getDimension(R.dimen.analog_clock_font_size);
        int ts = (int) textSize;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextSize(ts);
        textPaint.setStrokeWidth(getResources().getDimension(R.dimen.analog_clock_stroke_width));

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Blur radius 6 is used by extractAlpha in renderFace to produce the soft shadow, which
        // comes back larger than the source bitmap.
        shadowPaint.setMaskFilter(new BlurMaskFilter(6f, BlurMaskFilter.Blur.NORMAL));

        facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        facePaint.setStyle(Paint.Style.FILL);

        reloadTheme();

        // Truncated text size, used by layoutDrawables for the numeral radius and the hand
        // offsets.
        fontSize = ts;
    }

    /**
     * The dial is a centred square of side min(height, width) - 20; e.g. 400x300 gives 280 and
     * bounds (60, 10, 340, 290). Each hand keeps its intrinsic width, starts a fixed distance
     * below the top and ends half its width below the centre, so rotating about the centre sweeps
     * it around the dial. The hour hand starts lower (24 + 2*fontSize versus 24 + 1.2*fontSize),
     * so it is shorter.
     */
    private void layoutDrawables() {
        // Dial fills most of the view
        float size = Math.min(height, width) - 20f;
        // Numerals sit one font size inside the dial edge.
        numeralRadius = size / 2f - fontSize;
        float yOffset = 24f + fontSize * 2;
        dialDrawable.setBounds((int) ((width - size) / 2f),
                (int) ((height - size) / 2f),
                (int) ((width + size) / 2f),
                (int) ((height + size) / 2f));

        float sizeW = minuteHand.getIntrinsicWidth();
        float sizeH = sizeW;
        minuteHand.setBounds((int) ((width - sizeW) / 2f),
                (int) (fontSize * 1.2f + 24f),
                (int) ((width + sizeW) / 2f),
                (int) ((height + sizeH) / 2f));

        sizeW = hourHand.getIntrinsicWidth();
        sizeH = sizeW;
        hourHand.setBounds((int) ((width - sizeW) / 2f),
                (int) yOffset,
                (int) ((width + sizeW) / 2f),
                (int) ((height + sizeH) / 2f));

        sizeW = centerDrawable.getIntrinsicWidth();
        sizeH = sizeW;
        centerDrawable.setBounds((int) ((width - sizeW) / 2f),
                (int) ((height - sizeH) / 2f),
                (int) ((width + sizeW) / 2f),
                (int) ((height + sizeH) / 2f));
    }

    private void renderFace() {
        // Skips work until onLayout has supplied a non-zero size.
        if (width == 0 || height == 0) return;

        // Reallocates only when the size changed; otherwise clears the old pixels so the new
        // shadow and face are not drawn over the previous render.
        if (faceBitmap == null || faceBitmap.getWidth() != width || faceBitmap.getHeight() != height) {
            faceBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        } else {
            faceBitmap.eraseColor(Color.TRANSPARENT);
        }

        // The face is drawn into a separate bitmap first so its alpha channel can be turned into
        // the shadow.
        Bitmap bmp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        faceCanvas.setBitmap(bmp);

        // Paint order sets the stacking: dial at the back, then numerals and hands, with the
        // centre piece on top.
        dialDrawable.draw(faceCanvas);
        if (showNumerals) {
            drawNumerals();
        }
        drawHands();
        centerDrawable.draw(faceCanvas);

        Bitmap shadow = bmp.extractAlpha(shadowPaint, new int[2]);

        // The blurred alpha bitmap is larger than the source; shifting by half the size difference
        // centres it, and the extra 1 moves the shadow one pixel down and right.
        int offset = (shadow.getWidth() - bmp.getWidth()) / 2 - 1;
        faceCanvas.setBitmap(faceBitmap);
        // Shadow at half the clock alpha and face at full, e.g. 96 and 192 for a colour alpha of
        // 192.
        facePaint.setAlpha(alpha / 2);
        faceCanvas.drawBitmap(shadow, -offset, -offset, facePaint);
        facePaint.setAlpha(alpha);
        faceCanvas.drawBitmap(bmp, 0, 0, facePaint);
        // Unbinds faceBitmap so the canvas holds no bitmap between renders.
        faceCanvas.setBitmap(null);
    }

    /**
     * Loads the flags and drawables from the theme, lays them out again and reapplies the tint
     * from the last setColor call.
     */
    public void reloadTheme() {
        Context context = getContext();
        ThemeManager themeManager = ThemeManager.getInstance(context);

        showNumerals = ((ThemeProvider[]) themeManager.drawableFactories)[5].getBoolean(UiFeature.HOME_CLOCK_DRAW_NUMERALS);
        useTint = ((ThemeProvider[]) themeManager.drawableFactories)[5].getBoolean(UiFeature.HOME_CLOCK_DRAW_CAN_COLOR);

        dialDrawable = themeManager.getDrawable(context, 35);
        minuteHand = themeManager.getDrawable(context, 33);
        hourHand = themeManager.getDrawable(context, 34);
        centerDrawable = themeManager.getDrawable(context, 32);
        layoutDrawables();
        // SRC_ATOP keeps each drawable's shape and alpha but replaces its colour with handColor.
        if (useTint) {
            centerDrawable.setColorFilter(handColor, PorterDuff.Mode.SRC_ATOP);
            hourHand.setColorFilter(handColor, PorterDuff.Mode.SRC_ATOP);
            minuteHand.setColorFilter(handColor, PorterDuff.Mode.SRC_ATOP);
            dialDrawable.setColorFilter(handColor, PorterDuff.Mode.SRC_ATOP);
        }
        invalidate();
    }

    /**
     * Marks the clock time as dirty; actual time capture happens on draw.
     */
    public void requestRefresh() {
        timeDirty = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (faceBitmap == null) return;

        // The time is captured here rather than in requestRefresh, so several refresh requests
        // before one frame cost a single render.
        if (timeDirty) {
            Calendar time = Calendar.getInstance();
            minuteValue = time.get(Calendar.MINUTE);
            hourValue = time.get(Calendar.HOUR_OF_DAY);
            // HOUR_OF_DAY is 0..23; e.g. 14:30 becomes 2 + 30/60 = 2.5. Hours 0 and 12 stay as
            // they are and both point straight up.
            if (hourValue > 12) hourValue -= 12;
            hourValue += minuteValue / 60f;
            renderFace();
            timeDirty = false;
        }
        facePaint.setAlpha(alpha);
        canvas.drawBitmap(faceBitmap, 0, 0, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change triggers both a new layout and a render with the stored time.
        height = getHeight();
        width = getWidth();
        layoutDrawables();
        renderFace();
    }

    public void setColor(int color) {
        alpha = Color.alpha(color);
        // Forces full opacity on the tint; e.g. 0xc0ffffff gives handColor 0xffffffff and alpha
        // 192.
        handColor = 0xff000000 | color;
        textPaint.setColor(handColor);
        if (useTint) {
            centerDrawable.setColorFilter(handColor, PorterDuff.Mode.SRC_ATOP);
            hourHand.setColorFilter(handColor, PorterDuff.Mode.SRC_ATOP);
            minuteHand.setColorFilter(handColor, PorterDuff.Mode.SRC_ATOP);
            dialDrawable.setColorFilter(handColor, PorterDuff.Mode.SRC_ATOP);
        }
        // Rebuilds the cached face with the stored time so the new colour and alpha are used.
        renderFace();
    }
}
