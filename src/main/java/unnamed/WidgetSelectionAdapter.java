/*
 * Feeds a RecyclerView with a two-level list in which each entry of items is a WidgetGroup shown
 * as a provider row, and the entries of the group at index expandedGroup are inserted as child
 * rows right after it. getItemCount, getItemViewType and onBindViewHolder share one index mapping:
 * positions expandedGroup+1 through expandedGroup+entries.size() are children, and later positions
 * are shifted back by that count to reach the group list. onCreateViewHolder picks a layout and
 * holder from the view type. Widget child rows start a WidgetPreviewLoader with a placeholder
 * drawable in place, and onViewRecycled clears the preview again.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.widgets.views.WidgetPreviewView;

public final class WidgetSelectionAdapter extends RecyclerView.Adapter {

  /**
   * Holds WidgetGroup objects, cast on each access; a group's index here is the value compared
   * against expandedGroup.
   */
  public final ArrayList items = new ArrayList();
  public final SearchResultsView host;
  public final Context context;
  public final LauncherApps launcherApps;

  /**
   * Pixel size of one dashboard grid cell, used as the divisor when converting a widget's pixel
   * size to cell counts.
   */
  public final float gridUnit;
  public final Canvas scratchCanvas;
  public final int iconSize;
  /**
   * Placeholder put into each widget preview view before its loader runs.
   */
  public final Drawable loadingIcon;
  /**
   * Lower bound in pixels applied to a provider's minimum width and height before the size is
   * computed.
   */
  public final int minWidgetSize;
  public final boolean grayscale;
  /**
   * Stays 0 unless the rounded-corner setting is on; it is handed to every WidgetPreviewLoader.
   */
  public int cornerRadius = 0;
  public ShortcutTaskRunnable selectionListener;

  /**
   * Index into items of the expanded group, or -1 when none is expanded; every position
   * calculation depends on it, so it must stay a valid index while not -1.
   */
  public int expandedGroup = -1;

  public WidgetSelectionAdapter(Context context, int iconSize, SearchResultsView host, boolean grayscale) {
    this.context = context;
    this.launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    this.iconSize = iconSize;
    this.host = host;
    float gridSize = context.getResources().getDimension(R.dimen.dashboard_grid_size);
    this.gridUnit = gridSize;
    this.grayscale = grayscale;
    this.minWidgetSize = (int) context.getResources().getDimension(R.dimen.widget_min_size);
    this.scratchCanvas = new Canvas();
    this.loadingIcon = ContextCompat.getDrawable(context, R.drawable.app_loading);

    // The setting falls back to FeatureFlags.ENABLED when it has not been stored.
    boolean roundedCornersEnabled = SettingsStore.getBoolean(
        "widget_rounded_corners",
        FeatureFlags.ENABLED
    );
    if (roundedCornersEnabled) {
      // The radius is stored in dp with a default of 24 and converted to pixels for the current
      // display.
      int radius = SettingsStore.getInt("widget_corner_radius", 24);
      cornerRadius = (int) FeatureFlags.dpToPx(radius, context);
    }
  }

  @Override
  public int getItemCount() {
    // Example: 5 groups with group 2 expanded and holding 3 entries give 5 + 3 = 8 rows.
    final int baseCount = items.size();
    final int expandedCount =
        expandedGroup != -1 ? ((WidgetGroup) items.get(expandedGroup)).entries.size() : 0;
    return baseCount + expandedCount;
  }

  @Override
  public int getItemViewType(int position) {
    // Only child rows report their entry's own type (1 or 3 for widgets, 2 for shortcuts); every
    // group row reports 0. Example: expandedGroup 2 with 3 entries makes positions 3 to 5
    // children, so position 3 maps to entry 0.
    if (expandedGroup != -1) {
      int expandedCount = ((WidgetGroup) items.get(expandedGroup)).entries.size();
      if (position > expandedGroup && position <= expandedGroup + expandedCount) {
        int childIndex = position - expandedGroup - 1;
        WidgetGroup group = (WidgetGroup) items.get(expandedGroup);
        LabelledInfo item = (LabelledInfo) group.entries.get(childIndex);
        return item.getType();
      }
    }
    return 0;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Ends up as the index into items whenever the row is a group row.
    int targetPosition = position;
    if (expandedGroup != -1) {
      int expandedCount = ((WidgetGroup) items.get(expandedGroup)).entries.size();
      if (position > expandedGroup && position <= expandedGroup + expandedCount) {
        int childIndex = position - expandedGroup - 1;
        WidgetGroup group = (WidgetGroup) items.get(expandedGroup);
        LabelledInfo info = (LabelledInfo) group.entries.get(childIndex);

        int type = info.getType();
        String label = info.label;
        AppWidgetProviderInfo widgetInfo = info.widgetInfo;

        // Types 1 and 3 bind the same way and differ only in the layout chosen in
        // onCreateViewHolder.
        if (type == 1 || type == 3) {
          // The size is clamped from below by minWidgetSize and then from above by the screen
          // size.
          int widthPx = Math.max(widgetInfo.minWidth, minWidgetSize);
          int heightPx = Math.max(widgetInfo.minHeight, minWidgetSize);

          int[] widgetSize = new int[] {
              Math.min(widthPx, ProfileUtils.getScreenSize()[0]),
              Math.min(heightPx, ProfileUtils.getScreenSize()[1])
          };

          WidgetItemHolder holderW = (WidgetItemHolder) holder;
          TextView labelView = holderW.vLabel;
          TextView descriptionView = holderW.vDescription;
          labelView.setText(label);

          float grid = gridUnit;
          // Rounding up makes a partly filled cell count whole. Example: gridUnit 80 px and a
          // width of 200 px give ceil(2.5) = 3 cells.
          int cellsWidth = (int) Math.ceil(widgetSize[0] / grid);
          int cellsHeight = (int) Math.ceil(widgetSize[1] / grid);
          String sizeText = context.getResources()
              .getString(R.string.widget_size, cellsWidth, cellsHeight);
          holderW.vDetail.setText(sizeText);

          WidgetPreviewView previewView = holderW.previewView;
          int minWidth = widgetInfo.minWidth;
          int minHeight = widgetInfo.minHeight;
          // The base size takes the provider's unclamped minimums, not the clamped widgetSize
          // passed to the loader.
          previewView.drawable = loadingIcon;
          int[] baseSize = previewView.baseSize;
          baseSize[0] = minWidth;
          baseSize[1] = minHeight;

          holderW.isLongPressed = true;
          // Records the index within the expanded group, not the adapter position.
          holderW.position = childIndex;
          // Incremented on every bind of this holder.
          holderW.tapCount++;

          boolean descriptionEnabled = FeatureFlags.ENABLED;
          // The description shows only when the flag is on and the provider declares a non-zero
          // description resource; otherwise the view is set GONE so a recycled holder does not
          // keep old text.
          boolean hasDescription = widgetInfo.descriptionRes != 0;
          if (descriptionEnabled && hasDescription) {
            descriptionView.setVisibility(View.VISIBLE);
            CharSequence description = widgetInfo.loadDescription(context);
            descriptionView.setText(description);
          } else {
            descriptionView.setVisibility(View.GONE);
          }

          // The loader gets the group's icon, the clamped size and cornerRadius; the method
          // returns right after execute, so none of the group-row code below runs for widget rows.
          WidgetGroup parentGroup = (WidgetGroup) items.get(expandedGroup);
          Drawable groupIcon = parentGroup.icon;
          WidgetPreviewLoader loader = new WidgetPreviewLoader(
              this,
              widgetInfo,
              holderW,
              widgetSize,
              groupIcon,
              cornerRadius
          );
          loader.execute();
          return;
        }

        if (info.getType() == 2) {
          LauncherActivityInfo shortcutInfo = info.activityInfo;
          ShortcutItemHolder holderS = (ShortcutItemHolder) holder;
          holderS.labelView.setText(label);
          holderS.position = childIndex;

          // Density 0 requests the icon at the default density.
          Drawable iconDrawable = shortcutInfo.getIcon(0);
          if (iconDrawable != null) {
            // Mutating first keeps the color filter from reaching other drawables that share this
            // icon's state.
            iconDrawable = iconDrawable.mutate();
            // When grayscale is false a color matrix with saturation 0.07 is applied; when it is
            // true any filter left on the drawable is cleared.
            if (!grayscale) {
              android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
              matrix.setSaturation(0.07F);
              android.graphics.ColorMatrixColorFilter filter =
                  new android.graphics.ColorMatrixColorFilter(matrix);
              iconDrawable.setColorFilter(filter);
            } else {
              iconDrawable.clearColorFilter();
            }
          }

          holderS.iconView.setImageDrawable(iconDrawable);
        }
        // A child row of a type other than 1, 2 or 3 binds nothing.
        return;
      }

      // Group rows after the expanded block are shifted back by its child count. Example:
      // expandedGroup 2 with 3 entries maps position 6 to group 3.
      if (position > expandedGroup) {
        targetPosition = position - expandedCount;
      }
    }

    WidgetGroup group = (WidgetGroup) items.get(targetPosition);
    ProviderItemHolder holderP = (ProviderItemHolder) holder;
    TextView labelView = holderP.labelView;
    ImageView iconView = holderP.iconView;
    TextView countView = holderP.countView;
    String title = group.label;
    Drawable iconDrawable = group.icon;
    labelView.setText(title);

    // Entries of type 1 or 3 count as widgets; every other entry counts as a shortcut.
    int widgetCount = 0;
    for (LabelledInfo entry : group.entries) {
      if (entry.getType() == 1 || entry.getType() == 3) {
        widgetCount++;
      }
    }
    int shortcutCount = group.entries.size() - widgetCount;
    String widgetText = null;
    if (widgetCount > 0) {
      widgetText = context.getResources()
          .getQuantityString(R.plurals.widgets_count, widgetCount, widgetCount);
    }
    String shortcutText = null;
    if (shortcutCount > 0) {
      shortcutText = context.getResources()
          .getQuantityString(R.plurals.shortcuts_count, shortcutCount, shortcutCount);
    }

    // Both counts give the combined string, only shortcuts gives the shortcut text, and otherwise
    // the widget text is used, which stays null for a group with no entries.
    if (widgetCount > 0 && shortcutCount > 0) {
      String combined = context.getString(
          R.string.widgets_and_shortcuts_count,
          widgetText,
          shortcutText
      );
      countView.setText(combined);
    } else if (shortcutText != null) {
      countView.setText(shortcutText);
    } else {
      countView.setText(widgetText);
    }

    holderP.position = targetPosition;

    if (iconDrawable != null) {
      if (!grayscale) {
        android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
        matrix.setSaturation(0.07F);
        android.graphics.ColorMatrixColorFilter filter =
            new android.graphics.ColorMatrixColorFilter(matrix);
        iconDrawable.setColorFilter(filter);
      } else {
        iconDrawable.clearColorFilter();
      }
      iconView.setImageDrawable(iconDrawable.mutate());
      return;
    }

    // Clearing the image keeps a recycled row from showing the previous group's icon.
    iconView.setImageDrawable(null);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // Type 0 is a group row and type 2 a shortcut; type 3 uses the large preview layout and any
    // other type the regular one.
    if (viewType == 0) {
      View view = inflater.inflate(R.layout.entry_widget_selection_provider, parent, false);
      return new ProviderItemHolder(this, view);
    }
    if (viewType == 2) {
      View view = inflater.inflate(R.layout.entry_widget_selection_shortcut_preview, parent, false);
      return new ShortcutItemHolder(this, view);
    }

    int layoutId =
        viewType == 3 ? R.layout.entry_widget_selection_preview_l : R.layout.entry_widget_selection_preview;
    View view = inflater.inflate(layoutId, parent, false);
    return new WidgetItemHolder(this, view);
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    // Dropping the preview drawable keeps a reused holder from briefly showing another widget's
    // preview.
    if (holder instanceof WidgetItemHolder) {
      WidgetItemHolder widgetHolder = (WidgetItemHolder) holder;
      WidgetPreviewView preview = widgetHolder.previewView;
      if (preview != null) {
        preview.setDrawable(null);
        widgetHolder.isLongPressed = false;
      }
    }
  }

  /**
   * Applies the themed preview background to the container and the main text color to primary;
   * secondary and tertiary may be null and are skipped, and when present both take the secondary
   * text color.
   */
  public void applyTextColors(View container, TextView primary, TextView secondary, TextView tertiary) {
    ThemeManager.applyBackground(
        container,
        ThemeDrawableKey.APP_WIDGET_PREVIEW,
        false,
        false
    );
    Context ctx = context;
    ThemeColorKey primaryKey = ThemeColorKey.MAIN_ITEM_TEXT_COLOR;
    int primaryColor = ThemeManager.getInstance(ctx).getThemeColor(primaryKey);
    primary.setTextColor(primaryColor);

    ThemeColorKey secondaryKey = ThemeColorKey.MAIN_ITEM_TEXT_COLOR_SECONDARY;
    if (secondary != null) {
      int secondaryColor = ThemeManager.getInstance(ctx).getThemeColor(secondaryKey);
      secondary.setTextColor(secondaryColor);
    }
    if (tertiary != null) {
      int tertiaryColor = ThemeManager.getInstance(ctx).getThemeColor(secondaryKey);
      tertiary.setTextColor(tertiaryColor);
    }
  }

}
