/*
 * Shows the screen that lets the user place a shortcut or app widget that another app asks to pin,
 * either with the Add button or by dragging it onto the home screen. onCreate loads the layout and
 * creates the widget host, makes sure settings are loaded (in the background if needed) and then
 * calls setUpPinRequest. That call sets the orientation, themes the views (which also binds
 * titleView and the buttons) and reads the PinItemRequest from the intent, and bindPreview fills
 * in the icon and title. Add queues a ShortcutEntry, or binds a new widget id directly or through
 * a permission flow that returns to onActivityResult, before accepting the request. A long press
 * hands the request to the launcher's home activity and starts a global drag, after which onPause
 * closes this screen.
 */
package org.n277.lynxlauncher;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.UserManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.PendingQueue;
import unnamed.WidgetUtils;

import unnamed.ShortcutHelper;

import unnamed.ShortcutEntry;
import unnamed.WidgetEntry;

import unnamed.WidgetPreviewDrawable;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.ThemeManager;

import java.util.Locale;

import unnamed.NoShadowDragBuilder;

import androidx.preference.PreferenceManager;

import unnamed.AppExecutors;
import unnamed.FeatureFlags;
import unnamed.DisplayUtils;
import unnamed.SettingsStore;

@TargetApi(26)
public class PinEntryActivity extends AppCompatActivity implements View.OnLongClickListener, View.OnTouchListener, View.OnClickListener {

    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    private Bundle widgetOptions;
    /**
     * Loaded in onCreate before setUpPinRequest, because applyTheme puts it into the window title.
     */
    private String actionTitle;
    /**
     * Assigned in applyTheme; bindPreview writes the label into it, so applyTheme has to run
     * first.
     */
    private TextView titleView;

    /**
     * Static, so it outlives this activity; set to the preview bitmap just before the home
     * activity is started on a long press.
     */
    public static Bitmap pinIcon;

    /**
     * Stays null unless the feature flag is on and the intent carries a request; the Add and
     * long-press handlers do nothing while it is null.
     */
    private LauncherApps.PinItemRequest pinItemRequest = null;
    /**
     * Set once a long press has handed the request to the home activity; from then on onPause
     * finishes this activity.
     */
    private boolean dragStarted = false;

    /**
     * Last touch position inside the icon view, written by onTouch.
     */
    private final Point touchPoint = new Point();
    /**
     * Normalized shortcut icon or widget preview bitmap, reused for the ShortcutEntry, the
     * WidgetEntry preview and pinIcon.
     */
    private Bitmap icon = null;

    /**
     * Filled in setUpPinRequest; densityDpi sizes the shortcut icon and density converts widget
     * sizes to dp.
     */
    private final DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * -1 means no id is allocated; set on Add, reset to -1 when binding is refused, and kept
     * across recreation through saved state.
     */
    private int widgetId = -1;
    /**
     * Defaults to home; the two radio buttons toggle it, and it goes to PendingQueue and into the
     * long-press intent.
     */
    private boolean addToHome = true;

    /**
     * The size options the widget is bound with: the provider's minimum size in dp, as the
     * smallest and the largest size.
     */
    private Bundle computeWidgetOptions(AppWidgetProviderInfo info) {
        // Pixels become dp by dividing by density, and the cast truncates: 220 px at density 2.0
        // gives 110, and 221 px also gives 110.
        int width = (int) (info.minWidth / displayMetrics.density);
        int height = (int) (info.minHeight / displayMetrics.density);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height);
        // Max equals min, so the widget is told it has one fixed size.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
        return options;
    }

    @SuppressLint({"ClickableViewAccessibility", "WrongThread", "SourceLockedOrientationActivity"})
    private void setUpPinRequest() {
        // Phones are always held in portrait; other devices follow the stored setting (0
        // unspecified, 1 portrait, any other value landscape), and a failure here is swallowed so
        // setup still runs.
        try {
            if (DisplayUtils.isPhone()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                int screenOrientation = SettingsStore.getInt("screen_orientation", 0);
                if (screenOrientation == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else if (screenOrientation == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        } catch (Exception ignored) {}

        // Must come before bindPreview, because this is where titleView is assigned.
        applyTheme(findViewById(R.id.pin_background));

        final LauncherApps launcherApps = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
        ImageView iconView = findViewById(R.id.widget_cell);
        // The long press starts the drag; the touch listener only records the position and returns
        // false, so long-press detection still works.
        iconView.setOnLongClickListener(this);
        iconView.setOnTouchListener(this);

        // Needed before bindPreview reads densityDpi and before computeWidgetOptions divides by
        // density.
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        final Intent intent = getIntent();
        if (intent != null && launcherApps != null) {
            try {
                // With the flag off, pinItemRequest stays null, so the screen shows no preview and
                // Add does nothing.
                if (FeatureFlags.enabled) {
                    Parcelable parcel = intent.getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST);
                    if (parcel instanceof LauncherApps.PinItemRequest) {
                        pinItemRequest = (LauncherApps.PinItemRequest) parcel;
                        bindPreview(iconView, launcherApps);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading or previewing the request closes the screen.
                Log.e("LYNX_LAUNCHER", "Exception installing shortcut, ignoring");
                finish();
            }
        }
    }

    private void bindPreview(ImageView iconView, LauncherApps launcherApps) {
        // Minimum size of the icon cell, derived from the app icon dimension by a fixed scale
        // factor.
        int cornerRadius = (int) (getResources().getDimension(R.dimen.appIconSize)*1.1481481481481481481481481481481f);

        if (pinItemRequest.getRequestType() == LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT) {
            ShortcutInfo shortcut = pinItemRequest.getShortcutInfo();

            if (shortcut != null) {
                // The icon is loaded at the screen density and normalized into a bitmap kept in
                // the icon field for later reuse.
                final Drawable icon = launcherApps.getShortcutIconDrawable(shortcut, displayMetrics.densityDpi);
                this.icon = ShortcutHelper.getInstance(this).createNormalizedIcon(this, icon, true);

                iconView.setMinimumHeight(cornerRadius);
                iconView.setMinimumWidth(cornerRadius);
                iconView.setImageDrawable(new BitmapDrawable(getResources(), this.icon));

                titleView.setText(shortcut.getShortLabel());
            } else {
                // A shortcut request without ShortcutInfo has nothing to show, so the screen
                // closes.
                finish();
            }
        } else if (pinItemRequest.getRequestType() == LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET) {
            View target = findViewById(R.id.widget_target);
            View description = findViewById(R.id.text);

            final RadioButton btnHome = target.findViewById(R.id.btn_home);
            final RadioButton btnDesktop = target.findViewById(R.id.btn_desktop);

            // The home/desktop chooser and its description are made visible here only for widget
            // requests.
            target.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);

            // The two buttons form one exclusive choice: each click checks one button and unchecks
            // the other by hand.
            btnHome.setOnClickListener(view -> selectHome(btnHome, btnDesktop, view));
            btnDesktop.setOnClickListener(view -> selectDesktop(btnHome, btnDesktop, view));

            AppWidgetProviderInfo info = pinItemRequest.getAppWidgetProviderInfo(this);
            if (info != null) {
                int minSize = (int) getResources().getDimension(R.dimen.widget_min_size);
                // Raises the provider's minimum sizes to at least widget_min_size; these clamped
                // values size the preview cell and the fallback grid below.
                info.minHeight = Math.max(minSize, info.minHeight);
                info.minWidth = Math.max(minSize, info.minWidth);

                // Widgets from blocked provider packages are refused with a toast.
                if (FeatureFlags.isBlockedPackage(info.provider.getPackageName())) {
                    Toast.makeText(this, "Cannot Pin Widgets from Huawei", Toast.LENGTH_SHORT).show();
                    finish();
                }

                Drawable drawable = info.loadPreviewImage(this, 0);
                if (drawable == null) {
                    float resolution = getResources().getDimension(R.dimen.dashboard_grid_size);

                    // With no provider preview, a placeholder grid is drawn, with each side
                    // divided by the grid size, rounded up and capped at 12; for example, 250 px
                    // with a 100 px grid gives 3 columns.
                    int columns = (int) Math.min(12, Math.ceil(info.minWidth / resolution));
                    int rows = (int) Math.min(12, Math.ceil(info.minHeight / resolution));

                    drawable = new WidgetPreviewDrawable(null, info.minWidth, info.minHeight, columns, rows, this);
                }

                // A bitmap copy is kept for the WidgetEntry preview and for the drag.
                icon = ShortcutHelper.drawableToBitmap(drawable);

                iconView.setMinimumHeight(info.minHeight);
                iconView.setMinimumWidth(info.minWidth);
                iconView.setImageDrawable(drawable);

                titleView.setText(info.loadLabel(getPackageManager()));
            } else {
                finish();
            }
        }
    }

    private void selectHome(RadioButton btnHome, RadioButton btnDesktop, View view) {
        addToHome = true;
        btnHome.setChecked(true);
        btnDesktop.setChecked(false);
    }

    private void selectDesktop(RadioButton btnHome, RadioButton btnDesktop, View view) {
        addToHome = false;
        btnHome.setChecked(false);
        btnDesktop.setChecked(true);
    }

    /**
     * Queues a WidgetEntry built with the widgetId field, then reports success to the requesting
     * app with widgetOptions carrying that id. widgetOptions must already be set, either by
     * onClick or from saved state. If the provider info is gone, the id passed in is freed
     * instead.
     */
    private void acceptWidget(int id) {
        AppWidgetProviderInfo info = pinItemRequest.getAppWidgetProviderInfo(this);
        if (info != null) {
            final WidgetEntry widgetItem = new WidgetEntry(this, info, widgetId);
            widgetItem.setPreview(icon);

            PendingQueue.addWidget(widgetItem, addToHome);

            widgetOptions.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

            try { // Might cause illegal state exception
                // An IllegalStateException from accept is swallowed, so the entry queued above
                // stays queued.
                pinItemRequest.accept(widgetOptions);
            } catch (IllegalStateException ignored) {}
        } else {
            appWidgetHost.deleteAppWidgetId(id);
        }
    }

    private void applyTheme(View root) {
        ThemeManager theme = ThemeManager.getInstance(this);

        // Window background and title color come from theme slots.
        getWindow().setBackgroundDrawable(theme.getDrawable(root.getContext(), 16));
        int color = theme.getColorValue(11);
        // Alpha 0 and the mask keep only the RGB part, printed as six hex digits (for example
        // 0xFF3366CC becomes "#3366CC"), which an HTML font tag then uses to color the title.
        String hexColor = String.format(Locale.US, "#%06X", (0xFFFFFF & Color.argb(0, Color.red(color), Color.green(color), Color.blue(color))));
        setTitle(Html.fromHtml("<font color=\"" + hexColor + "\">" + actionTitle + "</font>"));

        ThemeManager.applyBackgroundPadded(root.findViewById(R.id.widget_cell), 26, true, false);

        TextView description = root.findViewById(R.id.pin_text);
        description.setTextColor(theme.getColorValue(12));

        TextView text = root.findViewById(R.id.text);
        text.setTextColor(theme.getColorValue(13));

        theme.styleRadioButton(root.findViewById(R.id.btn_home));
        theme.styleRadioButton(root.findViewById(R.id.btn_desktop));

        // The one place titleView is bound, which is why bindPreview depends on applyTheme running
        // first.
        titleView = root.findViewById(R.id.pin_title);
        titleView.setTextColor(theme.getColorValue(12));

        View divider1 = root.findViewById(R.id.top_divider);
        View divider2 = root.findViewById(R.id.bottom_divider);

        divider1.setBackgroundColor(theme.getColorValue(10));
        divider2.setBackgroundColor(theme.getColorValue(10));

        Button addButton = this.findViewById(R.id.pin_add);
        // Add and Cancel both go to this activity's onClick.
        addButton.setOnClickListener(this);
        theme.styleButton(addButton);

        Button cancelButton = this.findViewById(R.id.pin_cancel);
        cancelButton.setOnClickListener(this);
        theme.styleButton(cancelButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 2046) { // Widget permission result
            // An id in the result intent takes priority over the field; after recreation, the
            // field comes from saved state.
            int widgetId = this.widgetId;
            if (intent != null) {
                widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            }

            // On approval the widget is accepted and the screen closes; on refusal the id is freed
            // and reset to -1, and the screen stays open so the user can try Add again or cancel.
            if (resultCode == RESULT_OK) {
                acceptWidget(widgetId);
                Toast.makeText(this, R.string.widget_placed, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                appWidgetHost.deleteAppWidgetId(widgetId);
                this.widgetId = -1;

                Toast.makeText(this, R.string.permission_missing, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pin_cancel) {
            finish();
        } else if (view.getId() == R.id.pin_add) {
            // Add is ignored when there is no request or when the request is no longer valid.
            if (pinItemRequest == null || !pinItemRequest.isValid()) {
                return;
            }

            if (FeatureFlags.enabled) {
                UserManager mUserManager = (UserManager) getSystemService(Context.USER_SERVICE);

                // UserManager is needed to turn the shortcut's user handle into the serial number
                // stored in the entry.
                if (pinItemRequest.getRequestType() == LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT && mUserManager != null) { // Shortcut
                    ShortcutInfo shortcut = pinItemRequest.getShortcutInfo();

                    if (shortcut != null) {
                        ShortcutEntry shortcutItem = new ShortcutEntry(shortcut, mUserManager.getSerialNumberForUser(shortcut.getUserHandle()));
                        shortcutItem.setIcon(this, icon);

						// The entry is queued with the chosen target before the requesting app is
						// told the pin was accepted.
						PendingQueue.addUpdate(new PendingQueue.PendingUpdate(shortcutItem, addToHome));

                        pinItemRequest.accept();

                        Toast.makeText(this, R.string.shortcut_placed, Toast.LENGTH_SHORT).show();
                    }

                    // The screen closes after the shortcut branch whether or not ShortcutInfo was
                    // present.
                    finish();

                    return;
                }
            }

            if (pinItemRequest.getRequestType() == LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET) { // Widget
                AppWidgetProviderInfo info = pinItemRequest.getAppWidgetProviderInfo(this);
                if (info != null) {
                    // Each press allocates a fresh id; the options are kept in the field for
                    // acceptWidget and for saved state.
                    widgetId = appWidgetHost.allocateAppWidgetId();

                    widgetOptions = computeWidgetOptions(info);

                    // If binding is already allowed, the widget is accepted at once. Otherwise
                    // WidgetUtils starts a permission flow that returns to onActivityResult, and
                    // if that flow cannot start, an error is shown and the screen closes.
                    if (appWidgetManager.bindAppWidgetIdIfAllowed(widgetId, info.provider, widgetOptions)) {
                        acceptWidget(widgetId);

                        Toast.makeText(this, R.string.widget_placed, Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (!WidgetUtils.requestBindAppWidget(this, widgetId, info.provider, info.getProfile(), widgetOptions)) {
                        Toast.makeText(this, R.string.search_unknown_error, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "WrongThread", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The first orientation choice; setUpPinRequest later refines it for non-phones using
            // the stored setting.
            setRequestedOrientation(DisplayUtils.isPhone() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } catch (IllegalStateException ignored) {}

        // Load the layout
        setContentView(R.layout.activity_pin_entry);

        // Get a reference to the appwidget manager and appwidget host
        appWidgetManager = AppWidgetManager.getInstance(this);
        // Ids are allocated from this host on Add and deleted from it when a bind fails.
        appWidgetHost = new AppWidgetHost(this, 956647);

        actionTitle = getResources().getString(R.string.action_add_to_workspace);

        // setUpPinRequest reads SettingsStore, so if the settings are not loaded yet they are
        // first read from the default shared preferences in the background, and setup then runs
        // from onResult.
        if (SettingsStore.isLoaded()) {
            setUpPinRequest();
        } else new AppExecutors.BackgroundTask<Void>() {
            @Override
            protected Void compute() {
                SettingsStore.load(PreferenceManager.getDefaultSharedPreferences(PinEntryActivity.this).getAll());

                return null;
            }

            @Override
            protected void onResult(Void result) {
                setUpPinRequest();
            }
        };
    }

    @Override
    public boolean onLongClick(View v) {
        if (pinItemRequest == null) {
            // Long presses are consumed without doing anything while there is no request.
            return true;
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The icon view's on-screen bounds go to the home activity as the add location.
        final Rect iconBounds = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());

        pinIcon = icon;

        // Starts this package's home activity in a new task, carrying the request itself, the
        // chosen target and the icon bounds.
        Intent data = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setPackage(this.getPackageName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("LynxLauncherAddLocation", iconBounds)
                .putExtra("org.n277.lynxlauncher.ACTION.pinEntry", true)
                .putExtra("LynxLauncherAddData", pinItemRequest)
                .putExtra("LynxLauncherAddTarget", addToHome);

        ClipData clipData = null;
        // The clip label tells shortcuts from widgets; any other request type gets no clip and no
        // drag, but the home activity is still started.
        if (pinItemRequest.getRequestType() == LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT) {
            ClipData.Item item = new ClipData.Item("LYNX_LAUNCHER_SHORTCUT");
            clipData = new ClipData("LYNX_LAUNCHER_SHORTCUT", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, item);

        } else if (pinItemRequest.getRequestType() == LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET) {
            ClipData.Item item = new ClipData.Item("LYNX_LAUNCHER_WIDGET");
            clipData = new ClipData("LYNX_LAUNCHER_WIDGET", new String[]{ClipDescription.MIMETYPE_TEXT_INTENT}, item);
        }

        if (clipData != null) {
            // A global drag can continue into another window once the home activity comes to the
            // front.
            v.startDragAndDrop(clipData, new NoShadowDragBuilder(),null, View.DRAG_FLAG_GLOBAL);
        }

        startActivity(data, ActivityOptions
                .makeCustomAnimation(this, 0, android.R.anim.fade_out).toBundle());

        // Setting this last makes the pause caused by the home activity finish this screen.
        dragStarted = true;

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Other pauses, such as the bind-permission screen, keep this activity alive so
        // onActivityResult can still arrive.
        if (dragStarted) {
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key keeps the current value of widgetId.
        widgetId = savedInstanceState.getInt("state.widget.id", widgetId);
        widgetOptions = savedInstanceState.getBundle("state.widget.options");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id and options are saved so that a permission result arriving after recreation can
        // still accept the widget.
        outState.putInt("state.widget.id", widgetId);
        outState.putBundle("state.widget.options", widgetOptions);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchPoint.set((int) event.getX(), (int) event.getY());
        // Returning false leaves the event to the long-press listener.
        return false;
    }
}
