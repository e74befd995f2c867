/*
 * Draws a wallpaper bitmap that is cropped to the view's aspect ratio, scaled to fill the view and
 * panned horizontally by an offset from 0 to 1. updateBitmapBounds sizes the source crop
 * (sourceRect) when layout runs or a bitmap is set. setOffset then moves that crop and computes
 * the destination rectangle (drawRect) that onDraw, drawWallpaper and drawBehindView all share.
 * Settings read by initialize and applyScrollPreferences decide whether the body is drawn at the
 * view's alpha and whether the bar strips get an opaque copy.
 */
package org.n277.lynxlauncher.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.SettingsStore;

import unnamed.WallpaperBackground;

public class BackgroundView extends View {
    private final Rect drawRect = new Rect();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Horizontal pan, where 0 shows the bitmap's left edge and 1 its right edge; it is kept while
     * no bitmap is set so setOffset can apply it later.
     */
    private float offset = 0.5f;
    private final Rect savedBackgroundBounds = new Rect();
    private final Rect sourceRect = new Rect();
    private final int[] screenLocation = new int[2];
    private final Matrix inverseMatrix = new Matrix();
    private final float[] mappedPoint = new float[2];
    private Bitmap wallpaper;
    /**
     * Whole screen pixels per source pixel, added to the destination width to cover the one extra
     * source column that updateBitmapBounds adds to sourceRect.
     */
    private int extraWidth = 0;
    private boolean blurBackground = true;
    private boolean navigationBarBlur = false;
    private boolean statusBarBlur = false;
    private boolean blurBackgroundFix = false;
    private final int[] barHeights = new int[2];
    /**
     * Ranges from 0 to 255 and is applied to the wallpaper paint and the background drawable
     * rather than to the view itself.
     */
    private int alpha = 255;

    @SuppressWarnings("unused")
    public BackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateBitmapBounds() {
        if (wallpaper == null || wallpaper.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        float bitmapRatio = (float)wallpaper.getWidth() / wallpaper.getHeight();
        float viewRatio = (float)getWidth() / getHeight();

        float excessX, excessY;

        // Example: a 2000x1000 bitmap (ratio 2) in a 1080x1920 view (ratio 0.5625) takes all 1000
        // rows and 2000 / (2 / 0.5625) = 562.5 columns, so extraWidth is 1080 / 562.5 truncated to
        // 1 and sourceRect becomes 563x1000.
        if (bitmapRatio > viewRatio) {
            excessY = wallpaper.getHeight();
            excessX = wallpaper.getWidth() / (bitmapRatio / viewRatio);
        } else if (bitmapRatio < viewRatio) {
            excessY = wallpaper.getHeight() / (viewRatio / bitmapRatio);
            excessX = wallpaper.getWidth();
        } else {
            excessY = wallpaper.getHeight();
            excessX = wallpaper.getWidth();
        }

        extraWidth = (int) (getWidth() / excessX);
        sourceRect.set(0,0, (int) excessX + 1, (int) excessY);

        setOffset(offset);
    }

    /**
     * Paints the wallpaper fully opaque into another canvas with the current rects; the DST_OVER
     * mode puts it beneath what that canvas already holds, and any runtime error from the draw is
     * dropped.
     */
    public void drawWallpaper(Canvas canvas) {
        paint.setAlpha(255);
        if (wallpaper != null && !wallpaper.isRecycled()) {
            try {
                canvas.drawBitmap(wallpaper, sourceRect, drawRect, paint);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Draws this view's background and wallpaper into another view's canvas so that area looks as
     * it does on screen behind that view; the inverse matrix undoes that view's own scale or
     * rotation.
     */
    public void drawBehindView(View view, Canvas canvas) {
        if (wallpaper == null || wallpaper.isRecycled()) {
            return;
        }

        Matrix transform = view.getMatrix();
        transform.invert(inverseMatrix);

        view.getLocationOnScreen(screenLocation);

        mappedPoint[0] = 0;
        mappedPoint[1] = 0;

        transform.mapPoints(mappedPoint);

        // The screen location minus the mapped origin is the view's untransformed screen position;
        // negating it moves drawing back to the screen origin, and drawRect.left adds the same pan
        // as onDraw.
        int left = -(int) (screenLocation[0] - mappedPoint[0]);
        int top = -(int) (screenLocation[1] - mappedPoint[1]);

        left += drawRect.left;

        canvas.setMatrix(inverseMatrix);

        Drawable bg = getBackground();
        if (bg != null) {
            // The drawable belongs to this view, so it is sized to the target view only for this
            // draw and its bounds are restored right after.
            savedBackgroundBounds.set(bg.getBounds());
            bg.setBounds(0, 0, view.getWidth(), view.getHeight());
            bg.draw(canvas);
            bg.setBounds(savedBackgroundBounds);
        }

        savedBackgroundBounds.set(left, top + drawRect.top, left + drawRect.width()+extraWidth, top+drawRect.bottom);

        paint.setAlpha(255);
        canvas.drawBitmap(wallpaper, sourceRect, savedBackgroundBounds, paint);
    }

    public void applyScrollPreferences() {
        statusBarBlur = SettingsStore.getBoolean("status_bar_blur", false);
        navigationBarBlur = SettingsStore.getBoolean("navigation_bar_blur", false);

        blurBackground = SettingsStore.getBoolean("blur_background", true);
        blurBackgroundFix = SettingsStore.getBoolean("blur_background_fix", false);

        // Only the stored offset changes here; the rects keep their old pan until setOffset or
        // updateBitmapBounds next runs.
        if (!SettingsStore.getBoolean("scroll_wallpaper", false)) {
            offset = 0;
            invalidate();
        }
    }

    public void setBarHeights(int statusBarHeight, int navigationBarHeight) {
        barHeights[0] = statusBarHeight;
        barHeights[1] = navigationBarHeight;
    }

    public void initialize() {
        statusBarBlur = SettingsStore.getBoolean("status_bar_blur", false);
        navigationBarBlur = SettingsStore.getBoolean("navigation_bar_blur", false);

        blurBackground = SettingsStore.getBoolean("blur_background", true);
        blurBackgroundFix = SettingsStore.getBoolean("blur_background_fix", false);

        // The flags are read first because setOffset reads blurBackgroundFix when sizing drawRect.
        setOffset(offset);
    }

    public boolean getHasBackground() {
        return wallpaper != null;
    }

    public float getOffset() {
        return offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wallpaper == null) {
            return;
        }

        if (wallpaper.isRecycled()) {
            return;
        }

        // View draws its background before onDraw, so with DST_OVER this faded copy sits under it.
        if (alpha > 0 && blurBackground)
        {
            paint.setAlpha(alpha);
            canvas.drawBitmap(wallpaper, sourceRect, drawRect, paint);
        }

        // A second, opaque pass keeps the bar strips at full wallpaper strength even when alpha
        // has faded the body or blurBackground is off.
        if (navigationBarBlur || statusBarBlur) {
            paint.setAlpha(255);

            // DIFFERENCE leaves only the bar strips drawable. The bottom bound is the view height
            // minus barHeights[1] when navigation blur is on.
            canvas.clipRect(0, statusBarBlur ? barHeights[0] : 0, getWidth(), navigationBarBlur ? getHeight() - barHeights[1] : getHeight(), Region.Op.DIFFERENCE);
            canvas.drawBitmap(wallpaper, sourceRect, drawRect, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        updateBitmapBounds();
    }

    @Override
    public void setAlpha(float alpha) {
        // Example: 0.5 gives 127. super.setAlpha is not called, so only the paint and background
        // alpha follow this value.
        this.alpha = (int) (alpha * 255);
        if (getBackground() != null) {
            getBackground().setAlpha(this.alpha);
        }

        invalidate();
    }

    @Override
    public void setBackground(Drawable background) {
        background.setAlpha(alpha);
        super.setBackground(background);
    }

    public void setOffset(float offset) {
        this.offset = offset;
        if (wallpaper == null || wallpaper.isRecycled()) {
            return;
        }

        int origWidth = sourceRect.width();
        float srcLeft = Math.max((wallpaper.getWidth() - origWidth) * offset, 0f);
        int srcLeftInt = (int)srcLeft;

        float scale = (float) getWidth() / sourceRect.width();

        // Converts the fraction lost by truncating srcLeft into a screen-pixel shift, itself
        // truncated toward zero. With the 563-column crop, offset 0.5 gives srcLeft 718.5, scale
        // about 1.918 and (int)(-0.959) = 0.
        int dstDifference = (int) ((srcLeftInt - srcLeft) * scale);

        int origHeight = sourceRect.height();
        int srcTop = Math.max((int) (0.5f * (wallpaper.getHeight() - origHeight)), 0);

        sourceRect.set(srcLeftInt, srcTop, srcLeftInt + origWidth, srcTop + origHeight);

        float maxWallpaperScale = blurBackgroundFix ? WallpaperBackground.getWallpaperMaxScale(getContext()) : 1.0f;

        if (Math.abs(maxWallpaperScale - 1.0f) > 0.01) {
            // Grows drawRect by dx and dy on each side around its center; a width of 1080 at scale
            // 1.1 gives (int)108 / 2 = 54.
            int dx =  (int) (getWidth() * maxWallpaperScale - getWidth()) / 2;
            int dy = (int) (getHeight() * maxWallpaperScale - getHeight()) / 2;

            drawRect.set(dstDifference-(int) scale/2 - dx,
                    -dy,
                    getWidth() + dstDifference-(int)scale/2 + extraWidth + dx,
                    getHeight() + dy);
        }
        else {
            // (int) scale / 2 is integer division of the truncated scale, so it is 0 for scales
            // below 2.
            drawRect.set(dstDifference - (int) scale/2,
                    0,
                    getWidth() + dstDifference - (int) scale/2 + extraWidth,
                    getHeight());
        }

        invalidate();
    }

    public void setWallpaper(Bitmap bitmap) {
        // DST_OVER makes each wallpaper draw with this paint go behind pixels already in the
        // canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        wallpaper = bitmap;
        updateBitmapBounds();
    }
}
