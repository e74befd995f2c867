/*
 * Draws a launcher folder as one Drawable: a skin bitmap stretched over the bounds, up to four
 * child icons clipped to a path and placed by a numbered layout, an outline stroked along that
 * path, and an optional badge at the bottom-right. setBounds places the badge and, when a skin
 * exists, recomputes the child rectangles and the clip path, which draw then uses. Layout 6 skips
 * all of this and draws only the first child over the full bounds. Alpha and color filters are
 * pushed to the paint and to the children.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import org.n277.lynxlauncher.R;

/**
 * 文件夹图标
 */
public final class FolderIcon extends Drawable implements RemovableEntryView {
    /**
     * Index 0 is drawn last, so it ends up on top; draw never goes past index 3.
     */
    public final ArrayList<Drawable> icons = new ArrayList<>(4);
    public final Path  shape;        // 蒙皮轮廓
    public final Bitmap bitmap;      // 蒙皮图标
    public int alpha = 255;          // 可见度

    /**
     * Starts as the raw shape; setBounds replaces it with a path fitted to the bounds once a skin
     * exists. Draw clips the children to it and strokes it.
     */
    public Path clipPath;            // 缓存的剪裁轮廓
    public final Paint  paint;       // 绘图工具
    public final int    color;       // 轮廓描边颜色
    public final int    layout;      // 布局风格
    public final Drawable badge;     // 徽章图标
    public final float    strokeWidth;  // 背景轮廓粗细
    public final Rect[] iconBounds = new Rect[4];

    public boolean skipFirst;        // 为 false 时不绘制第一个子图标
    public boolean trimFirst;        // 为 false 时少绘制最后一个子图标
    /**
     * Taken from the outline color's alpha, so an alpha of 128 scales the badge's alpha by about
     * 0.5.
     */
    public float badgeAlpha;         // 徽章图标的可见度的比例

    @Override
    public int getOpacity() { // 图标中含有透明像素
        return PixelFormat.TRANSPARENT;
    }

    /**
     * Child rectangles stay empty until setBounds or bindItems runs updateIconBounds; both flags
     * start as initialStatus.
     */
    public FolderIcon(Context context, Bitmap skin, Path shape, int color, int layout,
            ArrayList<Drawable> icons, Drawable badge, boolean initialStatus) {
        context.getClass();
        for (int i = 0; i < 4; i++) iconBounds[i] = new Rect();

        this.icons.addAll(icons);
        this.color      = color;
        this.trimFirst  = initialStatus;
        this.skipFirst  = initialStatus;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.folder_stroke_width));
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);

        this.shape = shape;
        clipPath   = shape;
        this.bitmap = skin;
        this.layout = layout;
        this.badge  = badge;

        strokeWidth = context.getResources().getDimension(R.dimen.folder_stroke_width);
        if (badge != null) badgeAlpha = Color.alpha(color) / 255.0f;
    }

    /**
     * Layouts 5 and 6 keep their constructor icons. Otherwise the first four entries at most
     * become the children, and rectangles are recomputed because layouts 0 to 3 place children by
     * their count.
     */
    public void bindItems(FolderEntry item, Context context) {
        item.getClass();
        context.getClass();
        if (layout == 5 || layout == 6) return;
        icons.clear();
        int size = Math.min(4, item.items.size());
        for (int i = 0; i < size; i++) {
            icons.add(item.getItem(i).getIconDrawable(context));
        }
        updateIconBounds();
        invalidateSelf();
    }

    /**
     * Snapshots the folder opaque and unfiltered: filters and alpha are cleared, and the alpha
     * field is forced to 255 because draw reapplies it. Afterwards the paint's old filter and the
     * live alpha go back on the paint and the children. Empty bounds fall back to a square of the
     * app icon size.
     */
    public BitmapDrawable toBitmapDrawable(Resources res) {
        res.getClass();
        ColorFilter tempFilter = paint.getColorFilter();
        paint.setColorFilter(null);
        paint.setAlpha(255);
        for (Drawable d : icons) {
            if (d != null) {
                d.setColorFilter(null);
                d.setAlpha(255);
            }
        }
        int width  = getBounds().width();
        int height = getBounds().height();
        if (width <= 0 || height <= 0) {
            width = height = (int) res.getDimension(R.dimen.appIconSize);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.getClass();
        int liveAlpha = this.alpha;
        this.alpha = 255;
        draw(new Canvas(bitmap));
        this.alpha = liveAlpha;
        paint.setColorFilter(tempFilter);
        paint.setAlpha(this.alpha);
        for (Drawable d : icons) {
            if (d != null) {
                d.setColorFilter(tempFilter);
                d.setAlpha(this.alpha);
            }
        }
        return new BitmapDrawable(res, bitmap);
    }

    /**
     * Offsets run from the bounds' top-left and sizes scale with the width, so roughly square
     * bounds are assumed; each case branches on the child count.
     */
    public void updateIconBounds() {
        int left = getBounds().left;
        int top  = getBounds().top;
        float scale;

        switch (layout) {
        case 0: { // 大
            // 每层图标相对上一层的缩小比例
            if (icons.size() == 2) {
                top += getBounds().height() >> 5;
                scale = 0.15f;
            } else {
                scale = 0.1f;
            }
            // Stacks up to three children from the back, each deeper index smaller and higher. At
            // 96x96 with three children, index 2 is 57 px at top 0, index 1 is 67 px at top 8, and
            // index 0 is 76 px at top 20.
            for (int i = Math.min(2, icons.size() - 1); i >= 0; i--) {
                int size = (int) (getBounds().width() * 0.8f - getBounds().width() * scale * i);
                int centralized_left = ((getBounds().width() - size) >> 1) + left;
                iconBounds[i].set(centralized_left, top,
                    centralized_left + size, top + size);
                // 叠加，朝下探伸
                top += i == 2 ? getBounds().height() / 12
                              : getBounds().height() / 8;
            }
            break;
        }
        case 1: { // 书本
            // A 2x2 grid of cells 10/23 of the width, set 1/23 in from each edge; a width of 92
            // gives 40 px cells with columns 4 px and 48 px from the left.
            scale  = getBounds().width() * 0.4347826f; // 10/23
            float gap     = getBounds().width() * 0.04347826f; // 1/23
            float normalx = gap + left, normaly = gap + top;
            float reversx = getBounds().right - gap - scale;
            float reversy = getBounds().bottom - gap - scale;

            // Any count other than two or three, including one, fills all four cells.
            if (icons.size() == 2) {
                normaly = top + (getBounds().height() - scale) * 0.5f;

                iconBounds[0].set((int) normalx, (int) normaly, (int) (normalx + scale), (int) (normaly + scale));
                iconBounds[1].set((int) reversx, (int) normaly, (int) (reversx + scale), (int) (normaly + scale));
            } else {
                iconBounds[0].set((int) normalx, (int) normaly, (int) (normalx + scale), (int) (normaly + scale));
                iconBounds[1].set((int) reversx, (int) normaly, (int) (reversx + scale), (int) (normaly + scale));
                if (icons.size() == 3) {
                    normalx = getBounds().left + (getBounds().width() - scale) * 0.5f;

                    iconBounds[2].set((int) normalx, (int) reversy, (int) (normalx + scale), (int) (reversy + scale));
                } else {
                    iconBounds[2].set((int) normalx, (int) reversy, (int) (normalx + scale), (int) (reversy + scale));
                    iconBounds[3].set((int) reversx, (int) reversy, (int) (reversx + scale), (int) (reversy + scale));
                }
            }
            break;
        }
        case 2: { // 重叠
            // Index 1 is 0.55 wide at 0.1 in from the top-left; index 0 is 0.7 wide, net 0.2 right
            // and 0.3 down, overlapping it.
            if (icons.size() == 2) {
                scale = 0.55f;

                int size = (int) (scale * getBounds().width());
                top  += (int) (0.1f * getBounds().width());
                left += (int) (0.1f * getBounds().width());

                iconBounds[1].set(left, top, left + size, top + size);

                scale = 0.7f;
                size  = (int) (scale * getBounds().width());
                top  -= (int) (0.1f * getBounds().width());
                top  += (int) (0.3f * getBounds().width());
                left -= (int) (0.1f * getBounds().width());
                left += (int) (0.2f * getBounds().width());

                iconBounds[0].set(left, top, left + size, top + size);
            } else {
                // Indices 1 and 2 are half-width tiles at the two side edges, 0.1 down; index 0 is
                // 0.7 wide, centered, 0.25 down.
                scale = 0.5f;

                int size = (int) (scale * getBounds().width());

                top  += (int) (0.1f * getBounds().width());
                iconBounds[1].set(left, top, left + size, top + size);
                left += getBounds().width();
                left -= size;
                iconBounds[2].set(left, top, left + size, top + size);

                scale = 0.7f;
                size  = (int) (scale * getBounds().width());
                top  -= (int) (0.1f * getBounds().width());
                top  += (int) (0.25f * getBounds().width());
                left  = ((getBounds().width() - size) >> 1);
                left += getBounds().left;

                iconBounds[0].set(left, top, left + size, top + size);
            }
            break;
        }
        case 3: { // 三角
            int i = icons.size();
            // The first starts 0.05 of the height left of the bounds; the second mirrors it,
            // ending that far past left plus height.
            if (i == 2) { // 水平排列两个
                scale = 0.52f;

                int size = (int) (scale * getBounds().width());
                top += (getBounds().height() - size) >> 1;
                int offset = (int) (getBounds().height() * 0.05f);
                int linear = left - offset;
                iconBounds[0].set(linear, top, linear + size, top + size);
                linear = getBounds().height() - linear - size + (left + left);
                iconBounds[1].set(linear, top, linear + size, top + size);
                break;
            }

            // Same as layout 2 with more than two children, except index 0 sits 0.3 of the width
            // down.
            if (i == 3) {
                scale = 0.5f;

                int size = (int) (scale * getBounds().width());
                top  += (int) (0.1f * getBounds().width());
                iconBounds[1].set(left, top, left + size, top + size);
                left += getBounds().width();
                left -= size;
                iconBounds[2].set(left, top, left + size, top + size);

                scale = 0.7f;
                size  = (int) (scale * getBounds().width());
                top  -= (int) (0.1f * getBounds().width());
                top  += (int) (0.3f * getBounds().width());
                left  = ((getBounds().width() - size) >> 1);
                left += getBounds().left;

                iconBounds[0].set(left, top, left + size, top + size);
                break;
            }

            // 上方居中一个，两侧各一个，下方居中一个
            scale   = 0.4f;

            // Reached with zero, one, four or more children: index 3 is 0.4 wide centered at the
            // top, indices 1 and 2 are 0.475 wide at the sides 0.2 down, and index 0 is 0.7 wide
            // centered 0.33 down.
            int size = (int) (scale * getBounds().width());

            int linear = left + ((getBounds().width() - size) >> 1);

            iconBounds[3].set(linear, top, linear + size, top + size);

            scale  = 0.475f;
            size   = (int) (scale * getBounds().width());

            top   += (int) (0.2f * getBounds().width());
            linear  = left;

            iconBounds[1].set(linear, top, linear + size, top + size);

            linear += getBounds().width();
            linear -= size;

            iconBounds[2].set(linear, top, linear + size, top + size);

            scale = 0.7f;
            size  = (int) (scale * getBounds().width());

            top  -= (int) (0.2f * getBounds().width());
            top  += (int) (0.33f * getBounds().width());
            left += (getBounds().width() - size) >> 1;

            iconBounds[0].set(left, top, left + size, top + size);
            break;
        }
        default: { // 单个居中
            // Layouts 4, 5 and unknown numbers place only index 0, 0.8 of the width and inset 0.1.
            scale = 0.8f;

            int size = (int) (scale * getBounds().width());
            top  += (int) (0.1f * getBounds().width());
            left += (int) (0.1f * getBounds().width());

            iconBounds[0].set(left, top, left + size, top + size);
            break;
        }
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Skin size first, then the first child's, else 0.
        if (bitmap != null) return bitmap.getHeight();
        Drawable d = icons.isEmpty() ? null : icons.get(0);
        return d != null ? d.getIntrinsicHeight() : 0;
    }

    @Override
    public int getIntrinsicWidth() {
        if (bitmap != null) return bitmap.getWidth();
        Drawable d = icons.isEmpty() ? null : icons.get(0);
        return d != null ? d.getIntrinsicWidth() : 0;
    }

    @Override
    public void setAlpha(int alpha) {
        // Equal values return without invalidating; the badge gets alpha times badgeAlpha, so 200
        // at 0.5 gives 100.
        if (alpha == this.alpha) return;
        paint.setAlpha(alpha);
        for (Drawable d : icons) {
            if (d != null) d.setAlpha(alpha);
        }
        if (badge != null) badge.setAlpha((int) (alpha * badgeAlpha));
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (badge != null) {
            // The badge is 1/2.5 of the width at the bottom-right, with its height kept to its
            // aspect ratio: a width of 100 and a 20x10 badge give 40x20.
            int size = (int) ((right - left) / 2.5f);
            int     l = right - size;
            int     t = bottom - size * badge.getIntrinsicHeight() / badge.getIntrinsicWidth();
            badge.setBounds(l, t, right, bottom);
        }
        // Layout 6 uses the full bounds for its one child, so it needs no rectangles or clip path.
        if (layout == 6) return;
        if (bitmap != null) {
            updateIconBounds();
            clipPath = ShortcutHelper.fitPath(
                getBounds(), shape, bitmap.getHeight(), strokeWidth);
        }
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
        for (Drawable d : icons) {
            if (d != null) d.setColorFilter(filter);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.getClass();
        // Needs at least one child: get(0) throws on an empty list.
        if (layout == 6) {
            Drawable d = icons.get(0);
            if (d != null) {
                d.setBounds(getBounds());
                d.draw(canvas);
                if (badge != null) badge.draw(canvas);
            }
            return;
        }
        if (clipPath == null || bitmap == null) return;
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, getBounds(), paint);

        // The clip is undone before the outline and badge are drawn, so only the children are
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        int extent;
        // Highest index drawn: the layout's cap, cut to the last child, minus one if trimFirst is
        // false. Layout 1 with four children, trimFirst false and skipFirst true draws 2, 1, 0. No
        // children gives -1, so nothing is drawn.
        switch (layout) {
        case 0:
        case 2:
            extent = 2;
            break;
        case 4:
            extent = 0;
            break;
        default:
            extent = 3;
            break;
        }
        extent = Math.min(extent, icons.size() - 1);
        if (extent > 0 && !trimFirst) extent--;
        int offset = !skipFirst ? 1 : 0;
        while (extent >= offset) {
            Drawable d = icons.get(extent);
            if (d != null) {
                d.setBounds(iconBounds[extent]);
            }
            d = icons.get(extent);
            if (d != null) d.draw(canvas);
            extent--;
        }
        canvas.restore();

        // setColor also replaces the paint's alpha, so alpha is set again after it.
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawPath(clipPath, paint);
        if (badge != null) badge.draw(canvas);
    }

    /**
     * These callbacks change nothing; those with getClass calls throw NullPointerException on a
     * null argument.
     */
    @Override
    public void onItemRemoved(LauncherEntry item) { }
    @Override
    public void onItemRenamed(LauncherEntry item, String title) {
        item.getClass();
        title.getClass();
    }
    @Override
    public void onItemMoved(LauncherEntry item, BadgeInfo metadata) {
        metadata.getClass();
    }
    @Override
    public void onIconUpdated(Context context, LauncherEntry item, Bitmap bitmap) {
        context.getClass();
        bitmap.getClass();
    }
    @Override
    public void onItemSelected(LauncherEntry item, boolean icon) { }
    @Override
    public void onItemIndexChanged(LauncherEntry item, int index) {
        item.getClass();
    }
    @Override
    public void onDragStarted(AppEntry item) { }
}
