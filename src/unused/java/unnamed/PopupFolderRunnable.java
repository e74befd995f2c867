/*
 * One Runnable serving several deferred actions of a PopupFolderView, chosen by the action code
 * passed at construction. Action 0 finishes closing when no folder is attached, 1 drives
 * auto-scrolling, 2 removes a pending entry and hides the popup, and any other code restores or
 * blocks focus depending on whether a drag is running.
 */
package unnamed;

import org.n277.lynxlauncher.folder.views.PopupFolderView;

public final class PopupFolderRunnable implements Runnable {
    public final PopupFolderView folderView;
    public final int action;

    public PopupFolderRunnable(PopupFolderView view, int action) {
        this.action = action;
        folderView = view;
    }

    @Override
    public void run() {
        int action = this.action;
        PopupFolderView folderView = this.folderView;
        switch (action) {
            case 0: {
                int step = PopupFolderView.SCROLL_STEP;
                if (folderView.folder == null) {
                    folderView.contentView.setFocusableInTouchMode(false);
                    folderView.contentView.setFocusable(false);
                    folderView.dimView.setVisibility(8);
                    folderView.setVisibility(8);

                    FolderAdapter adapter = folderView.adapter;
                    FolderEntry entry = adapter.folderEntry;
                    // The adapter's entry is detached, and its back-reference cleared, only when
                    // it has no removed items left.
                    if (entry != null && entry.removedItems.size() == 0) {
                        FolderEntry entry2 = adapter.folderEntry;
                        if (entry2 != null) {
                            entry2.popupView = null;
                        }
                        adapter.folderEntry = null;
                        adapter.notifyChanged();
                    }
                }
                break;
            }
            case 1: {
                int step = PopupFolderView.SCROLL_STEP;
                // The sign of scrollSpeed picks the direction; while the list can still move it
                // scrolls one step and reposts scrollRunnable after 10 ms, otherwise the loop
                // stops and scrolling is cleared.
                if (folderView.list.canScrollVertically(folderView.scrollSpeed)) {
                    folderView.list.scrollBy(0, folderView.scrollSpeed);
                    folderView.postDelayed(folderView.scrollRunnable, 10L);
                } else {
                    folderView.scrolling = false;
                    folderView.removeCallbacks(folderView.scrollRunnable);
                }
                break;
            }
            case 2: {
                int step = PopupFolderView.SCROLL_STEP;
                int pendingIndex = folderView.pendingIndex;
                // -1 means no entry is waiting for removal, so only the hide happens.
                if (pendingIndex != -1) {
                    folderView.folder.removeEntry(pendingIndex, false, false);
                }
                folderView.hide(true);
                break;
            }
            default: {
                int step = PopupFolderView.SCROLL_STEP;
                // During a drag the content is disabled but its focus settings are left unchanged.
                if (!LauncherState.isDragging) {
                    folderView.contentView.setFocusableInTouchMode(true);
                    folderView.contentView.setFocusable(true);
                    folderView.contentView.setEnabled(true);
                } else {
                    folderView.contentView.setEnabled(false);
                }
                break;
            }
        }
    }
}
