/*
 * Draws theme preview backgrounds. The wallpaper drawable is fetched once in the constructor; each
 * draw scales it to cover the bounds, centres it and clips it there, and draws plain grey when no
 * wallpaper could be read.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Background of the theme previews in the theme dialogs: the current wallpaper, cropped to the
 * preview, or a plain grey when the wallpaper cannot be read.
 */
public final class PreviewBackgroundDrawable extends Drawable {
    public final Drawable wallpaper;

    public PreviewBackgroundDrawable(Context context) {
        Drawable drawable = null;
        try {
            // Read once, so a later wallpaper change does not show in an existing drawable.
            drawable = WallpaperManager.getInstance(context).getDrawable();
        } catch (RuntimeException e) {
            // Reading the wallpaper may be refused; the grey background is used then.
        }
        this.wallpaper = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (this.wallpaper == null) {
            canvas.drawColor(Color.GRAY);
            return;
        }
        // The wallpaper keeps its aspect ratio and is centred, filling the preview.
        int width = Math.max(1, this.wallpaper.getIntrinsicWidth());
        int height = Math.max(1, this.wallpaper.getIntrinsicHeight());
        // The larger ratio covers the bounds: a 1080×1920 wallpaper in 300×200 gives scale 0.278,
        // so 300×533 with top offset -166, and the clip hides the overflow.
        float scale = Math.max(bounds.width() / (float) width, bounds.height() / (float) height);
        int scaledWidth = Math.round(width * scale);
        int scaledHeight = Math.round(height * scale);
        int left = bounds.left + (bounds.width() - scaledWidth) / 2;
        int top = bounds.top + (bounds.height() - scaledHeight) / 2;
        // Saved and restored so the clip does not leak into later drawing on the same canvas.
        canvas.save();
        canvas.clipRect(bounds);
        this.wallpaper.setBounds(left, top, left + scaledWidth, top + scaledHeight);
        this.wallpaper.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported opaque because every draw fills the whole bounds, with grey or the scaled
        // wallpaper.
        return PixelFormat.OPAQUE;
    }
}
