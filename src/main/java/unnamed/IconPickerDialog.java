/*
 * Builds a dialog with a five-column grid of icon choices for one target: an app when both a
 * component and a user are passed, a folder when a folder id is passed, and otherwise a shortcut
 * looked up by shortcut id. onCreateDialog reads the arguments, creates the adapter with this
 * fragment as its listener, themes the dialog and fills one list of IconPickerItem entries: a
 * default option, rendered icon variants, and one entry per installed icon pack. For app targets,
 * each icon pack first gets a placeholder item, and a ThumbnailLoadTask is started with the item
 * list and that item's position. A pick comes back through the SearchListener methods, which
 * forward it to the listener given to setListener and close the dialog. Bitmaps held in
 * pendingBitmaps are applied to their list positions whenever the fragment attaches.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.UserHandle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.n277.lynxlauncher.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Implements SearchListener so the adapter can hand a pick straight to this fragment, which relays
 * it to its own listener.
 */
public final class IconPickerDialog extends BaseDialogFragment implements  SearchListener{
    /**
     * The app branch of onCreateDialog runs only when both this and appComponent are non-null.
     */
    public UserHandle userHandle;
    /**
     * A non-null value also turns icons on and lets onQueryChanged accept a pick, whatever hasPro
     * holds.
     */
    public ComponentName appComponent;

    /**
     * Receives the final choice; cleared in onDetach, so callbacks after detach reach no one.
     */
    public SearchListener listener;
    /**
     * Built in onCreateDialog and set to null in onDetach, which is why onAttach and the
     * list-filling code check it for null.
     */
    public SettingsAdapter2 adapter;
    /**
     * Read from SettingsStore.isLoaded() on each attach; together with appComponent it decides
     * whether icons show and whether onQueryChanged accepts a pick.
     */
    public boolean hasPro;
    public boolean attached;
    /**
     * Raw SparseArray from list position to Bitmap; it is drained into the adapter and emptied on
     * every attach.
     */
    public final SparseArray pendingBitmaps = new SparseArray();
    /**
     * Defaults to -1 when the argument is missing; with no app set, -1 sends onCreateDialog to the
     * shortcut branch.
     */
    public int folderId;
    public long shortcutId;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        this.hasPro = SettingsStore.isLoaded();
        SettingsAdapter2 adapter = this.adapter;
        if (adapter != null) {
            // Recomputed because hasPro is refreshed above; the null check matters because the
            // adapter is only built in onCreateDialog, which the fragment lifecycle runs after
            // onAttach.
            adapter.showIcons = this.hasPro || this.appComponent != null;
        }

        attached = true;
        SparseArray pendingBitmaps = this.pendingBitmaps;
        int pendingCount = pendingBitmaps.size();
        // Each pending bitmap is wrapped with this fragment's resources and placed on the item at
        // its key; keys outside the item range are skipped, so key 7 with 5 items changes nothing.
        for (int i = 0; i < pendingCount; i++) {
            SettingsAdapter2 settingsAdapter = this.adapter;
            if (settingsAdapter != null) {
                int position = pendingBitmaps.keyAt(i);
                Drawable drawable = new BitmapDrawable(getResources(), (Bitmap) pendingBitmaps.valueAt(i));
                LinkedList items = settingsAdapter.items;
                if (position >= 0 && position < items.size()) {
                    ((IconPickerItem) items.get(position)).drawable = drawable;
                    settingsAdapter.notifyItemChanged(position);
                }
            }
        }

        // Cleared even when the adapter was null or a key was out of range, so bitmaps that could
        // not be applied are dropped, not retried.
        pendingBitmaps.clear();
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // Dropping both references stops later callbacks from reaching a listener or adapter from
        // a past attachment.
        listener = null;
        adapter = null;

        attached = false;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, folderId keeps its field default of 0, not -1, so with no app set the
        // folder branch runs for id 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Parcelable componentValue;
            // The typed getParcelable exists from API 33; older versions use the untyped call plus
            // an instanceof check, so a value of the wrong type becomes null.
            if (Build.VERSION.SDK_INT >= 33) {
                componentValue = arguments.getParcelable("APPLICATION_NAME", ComponentName.class);
            } else {
                Parcelable value = arguments.getParcelable("APPLICATION_NAME");
                componentValue = value instanceof ComponentName ? value : null;
            }
            this.appComponent = (ComponentName) componentValue;
            Parcelable userValue;
            if (Build.VERSION.SDK_INT >= 33) {
                userValue = arguments.getParcelable("USER", UserHandle.class);
            } else {
                Parcelable value = arguments.getParcelable("USER");
                userValue = value instanceof UserHandle ? value : null;
            }
            this.userHandle = (UserHandle) userValue;
            // -1 marks no folder and no shortcut.
            this.folderId = arguments.getInt("FOLDER", -1);
            this.shortcutId = arguments.getLong("SHORTCUT", -1);
        }

        View dialogView = View.inflate(requireActivity(), R.layout.dialog_recycler_view, null);

        RecyclerView recyclerView = dialogView.findViewById(R.id.scroll);
        Context context = dialogView.getContext();
        // Same rule as in onAttach: icons show with hasPro or for any app target.
        boolean showIcons = hasPro || appComponent != null;
        SettingsAdapter2 settingsAdapter2 = new SettingsAdapter2(context, showIcons);
        // The adapter reports picks to this fragment through the SearchListener methods below.
        settingsAdapter2.listener = this;
        adapter = settingsAdapter2;
        // Five spans per row; RowSpanLookup, as the SpanSizeLookup, decides how many spans each
        // item takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(dialogView.getContext(), 5);
        if (adapter != null) {
            gridLayoutManager.setSpanSizeLookup(new RowSpanLookup(1, adapter));
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(this.adapter);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
        Button cancelButton =  dialogView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(v -> dismiss());

        Button applyButton =  dialogView.findViewById(R.id.button_apply);
        // Only cancel is shown, because a pick takes effect through the callbacks, which dismiss
        // the dialog themselves.
        applyButton.setVisibility(View.GONE);
        alertDialogBuilder.setView(dialogView);
        AlertDialog alertDialog = alertDialogBuilder.create();

        //Get the current theme attributes
        ThemeManager themeManager = ThemeManager.getInstance(dialogView.getContext());
        applyDialogTheme(themeManager, alertDialog, dialogView, null, cancelButton, R.string.settings_appearance_icon_select);

        RecyclerView recyclerView1 = dialogView.findViewById(R.id.scroll);
        // The thumb-drawable setter exists from API 29; earlier versions tint the scrollbar
        // through ThemeManager with the same color.
        if (Build.VERSION.SDK_INT >= 29) {
            recyclerView1.setVerticalScrollbarThumbDrawable(new ColorDrawable(themeManager.getTextColor(ThemeColorKey.DIALOG_SCROLL_BAR)));

        } else {
            ThemeManager.tintScrollbar(recyclerView1, themeManager.getTextColor(ThemeColorKey.DIALOG_SCROLL_BAR));

        }

        // Branch choice follows argument priority: an app target wins over a folder id, and a
        // shortcut id is used only when neither applies.
        if (appComponent != null && userHandle!=null) {
            if (getContext() != null) {
                AppComponents components = AppComponents.getOrCreate(requireContext());
                ShortcutHelper bitmapUtils = ShortcutHelper.getInstance(requireContext());
                // If no app matches the component and user, setItems is never called and the grid
                // stays empty.
                AppEntry appItem = components.appFilter.findApp(appComponent, userHandle);
                if (appItem != null) {
                    LinkedList<IconPickerItem> items = new LinkedList<>();

                    // Always add the default system icon option for applications
                    {
                        String draw = getString(R.string.settings_appearance_default);
                        // The default option carries no drawable and an empty tag.
                        items.add(new IconPickerItem(5, 1, null, draw, ""));
                    }

                    Bitmap original= null;
                    Bitmap adapted = null;
                    // The stored force-adaptive setting decides which of the two rendered variants
                    // gets a tag below.
                    boolean forceAdaptive=SettingsStore.getBoolean("icon_force_adaptive",false);
                    Context context1=requireContext();
                    LauncherApps launcherApps = (LauncherApps) context1.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    PackageManager packageManager = context1.getPackageManager();
                    Resources resources=context1.getResources();
                    Drawable drawable = null;

                    if (launcherApps != null) {
                        Intent intent = appItem.launchIntent;
                        // A missing launch intent is built from the component and cached on the
                        // entry, so later lookups reuse it.
                        if (intent == null) {
                            ComponentName component = appItem.componentName;
                            if (component != null) {
                                intent = new Intent(Intent.ACTION_MAIN)
                                        .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                // cache the launch intent on the entry
                                appItem.launchIntent = intent;
                            }
                        }
                        // Resolves the launcher activity for the entry's own user, so work-profile
                        // apps resolve in their profile.
                        drawable = bitmapUtils.getActivityIcon(launcherApps.resolveActivity(intent, appItem.user), context1);
                    }

                    if (drawable != null) {
                        // Native adaptive icons are composed from their own foreground and
                        // background layers; only the adapted variant is produced and original
                        // stays null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
                            adapted=bitmapUtils.toBadgedBitmap(resources,packageManager,appItem.user,new BitmapDrawable(context1.getResources(),
                                    bitmapUtils.composeAdaptiveIcon(((AdaptiveIconDrawable) drawable).getForeground(),((AdaptiveIconDrawable) drawable).getBackground())));
                        } else{
                            Rect rect0 = bitmapUtils.iconBounds;
                            Path path = bitmapUtils.maskPath;
                            // The scale comes from how the icon fills iconBounds under maskPath;
                            // it is divided by 1.6 before rendering, so the legacy icon sits
                            // inside the new adaptive background.
                            float computeIconScale = IconBoundsCalculator.getInstance(context1).computeIconScale(drawable, new RectF(rect0), path);
                            Bitmap bitmap=bitmapUtils.scaleDrawableToBitmap(drawable,computeIconScale / 1.6F);
                            ColorDrawable colorDrawable=null;
                            // Apps outside the two checked package prefixes get a background tint
                            // taken from their bitmap; apps under those prefixes get plain white.
                            if (!appItem.componentName.getPackageName().startsWith("com.google")
                                    && !appItem.componentName.getPackageName().startsWith("com.android")) {
                                colorDrawable = ShortcutHelper.createTintBackground(bitmap);
                            } else {
                                colorDrawable = new ColorDrawable(Color.WHITE);
                            }

                            adapted=bitmapUtils.toBadgedBitmap(resources,packageManager,appItem.user,new BitmapDrawable(context1.getResources(),
                                    bitmapUtils.composeAdaptiveIcon(new BitmapDrawable(context1.getResources(),bitmap),colorDrawable)));
                            // The unmodified legacy icon is also kept, badged for the user, so
                            // both variants can be offered.
                            original=bitmapUtils.toBadgedBitmap(resources,packageManager,appItem.user,drawable);

                        }
                    }

                    // Tag examples: a legacy icon with the setting off gives adapted tagged
                    // FORCE_ADAPTIVE and original untagged; with the setting on, adapted is
                    // untagged and original is tagged FORCE_NON_ADAPTIVE; a native adaptive icon
                    // gives only an untagged adapted item.
                    if(adapted !=null){
                        String adaptType="";
                        if(!forceAdaptive&&original!=null){
                            //add:not forced adaptive && have non-adaptive
                            adaptType="FORCE_ADAPTIVE";
                        }
                        items.add(new IconPickerItem(1, 2, new BitmapDrawable(getResources(), adapted), "", adaptType));
                    }
                    if (original!=null) {
                        String adaptType="";
                        if(forceAdaptive){
                            adaptType="FORCE_NON_ADAPTIVE";
                        }
                        items.add(new IconPickerItem(1, 2, new BitmapDrawable(getResources(), original), "", adaptType));
                    }

                    // With the default, adapted and original items present, the first pack's
                    // placeholder sits at index 3, the next at 4, and so on.
                    ArrayList<IconPack> iconPacks = bitmapUtils.getIconPacks();
                    Drawable placeholder = ResourcesCompat.getDrawable(getResources(), R.drawable.app_loading, null);
                    for(IconPack iconPack : iconPacks) {
                        String name=iconPack.packageName;
                        items.add(new IconPickerItem(1,2, placeholder, name, ""));
                        // The position is captured right after the add and before the next one, so
                        // each task is given its own placeholder's index.
                        int itemPosition = items.size()-1;
                        // The task receives this fragment and the live list, so the placeholder is
                        // replaced later, outside this method.
                        new ThumbnailLoadTask(this, bitmapUtils, appItem, iconPack, itemPosition, items).execute();
                    }

                    {
                        // add section break for icon packs
                        String draw = getString(R.string.settings_appearance_icon_pack);
                        items.add(new IconPickerItem(5, 1, null, draw, ""));
                    }

                    // After the section break, each pack gets a second entry showing its default
                    // icon, its tag as the label, and its package name as the value.
                    for(IconPack iconPack : iconPacks) {
                        String name=iconPack.tag;
                        items.add(new IconPickerItem(5, 4, iconPack.defaultIcon, name, iconPack.packageName));
                    }

                    if (adapter != null) {
                        // The list is handed over only once all entries exist, so the positions
                        // captured above match the adapter's order.
                        adapter.setItems(items);
                    }
                }
            }


        } else if (folderId != -1) {
            // folder
            Context context1 = getContext();
            if (context1 != null) {
                ShortcutHelper bitmapUtils = ShortcutHelper.getInstance(context1);
                AppComponents components = AppComponents.getOrCreate(context1);
                FolderEntry itemInfo = components.shortcutStore.getFolder(this.folderId);
                if (itemInfo != null) {
                    LinkedList<IconPickerItem> items = new LinkedList<>();

                    // Always add the default icon option
                    {
                        String draw = getString(R.string.settings_appearance_default);
                        items.add(new IconPickerItem(5, 1, null, draw, ""));
                    }

                    // Styles 0 to 9 are rendered for this folder; style 0 has an empty tag and
                    // each other style has one FOLDER_SYMBOL_ tag, which gives ten preview entries
                    // after the default.
                    FolderIcon iconPdo0 = bitmapUtils.createFolderPreviewIcon(context1, itemInfo, 0);
                    items.add(new IconPickerItem(1, 2, iconPdo0, "", ""));

                    FolderIcon iconPdo1 = bitmapUtils.createFolderPreviewIcon(context1, itemInfo, 1);
                    items.add(new IconPickerItem(1, 2, iconPdo1, "", "FOLDER_SYMBOL_COMMUNICATION"));

                    FolderIcon iconPdo2 = bitmapUtils.createFolderPreviewIcon(context1, itemInfo, 2);
                    items.add(new IconPickerItem(1, 2, iconPdo2, "", "FOLDER_SYMBOL_MEDIA"));

                    FolderIcon iconPdo3 = bitmapUtils.createFolderPreviewIcon(context1, itemInfo, 3);
                    items.add(new IconPickerItem(1, 2, iconPdo3, "", "FOLDER_SYMBOL_INTERNET"));

                    FolderIcon iconPdo4 = bitmapUtils.createFolderPreviewIcon(context1, itemInfo, 4);
                    items.add(new IconPickerItem(1, 2, iconPdo4, "", "FOLDER_SYMBOL_TRAVEL"));

                    FolderIcon iconPdo5 = bitmapUtils.createFolderPreviewIcon(context1, itemInfo, 5);
                    items.add(new IconPickerItem(1, 2, iconPdo5, "", "FOLDER_SYMBOL_TOOLS"));

                    FolderIcon iconPdo6 = bitmapUtils.createFolderPreviewIcon(context1, itemInfo, 6);
                    items.add(new IconPickerItem(1, 2, iconPdo6, "", "FOLDER_SYMBOL_GOOGLE"));

                    FolderIcon iconPdo7 = bitmapUtils.createFolderPreviewIcon(context1, itemInfo, 7);
                    items.add(new IconPickerItem(1, 2, iconPdo7, "", "FOLDER_SYMBOL_SHOP"));

                    FolderIcon iconPdo8 = bitmapUtils.createFolderPreviewIcon(context1, itemInfo, 8);
                    items.add(new IconPickerItem(1, 2, iconPdo8, "", "FOLDER_SYMBOL_GAMES"));

                    FolderIcon iconPdo9 = bitmapUtils.createFolderPreviewIcon(context1, itemInfo, 9);
                    items.add(new IconPickerItem(1, 2, iconPdo9, "", "FOLDER_SYMBOL_SETTINGS"));

                    ArrayList<IconPack> iconPacks = bitmapUtils.getIconPacks();
                    {
                        // add section break for icon packs
                        String draw = getString(R.string.settings_appearance_icon_pack);
                        items.add(new IconPickerItem(5, 1, null, draw, ""));
                    }

                    // The from-applications entry has an empty value and comes before the
                    // icon-pack entries.
                    Drawable launcherDrawable = AppCompatResources.getDrawable(context1, R.drawable.ic_default_theme);
                    String draw = getString(R.string.settings_folder_icon_from_applications);
                    items.add(new IconPickerItem(5, 4, launcherDrawable, draw, ""));

                    for(IconPack iconPack : iconPacks) {
                        String name=iconPack.tag;
                        items.add(new IconPickerItem(5, 4, iconPack.defaultIcon, name, iconPack.packageName));
                    }

                    if (adapter != null) {
                        adapter.setItems(items);
                    }
                }
            }
        } else {
            long shortcutId = this.shortcutId;
            AppComponents components = AppComponents.getOrCreate(requireContext());
            ShortcutHelper bitmapUtils = ShortcutHelper.getInstance(getContext());
            ShortcutEntry shortcutItem = components.iconPackManager.getShortcut(shortcutId);

            if (shortcutItem != null) {
                LinkedList<IconPickerItem> items = new LinkedList<>();

                // Always add the default icon option
                {
                    String draw = getString(R.string.settings_appearance_default);
                    items.add(new IconPickerItem(5, 1, null, draw, ""));
                }

                Bitmap bitmap = null;
                // With shortcuts unsupported, no icon entry is added and the list holds only the
                // default, the break and the pack entries.
                if (FeatureFlags.shortcutsSupported) {
                    Context context1 = getContext();
                    // Pinned shortcuts with ShortcutInfo use the system icon; all others load a
                    // stored icon by item id.
                    if (FeatureFlags.shortcutIconsSupported && shortcutItem.shortcutInfo != null) {
                        LauncherApps launcherApps = AppComponents.getOrCreate(context1).launcherApps;

                        Drawable shortcutIcon = null;
                        // Without host permission no icon is fetched, so bitmap stays null and no
                        // icon entry is added; the stored-icon path is not tried.
                        if (launcherApps.hasShortcutHostPermission()) {
                            shortcutIcon = launcherApps.getShortcutIconDrawable(
                                shortcutItem.shortcutInfo,
                                    context1.getResources().getDisplayMetrics().densityDpi);
                        }
                        if (shortcutIcon != null) {
                            bitmap = bitmapUtils.renderIcon(context1, shortcutIcon, true);
                            if (bitmap != null) {
                                ShortcutInfo shortcutInfo1 = shortcutItem.shortcutInfo;
                                ComponentName component = shortcutInfo1.getActivity();
                                if (component != null) {
                                    AppEntry entry = AppComponents.getOrCreate(context1)
                                            .appFilter.findApp(component, shortcutInfo1.getUserHandle());
                                    if (entry != null) {
                                        // The owning app's icon is drawn over the shortcut bitmap
                                        // only when the shortcut names an activity that matches a
                                        // known app.
                                        ShortcutHelper.drawOverlay(bitmap, ShortcutHelper.drawableToBitmap(entry.getIcon(context1, true)));
                                    }
                                }
                            }
                        }
                    } else {
                        bitmap = IconBitmapLoader.loadShortcutIcon(context1, shortcutItem.itemId);
                    }
                    // Only a non-null bitmap becomes an entry, so failed lookups simply leave it
                    // out.
                    if (bitmap != null) {
                        items.add(new IconPickerItem(1, 2, new BitmapDrawable(getResources(), bitmap), "", ""));
                    }
                }

                ArrayList<IconPack> iconPacks = bitmapUtils.getIconPacks();
                {
                    // add section break for icon packs
                    String draw = getString(R.string.settings_appearance_icon_pack);
                    items.add(new IconPickerItem(5, 1, null, draw, ""));
                }

                Drawable launcherDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_default_theme);
                String draw = getString(R.string.settings_folder_icon_from_applications);
                items.add(new IconPickerItem(5, 4, launcherDrawable, draw, ""));

                for(IconPack iconPack : iconPacks) {
                    String name=iconPack.tag;
                    items.add(new IconPickerItem(5, 4, iconPack.defaultIcon, name, iconPack.packageName));
                }

                if (adapter != null) {
                    adapter.setItems(items);
                }
            }
        }

        return alertDialog;
    }

    @Override
    public final void onQueryChanged(String item) {
        // Picks are accepted with hasPro or for any app target; otherwise a toast is shown and the
        // dialog stays open.
        if (hasPro || appComponent != null) {
            SearchListener listener = this.listener;
            if (listener != null) {
                listener.onQueryChanged(item);
            }

            // Dismisses even when no listener is set, so the pick is then lost.
            dismiss();
        } else {
            Toast.makeText(getContext(), R.string.pro_version_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onItemAdded(String packageName, String className, Drawable drawable) {
        SearchListener listener = this.listener;
        if (listener != null) {
            listener.onItemAdded(packageName, className,drawable);
        }

        dismiss();
    }

    /**
     * Must be set before a pick is made, and again after any re-attach, because onDetach clears
     * it.
     */
    public final void setListener(SearchListener listener) {
        this.listener = listener;
    }
}
