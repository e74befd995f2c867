/*
 * Lists the calls that the launcher's screens make on the home activity to start, open, drag and
 * edit entries, to run search and contacts, and to ask for dialogs and permissions. Screens only
 * see this interface, so one implementation handles all of them. Most calls return nothing;
 * onWidgetBindRequest and closeSearchIfOpen are the only ones that give a result back.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * What the launcher's screens (dock, desktop, folders, lists) ask of the home activity: start,
 * open, drag and edit their entries.
 */
public interface HomeListener {
    void launchApp(AppEntry app);

    void launchShortcut(ShortcutEntry shortcut);

    void openFolder(View view, FolderEntry folder, boolean fromDock);

    /**
     * The four long-click calls share one shape: the pressed view, the entry, and the DropTarget
     * that holds it.
     */
    void onAppLongClick(View itemView, AppEntry app, DropTarget source);

    void onShortcutLongClick(View itemView, ShortcutEntry shortcut, DropTarget source);

    void onFolderLongClick(View itemView, FolderEntry folder, DropTarget source);

    void onWidgetLongClick(View itemView, WidgetEntry widget, DropTarget source);

    void startDragOverlay(View dropTarget, DragObject item, Rect bounds);

    void configureShortcut(DragSource host, ShortcutEntry shortcut);

    /** Binds the widget, asking the user when needed; false when that is still pending. */
    boolean onWidgetBindRequest(DragSource host, WidgetEntry widget, Bundle bindOptions);

    /**
     * Two calls exist for a moved widget: this one with the view, target screen and location, and
     * onWidgetMovedSimple with only the overlay state and the widget.
     */
    void onWidgetMoved(View view, LauncherEntry widget, boolean inOverlay, int newScreen, Point location);

    void onWidgetMovedSimple(boolean inOverlay, LauncherEntry widget);

    void onWidgetChanged(WidgetEntry widget);

    void openAppIconDialog(AppEntry app, SearchListener callback);

    void openFolderIconDialog(int folderId, SearchListener callback);

    void openSearch(String text);

    void requestPermissionDialog(int feature);

    void onEditLocked(int screenState);

    /**
     * Passes the screen, the gesture and the x and y where it happened.
     */
    void onDesktopGesture(int screen, int gesture, int x, int y);

    void onShortcutDragStart(View view, ShortcutEntry shortcut, Rect bounds);

    void onRecentsChanged(boolean isRequired);

    void startSearch(String key);

    void onSearchQueryChanged(String key);

    void onSearchCleared();

    void clearSearchResults();

    boolean closeSearchIfOpen();

    void openSearchScreen();

    void onSearchOpened(String clickAction);

    void startVoiceSearch();

    void postMessage(int type, Object data, String searchTerm);

    void onColorPickerRequested(int settingId, ColorPickerDialogFragment.ColorSelectListener trigger, int value,
            int defaultColor);

    void onContactsRequested();

    void openContact(long contactId);

    void showContactOptions(View view, ContactEntry contact, List<String> options, boolean isCall,
            ContactActionHandler handler);

    void dialNumber(String number);

    void sendSms(String number);

    void onHomeReset(boolean startFavorites);

    void onItemSelected(String actionDescription);
}
