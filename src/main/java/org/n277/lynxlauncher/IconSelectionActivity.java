/*
 * Lets the user pick one icon from a named icon pack and returns the choice to the caller as an
 * activity result. onCreate reads the target (application, folder or shortcut id) from the
 * launching intent. For a named pack it starts IconPackLoader in the background; with no pack but
 * a folder or shortcut target, it passes a one-group list straight to showIconGroups.
 * showIconGroups fills a ViewPager2 with one fragment per group and links the tabs to it. The
 * search button switches to a grid filled by IconSearchTask, which scans iconGroups off the UI
 * thread; iconsLoaded blocks search until the groups are in place.
 */
package org.n277.lynxlauncher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import unnamed.IconPack;
import unnamed.NamedEntryList;
import unnamed.ShortcutHelper;
import unnamed.IconSelectionFragment;
import unnamed.SettingsListAdapter;

import unnamed.SettingsStore;

import unnamed.GridSpacingDecoration;

import unnamed.AppExecutors;
import unnamed.DisplayUtils;
import unnamed.WallpaperBackground;

import androidx.core.content.ContextCompat;

import unnamed.ThemeManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.n277.lynxlauncher.views.BackgroundView;

public class IconSelectionActivity
    extends FragmentActivity
    implements IconSelectionFragment.OnIconSelectedListener, TextWatcher {
  /**
   * Replaced by the ICON_PACK extra in onCreate; an empty name sends onCreate down the
   * folder/shortcut path, and the name is echoed back as ICON_PACK on selection.
   */
  private String iconPackName = "";
  /**
   * Set in showIconGroups on the UI thread and read from a background thread by IconSearchTask.
   */
  private List<NamedEntryList> iconGroups;
  private IconPack iconPack;
  private EditText searchField;
  private TabLayout tabs;
  private TextView header;
  private ComponentName applicationName;
  private UserHandle userHandle;
  /**
   * These two stay -1 unless the intent has no APPLICATION_NAME, and shortcutId is read only when
   * folderId is -1, so at most one target id gets read.
   */
  private int folderId = -1;
  private long shortcutId = -1;

  private View searchPlaceholder;
  private ImageButton searchIcon;
  private TextView loadingText;

  private LinearLayout toolbar;

  private ViewPager2 viewPager;

  /**
   * Set at the end of showIconGroups, including the cancel branch; toggleSearch ignores taps until
   * then.
   */
  private boolean iconsLoaded = false;

  /**
   * Trimmed length of the last handled query: onTextChanged only acts when it changes, and
   * showSearchResults drops late results once it is 0.
   */
  private int lastQueryLength = 0;
  /**
   * Page saved by openSearch and restored by closeSearch; -1 means there is nothing to restore.
   */
  private int pageBeforeSearch = -1;
  private RecyclerView searchResults;
  private SettingsListAdapter searchResultsAdapter;
  private IconPagerAdapter pagerAdapter;

  /**
   * Reverses openSearch: shows the pager and header again, hides the grid, clears the field, hides
   * the keyboard, empties the results and returns to the saved page.
   */
  private void closeSearch() {
    searchPlaceholder.setVisibility(View.VISIBLE);
    header.setVisibility(View.VISIBLE);
    viewPager.setVisibility(View.VISIBLE);
    loadingText.setVisibility(View.GONE);
    searchResults.setVisibility(View.GONE);
    searchField.setVisibility(View.GONE);
    // The field is already GONE here, so the text change this fires returns early in onTextChanged
    // instead of touching the results.
    searchField.setText("");
    searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search));
    // Tabs come back only for more than one page, matching showIconGroups, which hides them for a
    // single group.
    if (pagerAdapter.getItemCount() > 1) {
      tabs.setVisibility(View.VISIBLE);
    }

    InputMethodManager inputManager =
        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputManager != null) {
      inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    searchResultsAdapter.items = null;
    searchResultsAdapter.notifyDataSetChanged();
    if (pageBeforeSearch != -1) {
      viewPager.setCurrentItem(pageBeforeSearch, false);
      pageBeforeSearch = -1;
    }
  }

  private int getItemsPerRow(Context context) {
    return context.getResources().getInteger(R.integer.items_per_row);
  }

  /**
   * Whether the search field is visible decides the direction. Taps before loading are dropped
   * because the search task iterates iconGroups.
   */
  private void toggleSearch(View view) {
    if (!iconsLoaded) {
      return;
    }
    if (searchField.getVisibility() == View.GONE) {
      openSearch();
    } else {
      closeSearch();
    }
  }

  /**
   * Called by TabLayoutMediator for each page; with a null or empty group list the tab is left
   * unlabelled.
   */
  private void setTabText(TabLayout.Tab tab, int position) {
    if (iconGroups != null && iconGroups.size() > 0) {
      tab.setText(iconGroups.get(position).name);
    }
  }

  /**
   * Applies a finished IconSearchTask result only while the query is non-empty. Example: type "ca"
   * and delete both letters before the result arrives; lastQueryLength is 0 by then, so the result
   * is ignored.
   */
  private void showSearchResults(NamedEntryList iconSearchResults) {
    if (lastQueryLength > 0) {
      if (iconSearchResults.entries.size() == 0) {
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.icon_search_no_results);
        searchResultsAdapter.items = null;
      } else {
        loadingText.setVisibility(View.GONE);
        searchResultsAdapter.items = iconSearchResults.entries;
      }
      searchResultsAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Gives the pager an adapter with a null group list (zero pages) until loading finishes; this
   * instance is not stored in pagerAdapter.
   */
  private void initPagerAdapter() {
    IconPagerAdapter adapter = new IconPagerAdapter(this, iconPack, null);
    viewPager.setAdapter(adapter);
  }

  /**
   * Swaps the pager for the result grid, shows the empty-query hint, turns the button into a clear
   * icon, focuses the field and asks for the keyboard.
   */
  private void openSearch() {
    searchField.setVisibility(View.VISIBLE);
    searchPlaceholder.setVisibility(View.GONE);
    header.setVisibility(View.GONE);
    loadingText.setText(R.string.search_empty);
    loadingText.setVisibility(View.VISIBLE);
    searchResults.setVisibility(View.VISIBLE);
    tabs.setVisibility(View.GONE);
    viewPager.setVisibility(View.GONE);

    searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_clear));

    searchField.setCursorVisible(true);
    searchField.setFocusableInTouchMode(true);
    searchField.setFocusable(true);
    searchField.requestFocus();
    pagerAdapter.notifyDataSetChanged();
    // Saved so closeSearch can return to this page once the pager is shown again.
    pageBeforeSearch = viewPager.getCurrentItem();
    InputMethodManager inputManager =
        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

    if (inputManager != null) {
      inputManager.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /**
   * Receives the loaded groups. If they are empty or iconPack is null, it finishes with
   * RESULT_CANCELED and the target extras. Otherwise it builds the real adapter and ties the tab
   * labels to the pages.
   */
  private void showIconGroups(List<NamedEntryList> groups) {
    iconGroups = groups;
    if ((groups.size() == 0) || (iconPack == null)) {
      Intent result = new Intent();
      result.putExtra("APPLICATION_NAME", applicationName);
      result.putExtra("USER_ID", userHandle);
      result.putExtra("FOLDER_ID", folderId);
      result.putExtra("SHORTCUT_ID", shortcutId);
      setResult(Activity.RESULT_CANCELED, result);
      finish();
    } else {
      if (groups.size() == 1) {
        tabs.setVisibility(View.GONE);
      } else {
        tabs.setVisibility(View.VISIBLE);
      }
      pagerAdapter = new IconPagerAdapter(this, iconPack, iconGroups);
      viewPager.setAdapter(pagerAdapter);

      new TabLayoutMediator(tabs, viewPager, (tab, position) -> setTabText(tab, position)).attach();
    }

    // Reached in both branches, so the loading text is hidden and search is enabled even when the
    // activity is finishing.
    loadingText.setVisibility(View.GONE);
    iconsLoaded = true;
  }

  /**
   * Colours the toolbar, tabs, header, loading text and search field from numbered ThemeManager
   * slots.
   */
  public void applyTheme() {
    ThemeManager themeManager = ThemeManager.getInstance(this);
    toolbar.setBackground(themeManager.getDrawable(this, 67));
    tabs.setBackground(themeManager.getDrawable(this, 45));
    tabs.setSelectedTabIndicatorColor(themeManager.getColorValue(35));
    tabs.setTabTextColors(
        themeManager.getColorValue(36),
        themeManager.getColorValue(35));
    header.setTextColor(themeManager.getColorValue(37));
    loadingText.setTextColor(themeManager.getColorValue(49));
    searchField.setTextColor(themeManager.getColorValue(33));
    // The mask keeps only the top bit of alpha. Example: 0xFF112233 & 0x80ffffff = 0x80112233,
    // about half opacity. Any alpha below 0x80 becomes fully transparent.
    searchField.setHintTextColor(themeManager.getColorValue(33) & 0x80ffffff);
    searchField.setBackgroundTintList(
        ColorStateList.valueOf(themeManager.getColorValue(35)));
    searchField.setHighlightColor(themeManager.getColorValue(35));
    searchIcon.setBackground(ContextCompat.getDrawable(this, R.drawable.theme_all_icon_search_button));
    ThemeManager.tintTextSelectHandles(searchField, themeManager.getColorValue(35));
    // Translucent black, alpha 0x40 of 0xFF, over the background view.
    findViewById(R.id.background).setBackgroundColor(0x40000000);
  }

  /**
   * Fragment callback: returns pack and icon name plus the target extras as RESULT_OK, then
   * closes.
   */
  @Override
  public void onIconSelected(String iconName) {
    Intent result = new Intent();
    result.putExtra("ICON_PACK", iconPackName);
    result.putExtra("ICON_NAME", iconName);
    result.putExtra("USER_ID", userHandle);
    result.putExtra("APPLICATION_NAME", applicationName);
    result.putExtra("FOLDER_ID", folderId);
    result.putExtra("SHORTCUT_ID", shortcutId);
    setResult(Activity.RESULT_OK, result);
    finish();
  }

  /**
   * The first Back only leaves search mode; Back outside search cancels and returns the target
   * extras.
   */
  @Override public void onBackPressed() {
    if (searchField.getVisibility() == View.VISIBLE) {
      closeSearch();
    } else {
      Intent result = new Intent();
      result.putExtra("USER_ID", userHandle);
      result.putExtra("APPLICATION_NAME", applicationName);
      result.putExtra("FOLDER_ID", folderId);
      result.putExtra("SHORTCUT_ID", shortcutId);
      setResult(Activity.RESULT_CANCELED, result);
      super.onBackPressed();
    }
  }

  /**
   * Views are looked up before theming and loading; the search grid is set up last, even on paths
   * that have already called finish().
   */
  @SuppressLint("SourceLockedOrientationActivity")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Phones are locked to portrait. Elsewhere the stored setting gives 0 unspecified, 1 portrait,
    // and any other value landscape.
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
    setContentView(R.layout.activity_icon_selection);
    DisplayUtils.applySystemBarColors(this);

    // Takes the layout's root view; if the content frame has no child, it falls back to the
    // content frame itself.
    View rootView = ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
    if (rootView == null) {
      rootView = getWindow().getDecorView().findViewById(android.R.id.content);
    }

    // Lets the content lay out behind the status and navigation bars.
    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    iconPackName = getIntent().getStringExtra("ICON_PACK");
    applicationName = getIntent().getParcelableExtra("APPLICATION_NAME");
    userHandle = getIntent().getParcelableExtra("USER_ID");
    // Only when there is no application target are the folder id, then the shortcut id, read.
    if (applicationName == null) {
      folderId = getIntent().getIntExtra("FOLDER_ID", -1);
      if (folderId == -1) {
        shortcutId = getIntent().getLongExtra("SHORTCUT_ID", -1);
      }
    }

    BackgroundView blurredBackground = findViewById(R.id.blurred_background);

    blurredBackground.setVisibility(View.VISIBLE);
    // The wallpaper is copied only when blur is enabled (default true); the themed drawable is set
    // either way.
    if (SettingsStore.getBoolean("blur_background", true)) {
      WallpaperBackground.updateWallpaper(this, blurredBackground);
    }
    blurredBackground.setBackground(
        ThemeManager.getInstance(this).getDrawable(this, 66));

    toolbar = findViewById(R.id.toolbar);
    viewPager = findViewById(R.id.viewpager);
    // The pager gets an empty adapter now; the real one arrives with the groups.
    initPagerAdapter();
    ImageView iconImage = findViewById(R.id.image);

    tabs = findViewById(R.id.tabs);
    // Hidden until showIconGroups knows how many groups there are.
    tabs.setVisibility(View.GONE);

    header = toolbar.findViewById(R.id.header);
    searchField = toolbar.findViewById(R.id.search);
    // The activity is its own TextWatcher, so typing drives onTextChanged.
    searchField.addTextChangedListener(this);
    searchPlaceholder = toolbar.findViewById(R.id.search_placeholder);
    searchIcon = toolbar.findViewById(R.id.search_icon);
    searchIcon.setOnClickListener(view -> { toggleSearch(view); });
    loadingText = findViewById(R.id.text_loading);

    // Three cases: a named pack loads in the background, a folder or shortcut target with no pack
    // gets a one-group list, and anything else cancels.
    if (!iconPackName.isEmpty()) {
      iconPack = ShortcutHelper.getInstance(this).getIconPack(iconPackName);
      if (iconPack != null) {
        iconImage.setImageDrawable(iconPack.getIcon());
        header.setText(iconPack.getName());
        applyTheme();

        // Runs off the UI thread; the groups come back through onResult into showIconGroups.
        new IconPackLoader(this, iconPackName).execute();
      } else {
        Intent result = new Intent();
        result.putExtra("USER_ID", userHandle);
        result.putExtra("APPLICATION_NAME", applicationName);
        result.putExtra("FOLDER_ID", folderId);
        result.putExtra("SHORTCUT_ID", shortcutId);
        setResult(Activity.RESULT_CANCELED, result);
        finish();
      }
    } else if (folderId >= 0 || shortcutId >= 0) {
      // No icon pack given: folders and shortcuts pick from the application icons
      header.setText(getString(R.string.settings_folder_icon_from_applications));
      List<NamedEntryList> groups = new LinkedList<>();
      groups.add(new NamedEntryList(""));
      showIconGroups(groups);
    } else {
      Intent result = new Intent();
      result.putExtra("USER_ID", userHandle);
      result.putExtra("APPLICATION_NAME", applicationName);
      result.putExtra("FOLDER_ID", folderId);
      setResult(Activity.RESULT_CANCELED, result);
      finish();
    }

    // Built even when finish() was called above; the adapter is given the pack and this activity,
    // with no items until a search completes.
    searchResultsAdapter = new SettingsListAdapter(null, iconPack, this);
    searchResults = findViewById(R.id.search_result);
    searchResults.setLayoutManager(new GridLayoutManager(this, getItemsPerRow(this)));
    searchResults.setAdapter(searchResultsAdapter);

    // Dimensions are truncated to whole pixels before they go to GridSpacingDecoration.
    int paddingHorizontal = (int)getResources().getDimension(R.dimen.app_grid_spacing);
    int paddingVertical = (int)getResources().getDimension(R.dimen.app_grid_spacing_vertical);
    int bottomPadding = (int)getResources().getDimension(R.dimen.app_list_spacing_vertical);
    GridSpacingDecoration spacingDecoration =
        new GridSpacingDecoration(this, paddingVertical, paddingHorizontal, bottomPadding);
    searchResults.addItemDecoration(spacingDecoration);
  }

  /**
   * Ignores changes while search is hidden. It acts only when the trimmed length changes: 0 shows
   * the hint and empties the grid, and any other length starts an IconSearchTask. The task gets
   * the untrimmed text, so " ab" counts as length 2 but searches for " ab".
   */
  @Override
  public void onTextChanged(CharSequence query, int start, int before, int count) {
    if (searchField.getVisibility() == View.GONE) {
      return;
    }

    String queryString = query.toString().trim();
    int queryLength = queryString.length();
    if (queryLength != lastQueryLength) {
      lastQueryLength = queryLength;
      if (queryLength == 0) {
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.search_empty);
        searchResultsAdapter.items = null;
        searchResultsAdapter.notifyDataSetChanged();
      } else {
        new IconSearchTask(this, query.toString()).execute();
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void afterTextChanged(Editable editable) {}

  /**
   * Creates one IconSelectionFragment per group; a null group list gives zero pages, which the
   * placeholder adapter from initPagerAdapter relies on.
   */
  static class IconPagerAdapter extends FragmentStateAdapter {
    private final List<NamedEntryList> groups;
    private final IconPack iconPack;

    IconPagerAdapter(FragmentActivity activity, IconPack iconPack, List<NamedEntryList> groups) {
      super(activity);
      this.iconPack = iconPack;
      this.groups = groups;
    }

    @Override
    public Fragment createFragment(int position) {
      return new IconSelectionFragment(groups.get(position), iconPack);
    }

    @Override
    public int getItemCount() {
      return (groups == null) ? 0 : groups.size();
    }
  }

  /**
   * Loads the pack's groups in the background. The activity is held weakly so a closed activity is
   * not kept alive, and the task skips work and delivery once it is destroyed or finishing.
   */
  private static class IconPackLoader
      extends AppExecutors.SecondaryBackgroundTask<List<NamedEntryList>> {
    private final WeakReference<IconSelectionActivity> activityRef;
    private final String iconPackName;

    IconPackLoader(IconSelectionActivity activity, String iconPackName) {
      this.activityRef = new WeakReference<>(activity);
      this.iconPackName = iconPackName;
    }

    @Override
    protected List<NamedEntryList> compute() {
      IconSelectionActivity localReference = activityRef.get();
      if ((localReference == null) || localReference.isDestroyed() ||
          localReference.isFinishing()) {
        return null;
      }

      // Looks the pack up again by name on this thread instead of reading the activity's field; a
      // missing pack yields null.
      IconPack iconPack =
          ShortcutHelper.getInstance(localReference).getIconPack(iconPackName);
      if (iconPack != null) {
        return iconPack.loadIconGroups(localReference);
      }

      return null;
    }

    @Override
    protected void onResult(List<NamedEntryList> result) {
      IconSelectionActivity localReference = activityRef.get();
      if ((localReference != null) && !localReference.isDestroyed() &&
          !localReference.isFinishing()) {
        localReference.showIconGroups(result);
      }
    }
  }

  /**
   * Case-insensitive substring search over every loaded group, run in the background; query and
   * names are both lowercased.
   */
  private static class IconSearchTask
      extends AppExecutors.SecondaryBackgroundTask<NamedEntryList> {
    private final WeakReference<IconSelectionActivity> activityRef;
    private final String lowerQuery;

    IconSearchTask(IconSelectionActivity activity, String query) {
      this.activityRef = new WeakReference<>(activity);
      this.lowerQuery = query.toLowerCase();
    }

    @Override
    protected NamedEntryList compute() {
      IconSelectionActivity localReference = activityRef.get();
      if ((localReference == null) || localReference.isDestroyed() ||
          localReference.isFinishing()) {
        return null;
      }

      // The set keeps an icon listed in several groups only once, and result order follows HashSet
      // iteration rather than group order.
      Set<String> matches = new HashSet<>();
      for (NamedEntryList iconGroup : localReference.iconGroups) {
        for (String icon : (List<String>) iconGroup.entries) {
          if ((icon != null) && icon.toLowerCase().contains(lowerQuery)) {
            matches.add(icon);
          }
        }
      }

      // Wrapped as a NamedEntryList so showSearchResults can read entries the same way it reads a
      // group.
      NamedEntryList result =
          new NamedEntryList(localReference.getString(R.string.search_default));
      result.entries.addAll(matches);
      return result;
    }

    @Override
    protected void onResult(NamedEntryList result) {
      // Delivers only while the activity is still alive and not finishing.
      IconSelectionActivity localReference = activityRef.get();
      if ((localReference != null) && !localReference.isDestroyed() &&
          !localReference.isFinishing()) {
        localReference.showSearchResults(result);
      }
    }
  }
}
