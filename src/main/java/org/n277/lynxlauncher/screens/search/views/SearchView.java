/*
 * Runs the launcher's search bar: after inflation it finds its child views, and attach links them
 * to the activity, reads the search settings and applies the theme. Typed text goes through
 * onTextChanged, which trims and lowercases it and, only while the search is active, hands changes
 * to the activity as new searches or clears, swapping the action button between clear, voice and
 * hidden. openSearch and closeSearch move the parent CoordinateLayout between screens, switch
 * focus and the soft keyboard, and keep searchActive, queryCleared and the back-button icon in
 * step. The view also acts as a TransformTarget, reporting its screen position and its parent's
 * matrix. attach must follow inflation, since it uses the views found there, and homeActivity
 * stays null until it runs.
 */
package org.n277.lynxlauncher.screens.search.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.n277.lynxlauncher.HomeActivity;
import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.BackgroundView;
import org.n277.lynxlauncher.views.CoordinateLayout;

import unnamed.IconKey;
import unnamed.SearchViewClickListener;
import unnamed.ThemeDimenKey;
import unnamed.ThemeManager;
import unnamed.ThemeColorKey;
import unnamed.ThemeDrawableKey;
import unnamed.SearchBackgroundDrawable;
import unnamed.SettingsStore;
import unnamed.TransformTarget;

public final class SearchView extends LinearLayout implements TransformTarget, TextWatcher {
    /**
     * Set to 0 in the static block at the end; nothing in this class reads it.
     */
    public static final int MODE_NONE;

    /**
     * Chooses what the action button shows while the query is empty: the voice icon when true,
     * nothing (GONE) when false; attach overwrites it from settings.
     */
    public boolean voiceEnabled = true;
    /**
     * Passed to the search background drawable in applyTheme and checked by invalidateBackground
     * before any redraw.
     */
    public boolean animateBackground = true;
    /**
     * Length and text of the last trimmed, lowercased query; onTextChanged compares against both
     * to skip unchanged input, and applyTheme uses the length to pick icons. Starting at 0 and ""
     * makes the first non-empty query count as a change.
     */
    public int lastQueryLength;
    private String lastQuery = "";
    /**
     * True when no non-empty query is pending with the activity: set on open, close and on
     * clearing the text, false once a search starts.
     */
    public boolean queryCleared = true;

    /**
     * Set only by openSearch and cleared by closeSearch; typed text reaches the activity only
     * while it is true.
     */
    public boolean searchActive;
    public EditText searchEditText;
    public View profileLockView;
    public ImageButton actionButton;
    public ImageButton elementsButton;
    public ImageButton backButton;
    public HomeActivity homeActivity;
    public Drawable clearIcon;
    public Drawable voiceIcon;
    public Drawable searchIcon;
    public Drawable stopIcon;
    /**
     * applyTheme hands whatever this holds to the search background drawable, so it needs to be
     * set before applyTheme runs to take effect.
     */
    public BackgroundView backgroundView;

    public SearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The search bar holds its buttons and the text field itself (R.layout.view_search_bar).
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view, so the findViewById lookups below must come after
        // it.
        inflate(getContext(), R.layout.view_search_bar, this);
        this.backButton = findViewById(R.id.search_back_button);
        this.searchEditText = findViewById(R.id.search_edit_text);
        this.profileLockView = findViewById(R.id.private_profile_lock);
        this.elementsButton = findViewById(R.id.search_elements_button);
        this.actionButton = findViewById(R.id.search_action_button);
    }

    /**
     * Connects the search bar to the home activity: typing searches, the buttons open, close and
     * clear the search or open the search bar settings.
     */
    public final void attach(HomeActivity activity) {
        this.homeActivity = activity;
        this.searchEditText.addTextChangedListener(this);
        this.searchEditText.setOnClickListener(new SearchViewClickListener(this, 1));
        this.backButton.setOnClickListener(new SearchViewClickListener(this, 2));
        this.actionButton.setOnClickListener(new SearchViewClickListener(this, 3));
        this.elementsButton.setOnClickListener(new SearchViewClickListener(this, 0));
        // The hint and the voice button as the search settings set them.
        this.searchEditText.setHint(SettingsStore.getString("search_hint", getResources().getString(R.string.search_default)));
        this.voiceEnabled = SettingsStore.getBoolean("search_voice", true);
        // Runs last because it reads voiceEnabled, set just above, to decide the action button's
        // icon and visibility.
        applyTheme();
    }

    /**
     * Applies the theme to this view.
     */
    public final void applyTheme() {
        final ThemeManager themeManager = ThemeManager.getInstance(getContext());
        Drawable searchBackground = themeManager.getDrawable(getContext(), ThemeDrawableKey.SEARCH_BACKGROUND);
        // Only a SearchBackgroundDrawable is linked to this view and the background view; any
        // other drawable is used as a plain background.
        if (searchBackground instanceof SearchBackgroundDrawable) {
            final SearchBackgroundDrawable searchBackgroundDrawable = (SearchBackgroundDrawable) searchBackground;
            searchBackgroundDrawable.backgroundView = this.backgroundView;
            searchBackgroundDrawable.targetView = this;
            searchBackgroundDrawable.invalidateSelf();
            searchBackgroundDrawable.setAnimated(animateBackground);
        }

        setBackground(searchBackground);

        // Icons are kept in fields so onTextChanged, openSearch and closeSearch can swap them
        // without asking the theme again; calling applyTheme again refreshes them.
        this.clearIcon = themeManager.getIcon(getContext(), IconKey.SEARCH_RESET);
        this.stopIcon = themeManager.getIcon(getContext(), IconKey.SEARCH_ABORT);
        this.searchIcon = themeManager.getIcon(getContext(), IconKey.SEARCH);
        this.voiceIcon = themeManager.getIcon(getContext(), IconKey.SEARCH_VOICE);

        this.searchEditText.setTextColor(themeManager.getColor(ThemeColorKey.SEARCH_BAR_TEXT));
        this.searchEditText.setHintTextColor(themeManager.getColor(ThemeColorKey.SEARCH_BAR_TEXT_HINT));
        this.searchEditText.setBackgroundTintList(ColorStateList.valueOf(themeManager.getColor(ThemeColorKey.SEARCH_BAR_TEXT_HANDLE)));
        this.searchEditText.setHighlightColor(themeManager.getColor(ThemeColorKey.SEARCH_BAR_TEXT_HIGHLIGHT));
        ThemeManager.applyCursorColor(this.searchEditText, themeManager.getColor(ThemeColorKey.SEARCH_BAR_TEXT_HANDLE));

        this.elementsButton.setImageDrawable(themeManager.getIcon(getContext(), IconKey.SEARCH_SELECT));

        // Button state follows lastQueryLength, so re-theming in the middle of a search keeps the
        // stop and clear icons; with a query "ab" (length 2) the back button shows stop and the
        // action button shows clear.
        if (this.lastQueryLength > 0) {
            this.backButton.setImageDrawable(this.stopIcon);
            this.backButton.setContentDescription(getResources().getString(R.string.desc_search_stop));
            this.actionButton.setImageDrawable(this.clearIcon);
            this.actionButton.setContentDescription(getResources().getString(R.string.desc_search_clear));
        } else {
            this.backButton.setImageDrawable(this.searchIcon);
            this.backButton.setContentDescription(getResources().getString(R.string.desc_search_start));

            if (this.voiceEnabled) {
                this.actionButton.setVisibility(VISIBLE);
                this.actionButton.setImageDrawable(this.voiceIcon);
                this.actionButton.setContentDescription(getResources().getString(R.string.desc_search_voice));
            } else {
                this.actionButton.setVisibility(GONE);
                this.actionButton.setContentDescription("");
            }
        }

        this.profileLockView.setBackground(
                themeManager.getDrawable(getContext(), ThemeDrawableKey.APP_LIST_PROFILE_ACTION));
        TextView actionText = findViewById(R.id.private_profile_lock_text);
        ImageView actionImage = findViewById(R.id.private_profile_lock_icon);
        actionText.setTextColor(themeManager.getColor(ThemeColorKey.APP_LIST_PROFILE_INACTIVE_COLOR));
        actionImage.setImageDrawable(themeManager.getIcon(getContext(), IconKey.APP_LIST_LOCK));

        // Margins are changed only when the parent supplied MarginLayoutParams; otherwise the
        // layout params stay untouched.
        ViewGroup.LayoutParams params = getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = null;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        }

        if (marginParams != null) {
            final int vMargin = themeManager.getDimension(ThemeDimenKey.SEARCH_BAR_VERTICAL_BORDER);
            final int hMargin = themeManager.getDimension(ThemeDimenKey.SEARCH_BAR_HORIZONTAL_BORDER);

            marginParams.setMarginEnd(hMargin);
            marginParams.setMarginStart(hMargin);
            // Ends with hMargin on the left and right and vMargin on the top and bottom.
            marginParams.setMargins(hMargin, vMargin, hMargin, vMargin);
        }
    }

    /**
     * Closes the search with/without animation.
     * @param animate Animate the closing of the search.
     */
    public final void closeSearch(boolean animate) {
        // Cleared first so that setText("") further down runs onTextChanged without calling
        // startSearch or onSearchCleared a second time.
        searchActive = false;

        HomeActivity activity = this.homeActivity;
        if (activity != null) {
            ViewParent parent = getParent();
            if (parent instanceof CoordinateLayout) {
                CoordinateLayout layout = (CoordinateLayout) parent;
                // With animation showScreen(1, ...) is always called; without it goHome runs only
                // when the layout reports the search as open.
                if (animate) {
                    layout.showScreen(1, true, false);
                } else if (layout.isSearchOpen()) {
                    layout.goHome();
                }
            }

            // The activity cancels the running search and drops its results.
            activity.onSearchCleared();
        }

        InputMethodManager inputMethodManager =
                (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            //noinspection ConstantConditions
            inputMethodManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
        }

        this.elementsButton.setVisibility(GONE);
        this.profileLockView.setVisibility(GONE);

        // Clearing the text runs onTextChanged, which resets lastQuery and lastQueryLength to
        // empty and updates the action button; since searchActive is already false, the activity
        // is not called from there.
        this.searchEditText.setText("");
        this.searchEditText.setCursorVisible(false);
        // Focus is removed so tapping the field does not raise the keyboard until openSearch makes
        // it focusable again.
        this.searchEditText.setFocusableInTouchMode(false);
        this.searchEditText.setFocusable(false);
        this.searchEditText.clearFocus();

        queryCleared = true;

        if (this.voiceEnabled) {
            this.actionButton.setImageDrawable(this.voiceIcon);
            this.actionButton.setContentDescription(getResources().getString(R.string.desc_search_voice));
        } else {
            this.actionButton.setVisibility(GONE);
            this.actionButton.setContentDescription("");
        }

        this.backButton.setImageDrawable(this.searchIcon);
        this.backButton.setContentDescription(getResources().getString(R.string.desc_search_start));
    }

    /**
     * Hides the soft keyboard through the text field's window token, leaving focus and search
     * state unchanged.
     */
    public final void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            //noinspection ConstantConditions
            inputMethodManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Opens the search and returns whether the search has been opened.
     * @return Has opened the search.
     */
    public final boolean openSearch() {
        // Repeated calls while open return true without redoing screens, focus or keyboard.
        if (searchActive) {
            return true;
        }

        HomeActivity activity = this.homeActivity;
        boolean canOpenSearch = true;
        // With no activity or no CoordinateLayout parent, no screen is changed but the search
        // still opens and true is returned.
        if (activity != null && getParent() instanceof CoordinateLayout) {
            CoordinateLayout layout = (CoordinateLayout) getParent();
            // Opening is refused while the screens move; the buttons and focus then stay as they
            // are and false is returned.
            if (layout.isAnimating()) {
                canOpenSearch = false;
            } else {
                layout.showScreen(2, true, false);
            }
        }

        if (canOpenSearch) {
            this.backButton.setImageDrawable(this.stopIcon);

            this.backButton.setContentDescription(getResources().getString(R.string.desc_search_stop));

            this.searchEditText.setCursorVisible(true);
            this.searchEditText.setFocusableInTouchMode(true);
            this.searchEditText.setFocusable(true);
            this.searchEditText.requestFocus();

            InputMethodManager inputMethodManager =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(this.searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }

            // A freshly opened search starts with no query sent, so this is reset before
            // searchActive turns on.
            queryCleared = true;
            searchActive = true;
        }

        return canOpenSearch;
    }

    /**
     * Redraws the background only when animateBackground is true and the background is a
     * SearchBackgroundDrawable; otherwise it does nothing.
     */
    public final void invalidateBackground() {
        if (animateBackground) {
            Drawable background = getBackground();
            if (!(background instanceof SearchBackgroundDrawable)) {
                background = null;
            }

            // background is null unless it is a SearchBackgroundDrawable, so this cast yields null
            // instead of throwing.
            SearchBackgroundDrawable searchBackgroundDrawable = (SearchBackgroundDrawable) background;

            if (searchBackgroundDrawable != null) {
                invalidateDrawable(searchBackgroundDrawable);
            }
        }
    }

    /**
     * Fills location[0] and location[1] with this view's position on screen; getClass() throws
     * NullPointerException first if the array is null.
     */
    @Override
    public final void transformPoints(int[] location) {
        location.getClass();
        getLocationOnScreen(location);
    }

    /**
     * Returns the parent's transform matrix; a missing parent throws NullPointerException, and a
     * parent that is not a View throws ClassCastException.
     */
    @Override
    public Matrix getTargetMatrix() {
        ViewParent parent = getParent();
        parent.getClass();
        Matrix matrix = ((View)parent).getMatrix();
        matrix.getClass();
        return matrix;
    }

    /**
     * Only null-checks its argument; all query handling happens in onTextChanged.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        s.getClass();
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        s.getClass();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        s.getClass();
        String queryText = s.toString();
        int startIndex = 0;
        int endIndex = queryText.length() - 1;
        boolean startFound = false;

        // Trim whitespace and control characters from both ends
        while(startIndex <= endIndex) {
            boolean startMatch;
            if (!startFound) {
                char currChar = queryText.charAt(startIndex);
                startMatch = Intrinsics.compare(currChar, ' ') <= 0;
            } else {
                char currChar = queryText.charAt(endIndex);
                startMatch = Intrinsics.compare(currChar, ' ') <= 0;
            }

            if (!startFound) {
                if (!startMatch) {
                    startFound = true;
                } else {
                    ++startIndex;
                }
            } else {
                if (!startMatch) {
                    break;
                }

                --endIndex;
            }
        }

        queryText = queryText.subSequence(startIndex, endIndex + 1).toString();
        // Locale.ROOT keeps lowercasing independent of the device language, so the same text
        // always yields the same query.
        queryText = queryText.toLowerCase(Locale.ROOT);
        queryText.getClass();
        int queryLength = queryText.length();

        // Work is done only when the trimmed query changes. Replacing one query with another of
        // equal length, such as "ab" to "cd", still starts a new search.
        if (queryLength != this.lastQueryLength || !queryText.equals(this.lastQuery)) {
            // Going from empty to non-empty shows the clear button; going back to empty shows
            // voice or hides the button; one non-empty query to another leaves it as is.
            if (this.lastQueryLength == 0) {
                this.actionButton.setVisibility(VISIBLE);
                this.actionButton.setImageDrawable(this.clearIcon);
                this.actionButton.setContentDescription(getResources().getString(R.string.desc_search_clear));
            } else if (this.lastQueryLength > 0 && queryLength == 0) {
                if (this.voiceEnabled) {
                    this.actionButton.setImageDrawable(this.voiceIcon);
                    this.actionButton.setContentDescription(getResources().getString(R.string.desc_search_voice));
                } else {
                    this.actionButton.setVisibility(GONE);
                    this.actionButton.setContentDescription("");
                }
            }

            HomeActivity activity;
            // While the search is closed nothing is sent to the activity; the query is only
            // recorded below.
            if (this.searchActive) {
                if (queryText.length() > 0) {
                    queryCleared = false;

                    activity = this.homeActivity;
                    if (activity != null) {
                        activity.startSearch(queryText);
                    }
                } else {
                    queryCleared = true;

                    activity = this.homeActivity;
                    if (activity != null) {
                        activity.onSearchCleared();
                    }
                }
            }

            // Recorded even when the search is closed, so text set while closed becomes the
            // baseline for the next comparison.
            this.lastQueryLength = queryLength;
            this.lastQuery = queryText;
        }
    }

    /**
     * Overrides setEnabled without calling super, so calling it does not change this view's
     * enabled state.
     */
    public void setEnabled(boolean enabled) {
    }

    /**
     * Sets the search text and opens the search view, if possible.
     * @param text The text to set.
     */
    public final void setSearchText(String text) {
        // The text is set only once openSearch succeeds; searchActive is then true, so setText
        // runs onTextChanged and starts a search with the trimmed text. While the screens are
        // animating the text is dropped.
        if (openSearch()) {
            this.searchEditText.setText(text);
        }
    }

    static {
        MODE_NONE = 0;
    }
}
