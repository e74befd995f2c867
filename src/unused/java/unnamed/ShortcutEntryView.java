/*
 * An EntryView that acts as a RemovableEntryView observer. Entry change, enabled, title, detail
 * and icon callbacks are forwarded to EntryView's setters, and removal is ignored. The badge
 * callback only stores in isNew whether the app is newly installed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import org.n277.lynxlauncher.views.EntryView;

public final class ShortcutEntryView extends EntryView implements RemovableEntryView {

    public ShortcutEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isNew;

    @Override
    public final void onEntryChanged(LauncherEntry entry, int type) {
        updateEntry(type, entry, true);
    }

    @Override
    public final void onEnabledChanged(LauncherEntry entry, boolean enabled) {
        setEntryEnabled(enabled);
    }

    @Override
    public final void onTitleChanged(LauncherEntry entry, String title) {
        setText(title);
    }

    @Override
    public final void onDetailsChanged(LauncherEntry entry, BadgeInfo info) {
        applyDetails(entry, info);
    }

    @Override
    public final void onEntryRemoved(LauncherEntry entry) {

    }

    @Override
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public final void onBadgeChanged(AppEntry entry) {
        setIsNew(entry.isNewlyInstalled());
    }

    @Override
    public final void onIconLoaded(Context context, LauncherEntry entry, Bitmap icon) {
        // The bitmap is wrapped with the context's resources so that it is scaled for the screen
        // density.
        setEntryIcon(new BitmapDrawable(context.getResources(), icon), entry);
    }
}
