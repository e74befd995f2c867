/*
 * Measures how much of a square canvas a drawable's visible pixels cover and returns a factor that
 * shrinks dense icons toward a target coverage. The drawable is drawn into a shared alpha-only
 * bitmap, the bytes are copied into pixelBuffer, and each row's first and last opaque column go
 * into rowStarts and rowEnds. smoothEdge then straightens both edge arrays before the covered area
 * is summed and compared with a threshold chosen from how fully the shape fills its bounding box.
 * One shared instance comes from getInstance, and computeIconScale locks on it because every call
 * reuses the same bitmap, buffers and rectangles.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.n277.lynxlauncher.R;

public final class IconBoundsCalculator {
    /**
     * Created lazily by getInstance while holding sLock.
     */
    public static IconBoundsCalculator sInstance;
    
    public static final Object sLock = new Object();
    
    public final Bitmap bitmap;
    /**
     * One byte per pixel of the ALPHA_8 bitmap, iconSize * iconSize long; computeIconScale reads
     * it as rows of iconSize bytes.
     */
    public final byte[] pixelBuffer;
    public final Canvas canvas;
    /**
     * Twice the iconSize64 dimension in pixels, truncated to int; the side of the square drawing
     * area, so larger drawables are scaled down to fit it.
     */
    public final int iconSize;
    
    /**
     * Per row, the first and last columns with alpha above 40, or -1 for rows with none;
     * smoothEdge rewrites them in place.
     */
    public final float[] rowStarts;
    public final float[] rowEnds;
    /**
     * Inclusive box of the last measured visible pixels: right and bottom hold the last opaque
     * column and row, not one past them.
     */
    public final Rect contentRect;
    
    /**
     * cachedRect, cachedScale and cachedInsets hold the first adaptive icon's result; a
     * cachedScale of 0 means nothing is cached yet, which works because a computed scale is always
     * positive.
     */
    public final Rect cachedRect;
    public float cachedScale;
    private final RectF cachedInsets = new RectF();
    
    public IconBoundsCalculator(Context context) {
        // For example, a dimension of 64.75 px is truncated to 64, giving iconSize 128.
        iconSize = ((int) (double) context.getResources().getDimension(R.dimen.iconSize64)) * 2;
        
        bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
        byte[] arr = new byte[iconSize * iconSize];
        pixelBuffer = arr;
        int size = iconSize * iconSize;
        int[] pixels = new int[size];
        
        rowStarts = new float[iconSize];
        rowEnds = new float[iconSize];
        contentRect = new Rect();
        cachedRect = new Rect();
        
        Bitmap bmp = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canv = new Canvas(bmp);
        
        Paint p1 = new Paint();
        p1.setColor(-1);
        
        Paint p2 = new Paint();
        p2.setColor(-65536);
        p2.setStyle(Paint.Style.FILL);
        p2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        
        Paint p3 = new Paint();
        p3.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2.0f);
        p3.setStyle(Paint.Style.STROKE);
        p3.setColor(-16777216);
        p3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        
        Matrix m = new Matrix();
        cachedScale = 0.0f;
    }
    
    // Replaces the edge between start and end by straight segments, walking back over
    // earlier corners whenever the slope turns against the given direction.
    public static void smoothEdge(int direction, int start, int end, float[] displacements) {
        // Rows at or below -1 have no visible pixels; they are skipped as corners, but the segment
        // loop below overwrites them with interpolated values, so after the call every row from
        // start to end holds a value above -1. slopes[j] remembers the slope of the segment that
        // begins at row j.
        float[] slopes = new float[displacements.length - 1];
        int lastCorner = -1;
        // MAX_VALUE marks that no segment exists yet, so the first visible row after start is
        // always joined straight to start.
        float lastSlope = Float.MAX_VALUE;
        
        int i = start + 1;
        while (i <= end) {
            if (displacements[i] <= -1.0f) {
                i++;
            } else {
                if (lastSlope == Float.MAX_VALUE) {
                    lastCorner = start;
                } else {
                    float dy = displacements[i];
                    float dy2 = displacements[lastCorner];
                    int dx = i - lastCorner;
                    float slope = (dy - dy2) / dx;
                    
                    // For direction 1 (left edges) a smaller slope than the previous one, and for
                    // -1 (right edges) a larger one, would bend the edge inward; the walk moves
                    // the corner back toward start until the line from row i no longer turns
                    // against the slope stored at that row, dropping the corners in between.
                    if ((slope - lastSlope) * direction < 0.0f) {
                        int tmpCorner = lastCorner;
                        
                        while (tmpCorner > start) {
                            tmpCorner--;
                            float ls = displacements[i];
                            float ld = displacements[tmpCorner];
                            int lx = i - tmpCorner;
                            float lslope = (ls - ld) / lx;
                            
                            float diff = lslope - slopes[tmpCorner];
                            if (diff * direction >= 0.0f) {
                                break;
                            }
                        }
                        lastCorner = tmpCorner;
                    }
                }
                
                float y = displacements[i];
                float y0 = displacements[lastCorner];
                int dx2 = i - lastCorner;
                lastSlope = (y - y0) / dx2;
                
                // Redraws rows lastCorner to i-1 on the straight line toward row i. Example: value
                // 10 at row 0 and 6 at row 4 give slope -1, so rows 1 to 3 become 9, 8 and 7.
                for (int j = lastCorner; j < i; j++) {
                    slopes[j] = lastSlope;
                    float base = displacements[lastCorner];
                    displacements[j] = (j - lastCorner) * lastSlope + base;
                }
                
                // Row i becomes the corner for the next visible row.
                lastCorner = i;
                
                i++;
            }
        }
    }
    
    /**
     * Builds the instance with the first caller's context; later contexts are not used, so
     * iconSize is fixed by that first call.
     */
    public static IconBoundsCalculator getInstance(Context context) {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new IconBoundsCalculator(context);
            }
            return sInstance;
        }
    }
    
    // Returns the scale that keeps the visible area of the drawable within the allowed share of the icon.
    public final float computeIconScale(Drawable drawable, RectF bounds, Path pathWrapper) {
        int width;
        int height;
        
        // The lock keeps concurrent calls from drawing into and reading the shared bitmap, buffers
        // and rectangles at the same time.
        synchronized (this) {
            // Every adaptive icon reuses the first measured adaptive result. Here bounds receives
            // the cached fractional insets.
            if (FeatureFlags.adaptiveIconsSupported && (drawable instanceof AdaptiveIconDrawable) && cachedScale != 0.0f) {
                if (bounds != null) {
                    bounds.set(cachedInsets);
                }
                return cachedScale;
            }
            
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
            
            // Example with iconSize 256: a 512 x 256 drawable is drawn at 256 x 128, keeping its
            // aspect ratio, while a 100 x 80 one stays as is.
            if (width > 0 && height > 0) {
                if (width > iconSize || height > iconSize) {
                    int size = Math.max(width, height);
                    width = (iconSize * width) / size;
                    height = (iconSize * height) / size;
                }
            } else {
                // A side that is zero or negative falls back to iconSize, a known width is still
                // capped at iconSize, and height is capped at the same limit.
                int limit;
                if (width > 0) {
                    limit = iconSize;
                    if (width > limit) {
                        width = iconSize;
                        limit = width;
                    }
                } else {
                    width = iconSize;
                    limit = width;
                }
                
                if (height <= 0 || height > limit) {
                    height = limit;
                }
            }
            
            // Clearing first matters because the drawable fills only the top-left width x height
            // part, and an earlier draw would otherwise leave pixels behind.
            bitmap.eraseColor(0);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            
            // The copy fills pixelBuffer from its start, one bitmap row after another.
            ByteBuffer buffer = ByteBuffer.wrap(pixelBuffer);
            ((Buffer) buffer).rewind();
            bitmap.copyPixelsToBuffer(buffer);
            
            int topY = -1;
            int bottomY = -1;
            int minX = iconSize + 1;
            int maxX = -1;
            
            int idx = 0;
            // Each row in pixelBuffer is iconSize bytes wide but only the first width bytes are
            // scanned, so skip jumps to the start of the next row.
            int skip = iconSize - width;
            
            for (int y = 0; y < height; y++) {
                int rowStart = -1;
                int rowEnd = -1;
                
                for (int x = 0; x < width; x++) {
                    int alpha = pixelBuffer[idx] & 0xFF;
                    // Pixels with alpha 40 or less count as empty, so faint pixels do not widen
                    // the measured shape.
                    if (alpha > 40) {
                        if (rowStart == -1) {
                            rowStart = x;
                        }
                        rowEnd = x;
                    }
                    idx++;
                }
                
                idx += skip;
                rowStarts[y] = rowStart;
                rowEnds[y] = rowEnd;
                
                if (rowStart != -1) {
                    if (topY == -1) {
                        topY = y;
                    }
                    bottomY = y;
                    minX = Math.min(minX, rowStart);
                    maxX = Math.max(maxX, rowEnd);
                }
            }
            
            // Fully transparent drawing: returns 1 without touching bounds, contentRect or the
            // cache.
            if (topY == -1) {
                return 1.0f;
            }
            
            // Left edges use direction 1 and right edges -1 so both are pushed outward; this can
            // add area, including to empty rows between topY and bottomY.
            smoothEdge(1, topY, bottomY, rowStarts);
            smoothEdge(-1, topY, bottomY, rowEnds);
            
            int count = bottomY;
            float sum = 0.0f;
            // Each row adds its inclusive width; for example, start 10 and end 19 add 10 pixels.
            for (int i = topY; i <= count; i++) {
                if (rowStarts[i] > -1.0f) {
                    sum += (rowEnds[i] - rowStarts[i]) + 1.0f;
                }
            }
            
            int boxWidth = maxX + 1 - minX;
            int boxHeight = bottomY + 1 - topY;
            // Share of the bounding box that the smoothed shape covers; a full square gives 1 and
            // a disc gives less.
            float fill = sum / (boxWidth * boxHeight);
            
            float threshold;
            // Below the cut-off a fixed threshold is used; above it the threshold rises as fill
            // falls. Example: fill 0.9 gives 0.6510417 + 0.040449437 * 0.1, about 0.65509, while a
            // full square gives 0.6510417.
            if (fill < 0.7853982f) {
                threshold = 0.6597222f;
            } else {
                threshold = 0.6510417f + 0.040449437f * (1.0f - fill);
            }
            
            contentRect.left = minX;
            contentRect.right = maxX;
            contentRect.top = topY;
            contentRect.bottom = bottomY;
            
            // Insets are fractions of the drawn size, measured to the last opaque pixel: with
            // width 100, minX 10 and maxX 89, left is 0.1 and right is 1 - 0.89 = 0.11.
            if (bounds != null) {
                float left = (float) minX / width;
                float top = (float) topY / height;
                float right = 1.0f - ((float) maxX / width);
                float bottom = 1.0f - ((float) bottomY / height);
                bounds.set(left, top, right, bottom);
            }
            
            // Coverage here is relative to the whole drawn area, not to the bounding box.
            float totalFill = sum / (width * height);
            float scale = 1.0f;
            
            // The square root makes the scaled area shrink by threshold / totalFill; for example,
            // totalFill 0.8 with threshold 0.6597222 gives about 0.9081. Sparser icons keep scale
            // 1, so the result never enlarges.
            if (totalFill > threshold) {
                scale = (float) Math.sqrt(threshold / totalFill);
            }
            
            // Only the first adaptive icon that has visible pixels fills the cache; the early
            // return at the top then serves every later adaptive icon with these values.
            if (FeatureFlags.adaptiveIconsSupported && (drawable instanceof AdaptiveIconDrawable) && cachedScale == 0.0f) {
                cachedScale = scale;
                cachedRect.set(contentRect);
                cachedInsets.set((float) minX / width, (float) topY / height,
                        1.0f - ((float) maxX / width), 1.0f - ((float) bottomY / height));
            }
            
            return scale;
        }
    }
}
