/*
 * Stands in for an app widget by drawing only the widget provider's label. Adding child views and
 * applying RemoteViews are no-ops, so widget content never appears. onMeasure builds a centered
 * StaticLayout of the label and reuses it while the text and width stay the same. onDraw places
 * that layout vertically centered inside the view.
 */
package unnamed;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

public final class AppWidgetLabelView extends WidgetEntryView {
    private static final float SIZE_SP = 16.0f;
    public StaticLayout layout;
    public final TextPaint textPaint;

    @Override
    public void addView(View view) {
        //do not add widgetView as child of this layout
    }

    public AppWidgetLabelView(Context context) {
        super(context);
        // Needed so onDraw is called for this view.
        setWillNotDraw(false);
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        // COMPLEX_UNIT_SP scales the value by density and the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, SIZE_SP,
                getResources().getDisplayMetrics()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (layout != null) {
            float padding = getPaddingLeft() * 2;
            // Example: a view height of 100 and a 40-tall layout give y = 30.
            float y = (getHeight() - layout.getHeight()) / 2.0f;
            canvas.translate(padding, y);
            layout.draw(canvas);
        }
    }

    @Override
    public void updateAppWidget(RemoteViews views) {
        //do not add widgetView as child of this layout
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppWidgetProviderInfo info = getAppWidgetInfo();
        if (info != null) {
            String label = (String) info.loadLabel(getContext().getPackageManager());
            // An empty label keeps whatever layout was built before.
            if (!TextUtils.isEmpty(label)) {
                // Example: a measured width of 200 with left and right padding of 10 each wraps
                // text at 200 - 40 = 160, and onDraw starts it 20 in.
                int width = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight()) * 2;
                if (layout == null || !layout.getText().equals(label) || layout.getWidth() != width) {
                    layout = new StaticLayout(label, textPaint, width,
                            Layout.Alignment.ALIGN_CENTER,
                            1.0f, 0.0f, true);
                }
            }
        }
    }
}
