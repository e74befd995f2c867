/*
 * Maps one gesture's settings row between list positions and stored action numbers. The
 * constructor turns the stored action into a list position through actionsFor, and the row keeps
 * that as selectedIndex. pendingIndex holds a second position while a target is being picked, and
 * commitPending sets it back. The page writes the results itself, because onDialogResult does
 * nothing. storeShortcutTarget and finishUpdate are the steps it calls after writing a target.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import org.n277.lynxlauncher.R;

/**
 * Settings row for one gesture: the row picks the action the gesture starts. The stored int is the
 * action (see GestureController), not the position in the list; actions 10 to 13 (app, shortcut,
 * contact, setting) also store their target under targetKey.
 */
public final class GestureSettingEntry extends BaseListItem {
    public final String targetKey;
    public final int gestureFlag;
    public final boolean ltr;
    // action of each position of the option list
    public final int[] targetValues;
    // position picked while the target dialog is open
    public int pendingIndex;

    public GestureSettingEntry(boolean hasEnhancedOption, String title, String[] options, FragmentManager dialogHost,
                               String key, String targetKey, int action, SettingsHost writer, int dialogId,
                               long changeFlags, int gestureFlag, boolean ltr) {
        super(hasEnhancedOption, title, options, dialogHost, key, 0, writer, dialogId, false, changeFlags, null);
        this.targetKey = targetKey;
        this.gestureFlag = gestureFlag;
        this.ltr = ltr;
        // One action per option, so the options array decides between the short and the long list.
        this.targetValues = actionsFor(options.length);
        this.selectedIndex = 0;
        // Search every position for the stored action. An action that is not in the list leaves
        // position 0, the first entry. If an action appeared twice, the later position would win.
        for (int i = 0; i < targetValues.length; i++) {
            if (targetValues[i] == action) {
                this.selectedIndex = i;
            }
        }
        // Start with no target choice pending.
        this.pendingIndex = this.selectedIndex;
    }

    /**
     * The actions in the order of SecurityUtils.getGestureTargetNames: nothing, the four screens
     * (only in the long list), voice search, notifications, launcher settings, Google, lock, soft
     * lock, dock, app, shortcut, contact, setting and, with a work profile, the work profile
     * switch.
     */
    public static int[] actionsFor(int count) {
        // The long list order. Position 0 is always action 0, and the short list reads from index
        // 5 on.
        int[] all = {0, 1, 2, 3, 4, 5, 6, 15, 7, 8, 9, 16, 10, 11, 12, 13, 14};
        int[] actions = new int[count];
        // the short list leaves out the four screens
        int skip = count >= 16 ? 0 : 4;
        actions[0] = 0;
        for (int i = 1; i < count; i++) {
            actions[i] = all[i + skip];
        }
        return actions;
    }

    /**
     * The text shown for a target of the given type: 1 app, 2 shortcut, 3 contact, 4 setting.
     */
    public static String describeTarget(int type, Context context, String name) {
        int label;
        // Type 4 and any other unknown type both fall through to the setting label.
        switch (type) {
            case 1:
                label = R.string.gesture_target_app;
                break;
            case 2:
                label = R.string.gesture_target_shortcut;
                break;
            case 3:
                label = R.string.gesture_target_show_contact;
                break;
            default:
                label = R.string.gesture_target_setting;
                break;
        }
        // For example, type 1 gives the app label, then ": ", then the name.
        return context.getString(label) + ": " + name;
    }

    /**
     * Stores a shortcut chosen as this gesture's target under targetKey, as its key "S:<row id>".
     * Called once the shortcut's row is written, since only then is its id known.
     */
    public void storeShortcutTarget(ShortcutEntry shortcut) {
        SettingsStore.putString(targetKey, shortcut.getKey(), changeFlags);
    }

    /**
     * Drops a target choice that was started but not finished.
     */
    public void commitPending() {
        // Sets the pending position back to the stored one, so a cancelled pick leaves no trace.
        pendingIndex = selectedIndex;
    }

    /**
     * Lets the rows that follow this one update after the gesture was stored.
     */
    public void finishUpdate() {
        notifyChanged();
    }

    @Override
    public void onDialogResult(int dialogId, Object value) {
        // the page stores gesture results itself
    }
}
