/*
 * Shows a digital or analog time plus a date line on the home screen, laid out and styled from
 * SettingsStore values. onAttachedToWindow runs loadSettings, applyVisibility and the first text
 * updates. After that, a BroadcastReceiver for tick, time, zone and date changes keeps the text
 * current, and receiverRegistered guards every register and unregister call. startUpdates and
 * stopUpdates resume and pause that receiver, and reloadSettings reapplies settings while the view
 * is attached. Tapping the time opens a configured clock app through LauncherApps; tapping the
 * date opens a calendar view at the current moment.
 */
package org.n277.lynxlauncher.screens.home.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.AppUserKey;
import unnamed.AppComponents;

import unnamed.SettingsStore;

import unnamed.FeatureFlags;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.n277.lynxlauncher.R;

public class DateAndTimeView extends FrameLayout implements View.OnClickListener {
    private TextView mainText;
    private TextView secondaryText;
    private boolean showTime = true;
    private boolean showDate = true;
    private boolean showWeekday = true;
    private boolean showYear = true;
    private boolean showAnalog = false;
    private AnalogClockView analogClock;
    /**
     * Clock activity launched on a tap; null when the setting is "none", and taps on the time then
     * do nothing.
     */
    private AppUserKey clockApp;

    /**
     * True while timeReceiver is registered with the context; each register path checks it first
     * and each unregister path clears it.
     */
    private boolean receiverRegistered;
    /**
     * Set at the end of initialize and cleared on detach; startUpdates and reloadSettings do
     * nothing while it is false.
     */
    private boolean attached = false;
    /**
     * Day of year last shown, so updateDate redraws the date only when the day changes unless
     * forced; -1 means nothing has been shown yet.
     */
    private int lastDay = -1;

    /**
     * Receives Date change events and updates the time and date when
     * change occurs
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every tick also calls updateDate, which returns early unless the day of year has
            // changed.
            updateTime();
            updateDate(false);
        }
    };
    @SuppressLint("RtlHardcoded")
    private int gravity = Gravity.RIGHT;
    /**
     * -1 is opaque white; loadSettings replaces it before applyVisibility uses it.
     */
    private int textColor = -1;
    private float textScale = 1f;

    public DateAndTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateAndTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    /**
     * Settings must load before visibility and text are applied. attached is set last so
     * startUpdates and reloadSettings stay inert until this setup has run.
     */
    private void initialize() {
        loadSettings();
        applyVisibility();
        updateDate(false);
        updateTime();
        attached = true;
    }

    /**
     * Inflates the layout into this FrameLayout and gives all three children the same listener;
     * onClick tells them apart by identity.
     */
    private void inflateViews() {
        FrameLayout.inflate(getContext(), R.layout.screen_home_view_date_and_time, this);
        analogClock = findViewById(R.id.analog_clock);
        mainText = findViewById(R.id.text_main);
        secondaryText = findViewById(R.id.text_secondary);
        // click handlers
        mainText.setOnClickListener(this);
        analogClock.setOnClickListener(this);
        secondaryText.setOnClickListener(this);

    }

    @SuppressLint("RtlHardcoded")
    private void loadSettings() {
        // The default 0xc0ffffff is white at alpha 192; that alpha also drives the text shadow and
        // the analog clock opacity.
        textColor = SettingsStore.getInt("clock_color", 0xc0ffffff);
        showTime = SettingsStore.getBoolean("clock_show_time", true);
        showDate = SettingsStore.getBoolean("clock_show_date", true);
        showWeekday = SettingsStore.getBoolean("clock_show_weekday", true);
        showYear = SettingsStore.getBoolean("clock_show_year", false);

        PackageManager pm = getContext().getPackageManager();
        LauncherApps launcherApps = (LauncherApps) getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
        String specifiedApp = SettingsStore.getString("home_clock_app", "default");
        // The values "default" and "none" select the system default clock app or no app; any other
        // value is passed to FeatureFlags.getClockApp as an app name.
        if ("default".equals(specifiedApp)) {
            clockApp = FeatureFlags.getDefaultClockApp(pm, launcherApps);
        } else if ("none".equals(specifiedApp)) {
            clockApp = null;
        } else {
            clockApp = FeatureFlags.getClockApp(specifiedApp, AppComponents.getOrCreate(getContext()).userManager);
        }

        showAnalog = SettingsStore.getBoolean("clock_show_analog", false);
        textScale = SettingsStore.getFloat("clock_text_size", 1f);
        // Date text grows a third as fast as the time: a scale of 1.6 gives 1 + 0.6*0.33 = 1.198.
        float dateScale = 1 + (textScale - 1) * 0.33f;

        float margin = getResources().getDimension(R.dimen.home_dock_border);
        float dockIconSize = getResources().getDimension(R.dimen.dash_item_size) *
                SettingsStore.getFloat("dock_icon_size", 1f);

        final float iconSize = dockIconSize + margin;
        // A hidden dock centres the clock; otherwise the clock sits opposite the dock, with dock
        // position 0 putting the clock on the right.
        if (SettingsStore.getBoolean("dock_hide", false)) {
            gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            gravity = SettingsStore.getInt("dock_position", 1) == 0 ? Gravity.RIGHT : Gravity.LEFT;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        // Reserves room for the dock on the side it occupies: a left margin when right-aligned, a
        // right margin when left-aligned, none when centred. The bottom margin is the dock border.
        // The cast needs the parent to supply LinearLayout params.
        lp.setMargins(gravity == Gravity.RIGHT ? (int) iconSize : 0, 0, gravity == Gravity.LEFT ? (int) iconSize : 0, (int) margin);

        // Registering here makes the receiver live as soon as settings load, even if startUpdates
        // is never called.
        if (!receiverRegistered) {
            registerTimeReceiver();
            receiverRegistered = true;
        }
        // The shadow is black at half the text alpha, e.g. 96 for the default colour.
        int shadow = Color.argb(Color.alpha(textColor) / 2, 0, 0, 0);
        mainText.setShadowLayer(6f, 1f, 1f, shadow);
        // setTextSize(float) takes sp: 50 for the time and 20 for the date at scale 1.
        mainText.setTextSize(50f * textScale);
        secondaryText.setShadowLayer(6f, 1f, 1f, shadow);
        secondaryText.setTextSize(20f * dateScale);
        analogClock.setColor(textColor);
        invalidate();
    }

    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        getContext().registerReceiver(timeReceiver, filter);
    }

    private void unregisterTimeReceiver() {
        getContext().unregisterReceiver(timeReceiver);
    }

    /**
     * With force false, returns early when the day of year matches lastDay, so the per-minute tick
     * costs one Calendar lookup. When the time is shown, the whole date goes on the secondary
     * line; otherwise the weekday takes the main line and the date the secondary one. Skeletons
     * like "MMM d" go through getBestDateTimePattern so field order and punctuation follow the
     * locale.
     */
    private void updateDate(boolean force) {
        if (showDate) {
            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_YEAR);
            if (!force && (day == lastDay)) {
                return;
            }
            lastDay = day;
            Date d = c.getTime();
            String format;
            if (showTime) {
                // Showing the year switches to the short month here and the short weekday below;
                // without a weekday, the full month name is used.
                if (showYear) {
                    format = "MMM d yyyy";
                } else if (!showWeekday) {
                    format = "MMMM d";
                } else {
                    format = "MMM d";
                }
                String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), format);
                SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
                if (showWeekday) {
                    String dayOfWeek = showYear ?
                            c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) :
                            c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                    secondaryText.setText(String.format(Locale.getDefault(), "%s, %s", dayOfWeek, formatter.format(d)));
                } else {
                    secondaryText.setText(formatter.format(d));
                }
            } else {
                // If showWeekday is false, mainText keeps its old text, but applyVisibility hides
                // it in this mode.
                if (showWeekday) {
                    String dayOfWeek = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                    mainText.setText(dayOfWeek);
                }
                format = showYear ? "MMM d yyyy" : "MMM d";
                String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), format);
                SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
                secondaryText.setText(formatter.format(d));
            }
        }
    }

    /**
     * Analog mode only marks the clock dirty, and AnalogClockView reads the time on its next draw.
     * Digital mode follows the system 24-hour setting, and in 12-hour mode the AM/PM marker is
     * drawn at half size.
     */
    private void updateTime() {
        if (showTime) {
            if (showAnalog) {
                analogClock.requestRefresh();
            } else {
                Calendar c = Calendar.getInstance();
                if (DateFormat.is24HourFormat(getContext())) {
                    mainText.setText(DateFormat.format("HH:mm", c));
                } else {
                    String hours = (String) DateFormat.format("hh:mm", c);
                    String amPm = (String) DateFormat.format("a", c);
                    // The span starts after the hours text, so it covers the space and the marker,
                    // e.g. "02:30 PM" is spanned from index 5 to 8.
                    int index = hours.length();
                    SpannableString span = new SpannableString(hours + " " + amPm);
                    span.setSpan(new RelativeSizeSpan(0.5f), index, span.length(), 0);
                    mainText.setText(span);
                }
            }
        }
    }

    /**
     * Chooses one of three layouts: time shown (analog centred, or digital aligned with gravity,
     * with the date below when enabled), date only (weekday at size 30 times the scale above the
     * date), or everything hidden.
     */
    private void applyVisibility() {
        ((LinearLayout.LayoutParams) getLayoutParams()).gravity = gravity;
        if (showTime) {
            if (showAnalog) {
                mainText.setVisibility(GONE);
                analogClock.setVisibility(VISIBLE);
                ((LinearLayout.LayoutParams) secondaryText.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
                ((LinearLayout.LayoutParams) analogClock.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            } else {
                mainText.setVisibility(VISIBLE);
                analogClock.setVisibility(GONE);
                ((LinearLayout.LayoutParams) secondaryText.getLayoutParams()).gravity = gravity;
                ((LinearLayout.LayoutParams) mainText.getLayoutParams()).gravity = gravity;
            }
            secondaryText.setVisibility(showDate ? VISIBLE : GONE);
            // Resets the size because date-only mode shrinks it to 30.
            mainText.setTextSize(50f * textScale);
        } else {
            if (showDate) {
                analogClock.setVisibility(GONE);
                mainText.setVisibility(showWeekday ? VISIBLE : GONE);
                secondaryText.setVisibility(VISIBLE);
                mainText.setTextSize(30f * textScale);
                ((LinearLayout.LayoutParams) mainText.getLayoutParams()).gravity = gravity;
                ((LinearLayout.LayoutParams) secondaryText.getLayoutParams()).gravity = gravity;
            } else {
                analogClock.setVisibility(GONE);
                mainText.setVisibility(GONE);
                secondaryText.setVisibility(GONE);
            }
        }
        mainText.setTextColor(textColor);
        secondaryText.setTextColor(textColor);
    }

    /**
     * Reloads clock theme drawables for the analog clock.
     */
    public void refreshClockTheme() {
        if (analogClock != null) {
            analogClock.reloadTheme();
        }
    }

    /**
     * Start listening for time updates and refresh clock/date.
     */
    public void startUpdates() {
        // Registers only after initialize and only when there is something to show; the forced
        // date update catches day changes missed while stopped.
        if (attached && !receiverRegistered && (showTime || showDate)) {
            registerTimeReceiver();
            receiverRegistered = true;
            updateTime();
            updateDate(true);
        }
    }

    /**
     * Stop listening for time updates.
     */
    public void stopUpdates() {
        // Leaves attached set, so a later startUpdates can register again.
        if (receiverRegistered) {
            unregisterTimeReceiver();
            receiverRegistered = false;
        }
    }

    /**
     * Reapply settings to refresh alignment/visibility immediately.
     */
    public void reloadSettings() {
        // Runs only while attached because loadSettings reads and edits the params given by the
        // parent.
        if (attached) {
            loadSettings();
            applyVisibility();
            // Forced so a changed date format takes effect even on the same day.
            updateDate(true);
            updateTime();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initialize();
        if (!receiverRegistered) {
            receiverRegistered = true;
            registerTimeReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        if ((v == analogClock) || (v == mainText)) {
            if (clockApp != null) {
                AppComponents mCoreServices = AppComponents.getOrCreate(getContext());
                LauncherApps mLauncherApps = mCoreServices.launcherApps;
                // Launches only if the app's user is available or the work profile is active, and
                // shows an error toast otherwise. A SecurityException from LauncherApps also
                // becomes a toast.
                if (FeatureFlags.isUserAvailable(clockApp.userHandle) || mCoreServices.isWorkProfileActive()) {
                    try {
                        mLauncherApps.startMainActivity(
                                clockApp.componentName, clockApp.userHandle, null, null);
                    } catch (SecurityException err) {
                        Toast.makeText(v.getContext(), getResources().getString(R.string.activity_not_available),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(v.getContext(), getResources().getString(R.string.widget_add_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Appends "time" and the current epoch milliseconds to the calendar content URI so the
            // view opens at the present moment. Any failure, such as no activity handling the
            // intent, is dropped without feedback.
            try {
                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                builder.appendPath("time");
                ContentUris.appendId(builder, Calendar.getInstance().getTimeInMillis());
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(builder.build());
                getContext().startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            unregisterTimeReceiver();
            receiverRegistered = false;
        }
        // Cleared so startUpdates and reloadSettings stay idle until the next attach runs
        // initialize again.
        attached = false;
    }
}
