/*
 * Hosts the all-apps screen: a RecyclerView of apps, with an alphabet index bar, a fast scroll bar
 * or a page indicator beside it, and tabs for personal, work and private profiles. loadPreferences
 * copies settings from SettingsStore into fields. rebuildList turns those fields into one
 * combination of adapter, layout manager and spacing decoration, and registers the adapter as an
 * observer of the shared app filter. applyPreferences reads the change flags to choose between a
 * full rebuild and a lighter reload. updateProfileSwitch and updateProfileTabs keep tab
 * visibility, colors and the private lock bar in step with the adapter's currentProfile.
 * initAdapter must run before updateList, updateProfileSwitch or a tab click, because those
 * dereference the adapter without a null check.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.LauncherUserInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.screens.allApplications.views.AlphabetIndexBarView;
import org.n277.lynxlauncher.screens.allApplications.views.AlphabetIndexHintView;
import org.n277.lynxlauncher.screens.allApplications.views.FastScrollBarView;
import org.n277.lynxlauncher.views.PageIndicatorView;
import org.n277.lynxlauncher.views.PercentFrameLayout;

public final class AllAppsView extends BaseGestureView implements
        View.OnClickListener, DialogSelectionListener {

    public HomeListener listener;
    /**
     * Column count used by the last rebuildList; applyPreferences compares it with getItemsPerRow
     * to detect a changed column setting.
     */
    public int gridColumns;
    public AppBaseAdapter adapter;
    public boolean asList;
    public boolean alphabeticalIndex;
    /**
     * Sort mode from app_list_sorting; only mode 0 combined with alphabeticalIndex gets the
     * alphabet index bar and its layout.
     */
    public int sortMode;

    public final AppComponents launcherState;
    public RecyclerView applicationsGrid;
    public PercentFrameLayout container;
    public GridSpacingDecoration itemDecoration;
    public PageIndicatorView pageIndicator;

    public View profilesSwitch;
    public Button personalButton = null;
    public Button workButton = null;
    public LinearLayout privateButton = null;
    public TextView privateSwitchText = null;
    public ImageView privateSwitchIcon = null;
    public View privateProfileLock;

    public boolean showSearch;
    public boolean searchBarOnTop = false;
    public boolean showScreenBounds = false;
    public boolean pagedScrolling = false;
    public PagerSnapHelper snapHelper = null;

    public FastScrollBarView fastScrollBar;
    public AlphabetIndexBarView alphabetIndexBar;
    public AlphabetIndexHintView alphabetIndexHint;
    public int hintOffset;

    /**
     * In rebuildList, 0 puts the index bar, fast scroll bar and page indicator on the left; any
     * other value puts them on the right.
     */
    public int scrollBarPosition = 1;
    public boolean workSeparate;
    public boolean hideWorkWhenDisabled;

    public boolean privateUnlockRequested = false;

    public AllAppsView(Context context) {
        super(context, 0);

        // Shared launcher state, fetched once and read later for profile serials, the user manager
        // and the app filter.
        launcherState = AppComponents.getOrCreate(context);
        setMType(4);
        // Preferences are not loaded yet, so showSearch is still false and this clears the
        // padding; applyTheme at the end and rebuildList recompute it.
        updatePadding();

        // Zero-spacing placeholder so the grid has a decoration from the start; rebuildList
        // removes it and installs one that fits the layout mode.
        itemDecoration = new GridSpacingDecoration(getContext(), 0, 0, 0, 0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            View rootView = inflater.inflate(R.layout.screen_layout_applications, this);
            hintOffset = (int) getResources().getDimension(R.dimen.all_apps_hint_offset);
            alphabetIndexBar = rootView.findViewById(R.id.alphabet_index);
            alphabetIndexBar.setSectionChangeListener(new IndexScrollCallback(this));
            pageIndicator = rootView.findViewById(R.id.applicationPageView);
            pageIndicator.setHorizontal(false);
            // With this flag the indicator's auto-hide is switched off, any queued hide is removed
            // and a running fade is cancelled before the indicator is forced fully opaque, so
            // nothing later hides it.
            if (FeatureFlags.keepIndicatorVisible) {
                // Keep the page indicator permanently shown
                PageIndicatorView indicator = pageIndicator;
                Handler hideHandler = indicator.handler;
                indicator.autoHideEnabled = false;
                hideHandler.removeCallbacks(indicator.hideRunnable);
                ValueAnimator animator = indicator.alphaAnimator;
                if (animator != null && animator.isRunning()) {
                    indicator.alphaAnimator.cancel();
                }
                indicator.setVisibility(VISIBLE);
                indicator.setAlpha(1.0F);
            }
            fastScrollBar = rootView.findViewById(R.id.applications_fastScroll);
            fastScrollBar.setFastScrollListener(new IndexScrollCallback(this));
            alphabetIndexHint = rootView.findViewById(R.id.applications_hint);

            container = rootView.findViewById(R.id.container);
            applicationsGrid = rootView.findViewById(R.id.applications_grid);
            applicationsGrid.addItemDecoration(itemDecoration);
            applicationsGrid.setItemViewCacheSize(30);
            // Each of the three scroll aids follows the grid's scrolling through its own listener,
            // whichever of them is currently visible.
            applicationsGrid.addOnScrollListener(alphabetIndexBar.getScrollListener());
            applicationsGrid.addOnScrollListener(fastScrollBar.getScrollListener());
            applicationsGrid.addOnScrollListener(pageIndicator.getScrollListener());

            profilesSwitch = rootView.findViewById(R.id.profiles_switch);
            privateProfileLock = findViewById(R.id.private_profile_lock);
            personalButton = profilesSwitch.findViewById(R.id.button_personal);
            workButton = profilesSwitch.findViewById(R.id.button_work);

            LinearLayout privateB = profilesSwitch.findViewById(R.id.button_private);
            privateButton = privateB;
            privateSwitchText = privateB.findViewById(R.id.text_switch_private);
            privateSwitchIcon = privateB.findViewById(R.id.icon_switch_private);

            personalButton.setOnClickListener(this);
            workButton.setOnClickListener(this);
            privateButton.setOnClickListener(this);
            privateProfileLock.setOnClickListener(this);

            // The tab bar starts visible if a private profile serial is known (-1 means none) or a
            // user serial exists; updateProfileSwitch refines this once an adapter is set.
            profilesSwitch.setVisibility(launcherState.privateSerial != -1L ||
                    launcherState.hasUserSerial() ? VISIBLE : GONE);
            if (adapter != null) {
                privateProfileLock.setVisibility(adapter.currentProfile ==
                        2 ? VISIBLE : GONE);
            }

        }
        // Runs after the views are looked up, because applyTheme writes to them directly.
        applyTheme();
    }

    /** Reads the preferences and builds the adapter, layout manager and decoration. */
    public final void initAdapter() {
        // Fields must be loaded first, because rebuildList picks its layout from them.
        loadPreferences();
        rebuildList();
    }

    /** Shows the loaded apps with the profile tabs they need. */
    public final void updateList() {
        // The profile switch is refreshed after loading, because tab visibility depends on the
        // adapter's work and private app lists.
        adapter.loadApps();
        updateProfileSwitch();
        updateProfileTabs();
    }

    /**
     * Returns the column count for the current orientation. A stored value of 0 means default and
     * is taken from the items_per_row resource; any other stored value is one less than the count,
     * so a stored 3 in portrait gives 4 columns.
     */
    public static int getItemsPerRow(Context context) {
        int[] columns = new int[2];
        columns[0] = SettingsStore.getInt("app_list_items_portrait",
                0);
        columns[1] = SettingsStore.getInt("app_list_items_landscape",
                0);
        int idx;
        if (context.getResources().getBoolean(R.bool.isLandscape)) {
            idx = 1;
        } else {
            idx = 0;
        }
        int perRow = columns[idx];
        if (perRow == 0) {
            perRow = context.getResources().getInteger(R.integer.items_per_row);
        } else {
            perRow += 1;
        }
        return perRow;
    }

    /**
     * The combined mask is tested first, so nothing runs unless one of its flags changed. Each
     * single flag is read before loadPreferences overwrites the fields, and the old sortMode is
     * kept so the old and new modes can be compared.
     */
    public final void applyPreferences() {
        if (SettingsStore.isChanged(16642998272L)) {
            boolean asList = SettingsStore.isChanged(1073741824L);
            boolean alphaIndex = SettingsStore.isChanged(2147483648L);
            boolean sorting = SettingsStore.isChanged(4294967296L);
            boolean theme = SettingsStore.isChanged(8589934592L);
            int previousSortMode = sortMode;
            loadPreferences();
            // A changed column setting makes the current grid stale, so it forces a rebuild.
            int rebuild = gridColumns != getItemsPerRow(getContext()) ? 1 : 0;
            // Only a move into or out of mode 0 counts: going from 0 to 2 sets this, while 1 to 2
            // does not, since both lie outside mode 0.
            int sortChanged = (sortMode == 0) != (previousSortMode == 0) ? 1 : 0;
            // Switching between alphabetical and other sorting changes the layout when the index is shown,
            // and so does turning the index on or off under alphabetical sorting
            if ((sortChanged != 0 && alphabeticalIndex) || (alphaIndex && sortMode == 0)) {
                rebuild = 1;
            }
            // Here asList is the local change flag, not the field. With no list, column, layout or
            // theme change the adapter is kept: a sort change reloads the items and queues a
            // background task, and an index toggle reloads the items and reattaches the adapter so
            // the grid rebinds.
            if (!asList && rebuild == 0 && !theme) {
                if (sorting) {
                    adapter.reloadItems();
                    AppExecutors.runInBackground(new DispatchRunnable(6, this));
                }
                if (alphaIndex) {
                    adapter.reloadItems();
                    applicationsGrid.setAdapter(adapter);
                }
            } else {
                rebuildList();
            }
            // The index bar's text size is refreshed whichever path ran above, and a follow-up
            // task for the bar is posted to the main thread.
            if (alphaIndex) {
                AlphabetIndexBarView indexBar = alphabetIndexBar;
                indexBar.refreshTextSize();
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(3, indexBar));
            }
            // The theme is applied after any rebuild, so the new views get the colors too.
            if (theme) {
                applyTheme();
            }
        }
    }

    /**
     * The work tab needs a work user serial, a non-empty work list, the separate-list setting, and
     * either hiding turned off or work switching on. The private tab needs a private serial other
     * than -1 and at least one private app.
     */
    public final void updateProfileSwitch() {
        AppComponents appComponents = launcherState;
        boolean workVisibility = false;
        boolean showWorkTab;
        boolean showPrivateTab;
        if (appComponents.hasUserSerial() && adapter.workApps != null
                && !adapter.workApps.isEmpty() && workSeparate
                && (!hideWorkWhenDisabled || appComponents.isWorkProfileSwitching)) {
            showWorkTab = true;
        } else {
            showWorkTab = false;
        }
        if (appComponents.privateSerial != -1L && !adapter.privateApps.isEmpty()) {
            showPrivateTab = true;
        } else {
            showPrivateTab = false;
        }
        if (FeatureFlags.atLeastV) {
            PrivateProfileReceiver.addLog("List show private switch: " + showPrivateTab);
            if (appComponents.privateSerial != -1L && adapter.privateApps.isEmpty()) {
                PrivateProfileReceiver.addLog("Private profile exists but has no apps");
            }
        }
        int i = adapter.currentProfile;

        View ni = alphabetIndexBar;
        View ti = container;
        View ui = profilesSwitch;

        // With no extra tab the whole bar is hidden, and the list container and index bar lose the
        // bottom margin reserved for it.
        if (!showWorkTab && !showPrivateTab) {
            ui.setVisibility(GONE);
            ((FrameLayout.LayoutParams) ti.getLayoutParams()).bottomMargin = 0;
            ((FrameLayout.LayoutParams) ni.getLayoutParams()).bottomMargin = 0;

            // When work apps are hidden while work is off, the adapter's hideWorkApps follows the
            // switching state. The full app list is refiltered and resubmitted only when that flag
            // actually flips.
            if (hideWorkWhenDisabled) {
                AppBaseAdapter dispatcher = adapter;
                boolean hideApps = !appComponents.isWorkProfileSwitching;
                if (dispatcher.hideWorkApps != hideApps) {
                    dispatcher.hideWorkApps = hideApps;
                    ArrayList newData = dispatcher.appSource.getAllApps();
                    dispatcher.applyFilter(newData);
                    dispatcher.submitApps(newData);
                }
            }
        } else {
            // The container and index bar both get a bottom margin of the switch height, so the
            // bar does not cover the last rows.
            ui.setVisibility(View.VISIBLE);
            workButton.setVisibility(showWorkTab ? VISIBLE : GONE);
            privateButton.setVisibility(showPrivateTab ? VISIBLE : GONE);
            ((FrameLayout.LayoutParams) ti.getLayoutParams()).bottomMargin = (int) getResources().getDimension(R.dimen.all_apps_work_switch);
            ((FrameLayout.LayoutParams) ni.getLayoutParams()).bottomMargin = (int) getResources().getDimension(R.dimen.all_apps_work_switch);
        }

        // A view that can no longer be used falls back to personal: 2 is the private view and 3
        // the work view, as updateProfileTabs maps them.
        if ((i == 2 && !appComponents.isPrivateSwitching) || (i == 3 && !appComponents.isWorkProfileSwitching)) {
            adapter.showPersonal();
            updateProfileTabs();
        }

        if (appComponents.isPrivateSwitching) {
            workVisibility = true;
        }

        // The private tab's icon shows only while private switching is off.
        privateSwitchIcon.setVisibility(!workVisibility ? VISIBLE : GONE);
    }

    /**
     * Starts from flags 31. When the grid can't scroll down the value becomes 191, which adds bits
     * 32 and 128; when it can't scroll up, bits 64 and 256 (320) are added. A list too short to
     * scroll either way yields 511.
     */
    @Override
    public int getAllowedGestures() {
        int flags = 31;
        if (!applicationsGrid.canScrollVertically(
                1)) {
            flags = 191;
        }
        if (!applicationsGrid.canScrollVertically(
                -1)) {
            flags |= 320;
        }
        return flags;
    }

    /**
     * Only the result with code 234923 is handled. An Integer is stored as the sort mode under the
     * same mask applyPreferences reads as its sorting flag, applied at once, then saved.
     */
    @Override
    public final void onDialogResult(int i, Object obj) {
        if (i != 234923) {
            return;
        }
        if (obj instanceof Integer) {
            int intValue = (Integer) obj;
            SettingsStore.putInt("app_list_sorting",
                    intValue, 4294967296L);
            applyPreferences();
            SettingsStore.save(getContext());
        }
    }

    @Override
    public final void onClick(View view) {
        // The lock bar returns to personal apps and refreshes the private profile state before the
        // tabs are redrawn.
        if (view.getId() ==
                R.id.private_profile_lock) {
            if (FeatureFlags.atLeastV) {
                PrivateProfileReceiver.addLog("List locking");
            }
            adapter.showPersonal();
            launcherState.refreshPrivateProfiles();
            updateProfileTabs();
        } else if (view.getId() ==
                R.id.button_personal) {
            adapter.showPersonal();
            updateProfileTabs();
        } else if (view.getId() ==
                R.id.button_work) {
            adapter.showWork();
            updateProfileTabs();
        } else if (view.getId() ==
                R.id.button_private) {
            // If private switching is on, the private list is shown at once. Otherwise an unlock
            // is requested by taking every profile of the private user type out of quiet mode,
            // which uses getLauncherUserInfo and so runs only behind the atLeastV flag.
            AppComponents appComponents = launcherState;
            if (appComponents.isPrivateSwitching) {
                if (FeatureFlags.atLeastV) {
                    PrivateProfileReceiver.addLog("List switch to private");
                }
                adapter.showPrivate();
                updateProfileTabs();
            } else {
                privateUnlockRequested = true;

                if (FeatureFlags.atLeastV) {
                    PrivateProfileReceiver.addLog("List unlock private");
                }

                UserManager userManager = appComponents.userManager;

                if (FeatureFlags.atLeastV) {
                    userManager.getUserProfiles();
                    Iterator it = userManager.getUserProfiles()
                            .iterator();

                    while (it.hasNext()) {
                        UserHandle userHandle = (UserHandle) it.next();
                        LauncherUserInfo profileInfo = appComponents.launcherApps.getLauncherUserInfo(userHandle);

                        // Profiles without launcher info are skipped, and only the private user
                        // type string matches.
                        if (profileInfo != null && "android.os.usertype.profile.PRIVATE".equals(profileInfo.getUserType())) {
                            QuietModeUtil.disableQuietMode(userManager, userHandle);
                        }
                    }
                }
            }
        }
    }

    /**
     * With false, the page indicator or fast scroll bar is made fully visible, so it is shown when
     * the screen next appears. With true, a hide is scheduled or the bar fades out. When
     * alphabeticalIndex is set outside paged mode, nothing changes either way.
     */
    public void setIsShown(boolean z) {
        if (!z) {
            if (!pagedScrolling) {
                if (alphabeticalIndex) {
                    return;
                } else {
                    fastScrollBar.setBarAlpha(1.0F);
                    fastScrollBar.setVisibility(VISIBLE);
                    return;
                }
            }
            pageIndicator.setAlpha(1.0F);
            pageIndicator.setVisibility(VISIBLE);
        } else if (pagedScrolling) {
            pageIndicator.scheduleHide();
        } else if (alphabeticalIndex) {
        } else {
            fastScrollBar.fadeOut();
        }
    }

    @Override
    public final boolean hasSearchBar() {
        return showSearch;
    }

    /**
     * Reserves room for the search bar: twice the theme's vertical border plus the search
     * background's top and bottom padding, added to the search view height. For example, border 4
     * and padding 6 and 6 add 20 px. It goes at the top or bottom according to searchBarOnTop.
     */
    public final void updatePadding() {
        if (showSearch) {
            Context context = getContext();
            ThemeManager theme = ThemeManager.getInstance(context);

            int i = theme.getColor(ThemeDimenKey.SEARCH_BAR_VERTICAL_BORDER) * 2;
            Drawable background = theme.getDrawable(getContext(), ThemeDrawableKey.SEARCH_BACKGROUND);
            if (background != null) {
                Rect padding = new Rect();
                background.getPadding(padding);
                i = (padding.top + padding.bottom) + i;
            }

            if (searchBarOnTop) {
                setPadding(0, Math.round(getResources().getDimension(R.dimen.search_view_height)) + i, 0, 0);
            } else {
                setPadding(0, 0, 0, Math.round(getResources().getDimension(R.dimen.search_view_height)) + i);
            }
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Applies theme drawables and colors. With no adapter yet, every label uses the inactive
     * color; otherwise the tab for currentProfile (3 work, 2 private, anything else personal) gets
     * the active color.
     */
    public final void applyTheme() {
        Context context = getContext();
        updatePadding();
        ThemeManager theme = ThemeManager.getInstance(context);

        alphabetIndexHint.applyTheme();
        alphabetIndexBar.applyTheme();

        pageIndicator.loadDrawables();

        int activeColor = theme.getThemeColor(ThemeColorKey.APP_LIST_PROFILE_ACTIVE_COLOR);
        int inactiveColor = theme.getThemeColor(ThemeColorKey.APP_LIST_PROFILE_INACTIVE_COLOR);

        TextView privateTv = findViewById(R.id.private_profile_lock_text);
        ImageView privateImg = findViewById(R.id.private_profile_lock_icon);
        Drawable privateBgDr = theme.getDrawable(getContext(), ThemeDrawableKey.APP_LIST_PROFILE_ACTION);

        privateProfileLock.setBackground(privateBgDr);
        privateTv.setTextColor(inactiveColor);
        privateImg.setImageDrawable(theme.getWidgetDrawable(getContext(), IconKey.APP_LIST_LOCK));

        profilesSwitch.setBackground(theme.getDrawable(getContext(), ThemeDrawableKey.APP_LIST_PROFILE_BACKGROUND));
        personalButton.setBackground(theme.getDrawable(getContext(), ThemeDrawableKey.APP_LIST_PROFILE_BUTTON));
        workButton.setBackground(theme.getDrawable(getContext(), ThemeDrawableKey.APP_LIST_PROFILE_BUTTON));
        privateButton.setBackground(theme.getDrawable(getContext(), ThemeDrawableKey.APP_LIST_PROFILE_BUTTON));

        AppBaseAdapter dispatcher = this.adapter;

        if (dispatcher == null) {
            personalButton.setTextColor(inactiveColor);
            workButton.setTextColor(inactiveColor);
            privateSwitchText.setTextColor(inactiveColor);
            privateSwitchIcon.setColorFilter(inactiveColor);
        } else {
            int profileMode = dispatcher.currentProfile;

            if (profileMode == 3) {
                personalButton.setTextColor(inactiveColor);
                privateSwitchText.setTextColor(inactiveColor);
                privateSwitchIcon.setColorFilter(inactiveColor);

                workButton.setTextColor(activeColor);
                workButton.setActivated(true);

            } else if (profileMode == 2) {
                personalButton.setTextColor(inactiveColor);
                workButton.setTextColor(inactiveColor);

                privateSwitchText.setTextColor(activeColor);
                privateSwitchIcon.setColorFilter(activeColor);
                privateSwitchIcon.setActivated(true);
            } else {
                personalButton.setTextColor(activeColor);
                personalButton.setActivated(true);
                workButton.setTextColor(inactiveColor);
                privateSwitchText.setTextColor(inactiveColor);

                privateSwitchIcon.setColorFilter(inactiveColor);
            }
        }

        if (showScreenBounds) {
            Drawable border = theme.getDrawable(getContext(), ThemeDrawableKey.MAIN_SCREEN_BORDER);
            if (border != null) {
                // The border is installed with alpha 0, so it starts out invisible.
                border.setAlpha(0);
            }
            setBackground(border);
        } else {
            setBackground(null);
        }
    }

    /**
     * Copies settings into fields without touching any view, so callers must rebuild or refresh
     * afterwards. scrollBarPosition defaults to 1 (right) in left-to-right layouts and to 0
     * otherwise.
     */
    public final void loadPreferences() {
        asList = SettingsStore.getBoolean("app_list_as_list",
                false);
        alphabeticalIndex = SettingsStore.getBoolean("app_list_alphabetical_index",
                true);
        sortMode = SettingsStore.getInt("app_list_sorting",
                0);
        showSearch = SettingsStore.getBoolean("app_list_show_search",
                true);
        // Inverted, because the setting stores whether the bar sits at the bottom.
        searchBarOnTop = !SettingsStore.getBoolean("search_bar_at_bottom",
                false);
        showScreenBounds = SettingsStore.getBoolean("show_screen_bounds",
                false);
        // Paged scrolling holds only when the stored mode is exactly 1.
        pagedScrolling = SettingsStore.getInt("app_list_scrolling",
                0) == 1;
        workSeparate = SettingsStore.getBoolean("work_separate_app_list", false);
        hideWorkWhenDisabled = SettingsStore.getBoolean("work_hide_when_disabled", false);

        scrollBarPosition = SettingsStore.getInt("app_list_scroll_bar_position",
                getContext().getResources().getBoolean(R.bool.isLTR) ? 1 : 0);
    }

    public final void updateProfileTabs() {
        // Does nothing before an adapter exists. The adapter is switched again to its own current
        // profile, which reapplies that view, and tab activation and colors follow it.
        if (adapter != null) {
            Context context = getContext();

            ThemeManager theme = ThemeManager.getInstance(context);
            int activeColor = theme.getThemeColor(ThemeColorKey.APP_LIST_PROFILE_ACTIVE_COLOR);
            int inactiveColor = theme.getThemeColor(ThemeColorKey.APP_LIST_PROFILE_INACTIVE_COLOR);

            int profile = adapter.currentProfile;

            boolean personal = profile == 1;
            personalButton.setActivated(personal);
            boolean work = profile == 3;
            workButton.setActivated(work);
            boolean priv = profile == 2;
            privateButton.setActivated(priv);

            if (profile == 1) {
                adapter.showPersonal();
                personalButton.setTextColor(activeColor);
                workButton.setTextColor(inactiveColor);
                privateSwitchText.setTextColor(inactiveColor);
                privateSwitchIcon.setColorFilter(inactiveColor);
            } else if (profile == 3) {
                adapter.showWork();
                workButton.setTextColor(activeColor);
                personalButton.setTextColor(inactiveColor);
                privateSwitchText.setTextColor(inactiveColor);
                privateSwitchIcon.setColorFilter(inactiveColor);
            } else if (profile == 2) {
                adapter.showPrivate();
                privateSwitchText.setTextColor(activeColor);
                privateSwitchIcon.setColorFilter(inactiveColor);
                workButton.setTextColor(inactiveColor);
                personalButton.setTextColor(inactiveColor);
            }

            // The private lock bar is shown only in the private view. The container and index bar
            // are pushed down by its height there and reset to 0 otherwise.
            int height = 0;
            if (profile == 2) {
                privateProfileLock.setVisibility(VISIBLE);
                height = (int) getResources().getDimension(R.dimen.all_apps_manage_bar);
            } else {
                privateProfileLock.setVisibility(GONE);
            }

            ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin = height;
            ((FrameLayout.LayoutParams) alphabetIndexBar.getLayoutParams()).topMargin = height;
        }
    }


    public final void rebuildList() {
        // Nothing to do when inflation failed in the constructor.
        if (applicationsGrid == null) {
            return;
        }
        AppBaseAdapter dispatcher = adapter;
        // The old adapter leaves the filter's observers under their lock, so it stops getting
        // updates once replaced; the new adapter is added near the end.
        if (dispatcher != null) {
            synchronized (launcherState.appFilter.observers) {
                (launcherState.appFilter.observers).remove(dispatcher);
            }
        }

        updatePadding();
        gridColumns = getItemsPerRow(getContext());

        GridSpacingDecoration decoration = itemDecoration;
        if (decoration != null) {
            applicationsGrid.removeItemDecoration(decoration);
            itemDecoration = null;
        }

        // The index bar, shown only for non-paged mode-0 sorting with the index on, needs a 30 dp
        // strip on the side set by scrollBarPosition (0 means left), and the list container is
        // inset by that strip.
        if (!pagedScrolling && sortMode == 0 && alphabeticalIndex) {
            if (scrollBarPosition == 0) {
                ((FrameLayout.LayoutParams) alphabetIndexBar.getLayoutParams()).gravity = Gravity.LEFT;
                ((FrameLayout.LayoutParams) fastScrollBar.getLayoutParams()).gravity = Gravity.LEFT;
                ((FrameLayout.LayoutParams) pageIndicator.getLayoutParams()).gravity = Gravity.LEFT;

                ((FrameLayout.LayoutParams) container.getLayoutParams()).leftMargin
                        = (int) FeatureFlags.dpToPx(30.0F, getContext());
                ((FrameLayout.LayoutParams) container.getLayoutParams()).rightMargin = 0;
            } else {
                ((FrameLayout.LayoutParams) alphabetIndexBar.getLayoutParams()).gravity = Gravity.RIGHT;
                ((FrameLayout.LayoutParams) fastScrollBar.getLayoutParams()).gravity = Gravity.RIGHT;
                ((FrameLayout.LayoutParams) pageIndicator.getLayoutParams()).gravity = Gravity.RIGHT;

                ((FrameLayout.LayoutParams) container.getLayoutParams()).rightMargin
                        = (int) FeatureFlags.dpToPx(30.0F, getContext());
                ((FrameLayout.LayoutParams) container.getLayoutParams()).leftMargin = 0;
            }
        } else {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).rightMargin = 0;
            ((FrameLayout.LayoutParams) container.getLayoutParams()).leftMargin = 0;
        }

        // Paged and list modes scroll with a linear manager. Grids use gridColumns, with a custom
        // span lookup in the index layout and span-based scrollbar estimates otherwise.
        LinearLayoutManager gridLayout;
        if (pagedScrolling) {
            gridLayout = new LinearLayoutManager(getContext());
        } else if (asList) {
            gridLayout = new LinearLayoutManager(getContext());
        } else if (sortMode == 0 && alphabeticalIndex) {
            gridLayout = new GridLayoutManager(getContext(), gridColumns);
            ((GridLayoutManager) gridLayout).setSpanSizeLookup(new GridSpanLookup(0, this));
        } else {
            gridLayout = new GridLayoutManager(getContext(), gridColumns);
            ((GridLayoutManager) gridLayout).setUsingSpansToEstimateScrollbarDimensions(true);
        }

        // In paged mode the page count is pushed to the indicator, the other scroll aids are
        // hidden, and a snap helper is attached once so scrolling stops on whole pages.
        if (pagedScrolling) {
            PagedAppsAdapter pagedAppsAdapter = new PagedAppsAdapter(this, getContext(), !asList, workSeparate);

            adapter = pagedAppsAdapter;
            pagedAppsAdapter.indexView = pageIndicator;
            PageIndicatorView pageIndicatorView = pageIndicator;
            if (pageIndicatorView != null) {
                pageIndicatorView.onPageCountChanged(pagedAppsAdapter.updateItemCount());
            }
            alphabetIndexBar.setVisibility(GONE);
            fastScrollBar.setVisibility(GONE);
            pageIndicator.setVisibility(VISIBLE);
            applicationsGrid.removeItemDecoration(itemDecoration);
            int horizontalPadding = (int) getResources().getDimension(R.dimen.app_list_paged_border);
            applicationsGrid.setPaddingRelative(0, 0, 0, 0);

            itemDecoration = new GridSpacingDecoration(getContext(), horizontalPadding, horizontalPadding, horizontalPadding, 1);

            if (snapHelper == null) {
                PagerSnapHelper snapH = new PagerSnapHelper();
                snapHelper = snapH;
                snapH.attachToRecyclerView(applicationsGrid);
            }
        } else if (asList) {
            // Lists with the index use AllAppsAdapter with one column and the index bar as its
            // index view; other lists use GridConfig in list mode with the fast scroll bar.
            if (sortMode == 0 && alphabeticalIndex) {
                adapter = new AllAppsAdapter(this, getContext(), 1, workSeparate);

                alphabetIndexBar.setVisibility(VISIBLE);
                fastScrollBar.setVisibility(GONE);
                applicationsGrid.removeItemDecoration(itemDecoration);
                applicationsGrid.setPaddingRelative(0, 0, 0, 0);
                int horizontalPadding = (int) getResources().getDimension(R.dimen.app_grid_spacing);
                int verticalPadding = (int) getResources().getDimension(R.dimen.app_list_spacing_vertical);

                itemDecoration = new GridSpacingDecoration(getContext(), verticalPadding, horizontalPadding, verticalPadding,
                        1);

                AppBaseAdapter dispatcher2 = adapter;
                if ((dispatcher2.indexView = alphabetIndexBar) != null) {
                    dispatcher2.updateItemCount();
                }
            } else {
                GridConfig def = new GridConfig(this, getContext(), false, workSeparate);
                adapter = def;
                alphabetIndexBar.setVisibility(GONE);
                fastScrollBar.setVisibility(VISIBLE);
                applicationsGrid.removeItemDecoration(itemDecoration);
                applicationsGrid.setPaddingRelative(0, 0, 0, 0);
                int horizontalPadding = (int) getResources().getDimension(R.dimen.app_grid_spacing);
                int verticalPadding = (int) getResources().getDimension(R.dimen.app_list_spacing_vertical);

                itemDecoration = new GridSpacingDecoration(getContext(), verticalPadding, horizontalPadding, verticalPadding,
                        1);
            }

            // Leaving paged mode detaches and drops the snap helper, so free scrolling works
            // again.
            if (snapHelper != null) {
                snapHelper.attachToRecyclerView(null);
                snapHelper = null;
            }
            pageIndicator.setVisibility(GONE);
        } else {
            // Grids with the index pass gridColumns to AllAppsAdapter and indent the grid by
            // app_entry_start; other grids use GridConfig with equal padding on all four sides.
            if (sortMode == 0 && alphabeticalIndex) {
                adapter = new AllAppsAdapter(this, getContext(), gridColumns, workSeparate);

                alphabetIndexBar.setVisibility(VISIBLE);
                fastScrollBar.setVisibility(GONE);
                applicationsGrid.removeItemDecoration(itemDecoration);
                applicationsGrid.setPaddingRelative((int) getResources().getDimension(R.dimen.app_entry_start), 0, 0, 0);
                int horizontalPadding = (int) getResources().getDimension(R.dimen.app_grid_spacing);
                int verticalPadding = (int) getResources().getDimension(R.dimen.app_grid_spacing_vertical);
                int centerPadding = (int) getResources().getDimension(R.dimen.app_list_spacing_vertical);

                itemDecoration = new GridSpacingDecoration(getContext(), verticalPadding, horizontalPadding, centerPadding,
                        0);

                AppBaseAdapter dispatcher3 = adapter;
                AlphabetIndexBarView indexBar = alphabetIndexBar;
                dispatcher3.indexView = alphabetIndexBar;
                if (indexBar != null) {
                    dispatcher3.updateItemCount();
                }
            } else {
                GridConfig def = new GridConfig(this, getContext(), true, workSeparate);

                adapter = def;
                alphabetIndexBar.setVisibility(GONE);
                fastScrollBar.setVisibility(VISIBLE);
                applicationsGrid.removeItemDecoration(itemDecoration);
                int horizontalPadding = (int) getResources().getDimension(R.dimen.app_list_paged_border);

                int verticalPadding = (int) getResources().getDimension(R.dimen.app_grid_spacing);
                int centerPadding = (int) getResources().getDimension(R.dimen.app_grid_spacing_vertical);
                int bottomPadding = (int) getResources().getDimension(R.dimen.app_list_spacing_vertical);

                applicationsGrid.setPaddingRelative(horizontalPadding, horizontalPadding, horizontalPadding,
                        horizontalPadding);

                itemDecoration = new GridSpacingDecoration(getContext(), centerPadding, verticalPadding, bottomPadding,
                        1);
            }

            // The snap helper is detached here in the same way as in list mode.
            PagerSnapHelper pagerAccessibilityProvider = snapHelper;
            if (pagerAccessibilityProvider != null) {
                pagerAccessibilityProvider.attachToRecyclerView(null);
                snapHelper = null;
            }

            pageIndicator.setVisibility(GONE);
        }

        // Runs with the new adapter already in place, since tab visibility reads that adapter's
        // app lists.
        updateProfileSwitch();

        // The decoration and observer are set up first, and the layout manager is set before the
        // adapter so the grid binds with the new layout; loadApps then fills the adapter and
        // refreshViews redraws it.
        applicationsGrid.addItemDecoration(itemDecoration);

        launcherState.appFilter.addObserver(adapter);
        applicationsGrid.setLayoutManager(gridLayout);
        applicationsGrid.setAdapter(adapter);
        adapter.loadApps();
        adapter.refreshViews();


    }

}
