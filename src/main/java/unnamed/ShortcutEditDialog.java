/*
 * Dialog fragment that edits one shortcut's label, icon and hide flag. onCreateDialog reads the
 * shortcut id from the arguments, builds and themes the view, and loads the shortcut once. The
 * TextWatcher keeps currentLabel in step with the editor. Clicking the icon asks the host to open
 * an icon picker; picks come back through onItemAdded, which stores and saves the custom icon, and
 * onQueryChanged, which hands the search to the host. Apply saves a changed label and notifies
 * live observers before dismissing, and onDismiss clears the loaded shortcut.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ListIterator;

import org.n277.lynxlauncher.R;

public class ShortcutEditDialog extends BaseDialogFragment
        implements SearchListener, View.OnClickListener, TextWatcher {
    public ShortcutEntry shortcut;
    /**
     * Stays -1 when there are no arguments; Bundle.getLong gives 0 when arguments exist but lack
     * the "SHORTCUT" key.
     */
    public long shortcutId = -1;
    public ImageButton iconButton;
    /**
     * Mirrors the editor text through onTextChanged and is compared with the shortcut's label on
     * apply.
     */
    public String currentLabel;
    public EditText labelEditor;
    public AppCompatCheckBox showCheckBox;
    /**
     * Taken from the raw label field rather than getLabel(), and restored by the reset button.
     */
    public String originalLabel;
    public EditListener host;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context is not an EditListener, host stays null and onQueryChanged does
            // nothing.
            host = (EditListener) context;
        }
        catch (ClassCastException ignored) {
            // The host does not receive callbacks from this dialog.
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle g = getArguments();
        if (g != null) {
            shortcutId = g.getLong("SHORTCUT");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        View shortcutEntry;
        //noinspection ConstantConditions
        shortcutEntry = View.inflate(this.getContext(), R.layout.dialog_application, null);

        labelEditor = shortcutEntry.findViewById(R.id.text_app_label);
        labelEditor.addTextChangedListener(this);
        iconButton = shortcutEntry.findViewById(R.id.app_icon);
        iconButton.setOnClickListener(this);
        ImageButton btnReset = (ImageButton) shortcutEntry.findViewById(R.id.button_reset);
        btnReset.setOnClickListener(this);
        Button btnOk = (Button)shortcutEntry.findViewById(R.id.button_apply);
        btnOk.setText(R.string.action_done);
        btnOk.setOnClickListener(this);
        // Cancel and hide are not used here, and the show checkbox starts hidden, though its click
        // listener is still set.
        shortcutEntry.findViewById(R.id.button_cancel).setVisibility(View.GONE);
        shortcutEntry.findViewById(R.id.button_hide).setVisibility(View.GONE);
        showCheckBox = (AppCompatCheckBox) shortcutEntry.findViewById(R.id.check_show);
        showCheckBox.setVisibility(View.GONE);
        showCheckBox.setOnClickListener(this);
        builder.setView(shortcutEntry);

        final AlertDialog dialog = builder.create();

        ThemeManager tm = ThemeManager.getInstance(shortcutEntry.getContext());
        this.applyDialogTheme(tm, dialog, shortcutEntry, btnOk, null, R.string.shortcut_edit);
        ThemeManager.applyBackground(iconButton, ThemeDrawableKey.DIALOG_SELECTABLE_ICON, true, false);
        TextView textLabel = shortcutEntry.findViewById(R.id.text_label_title);
        textLabel.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        // The focused state set must come first, because the empty set matches every state and
        // would otherwise win.
        ColorStateList csl = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_focused },
                        new int[]{}
                },
                new int[] {
                        tm.getTextColor(ThemeColorKey.DIALOG_TEXT_HANDLE),
                        tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR)
                }
        );

        labelEditor = shortcutEntry.findViewById(R.id.text_app_label);
        labelEditor.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        labelEditor.setBackgroundTintList(csl);
        labelEditor.setHighlightColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_HIGHLIGHT));
        // Transparency for the hint.
        labelEditor.setHintTextColor((tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR) | 0xff000000) & 0x80FFFFFF);
        ThemeManager.tintTextSelectHandles(labelEditor, tm.getTextColor(ThemeColorKey.DIALOG_TEXT_HANDLE));
        ThemeManager.applyBackground(btnReset, ThemeDrawableKey.DIALOG_CONTENT_BUTTON, true, false);
        btnReset.setImageDrawable(tm.getWidgetDrawable(shortcutEntry.getContext(), IconKey.RESET));
        tm.styleCheckBox(showCheckBox, true);
        showCheckBox.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        Context c = this.getContext();
        // The fields are filled only when no shortcut is loaded yet (first creation or after
        // onDismiss), the lookup found one and the context is still attached; otherwise shortcut
        // stays as it was and the click handlers skip their work.
        ShortcutEntry newShortcut = AppComponents.getOrCreate(this.requireContext()).iconPackManager.getShortcut(shortcutId);
        if (shortcut == null && newShortcut != null && c != null) {
            shortcut = newShortcut;
            labelEditor.setText(shortcut.getLabel());
            labelEditor.setHint(shortcut.getLabel());
            iconButton.setImageDrawable(shortcut.getIconDrawable(c));
            // setPadding takes raw pixels, not dp.
            iconButton.setPadding(10, 10, 10, 10);
            originalLabel = shortcut.label;
            currentLabel = shortcut.getLabel();
        }

        return dialog;
    }

    @Override
    public final void onQueryChanged(String searchString) {
        // Search text goes to the host only when both the host and a loaded shortcut exist.
        if (host != null) {
            if (shortcut != null) {
                host.selectShortcutIcon(searchString, shortcut);
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onItemAdded(String iconPack, String iconName, Drawable d) {
        Context c = this.getContext();
        if (c == null) {
            return;
        }
        // Picking the globally selected icon pack with an empty icon name clears the stored custom
        // icon instead of storing the pack.
        if (iconPack.equals(SettingsStore.getString("icon_pack", "")) && iconName.isEmpty()) {
            if (shortcut != null) {
                shortcut.setCustomIcon("","");
                AppComponents.runTask(c,
                        new SaveShortcutTask(shortcut, c));
            }
        }
        else {
            if (shortcut != null) {
                shortcut.setCustomIcon(iconPack, iconName);
                AppComponents.runTask(c,
                        new SaveShortcutTask(shortcut, c));
            }
        }
        // The in-memory icon is replaced in both branches by a bitmap made from the picked
        // drawable.
        if (shortcut != null) {
            shortcut.setIcon(c, ShortcutHelper.drawableToBitmap(d));
        }
        // The button shows the new icon even when no shortcut is loaded.
        iconButton.setImageDrawable(d);
    }

    @Override
    public final void onClick(View v) {
        if (shortcut != null) {
            if (v == iconButton) {
                // The host replaces a picker still showing with a new one for this shortcut;
                // picks come back through onItemAdded and onQueryChanged.
                if (host != null) {
                    host.openShortcutEditor(shortcut, this);
                }
            }
            else if (v == showCheckBox) {
                // Checked clears bit 0x100 and unchecked sets the same bit (256) through addFlag.
                if (showCheckBox.isChecked()) {
                    shortcut.flags &= ~0x100;
                }
                else {
                    shortcut.addFlag(256);
                }
            }
            else if (v.getId() == R.id.button_reset) {
                labelEditor.setText(originalLabel);
                currentLabel = originalLabel;
            }
            else if (v.getId() == R.id.button_apply) {
                // The untrimmed text is compared with the displayed label first, then the trimmed
                // text with displayLabel. Typing "Mail " over "Mail" gets past the first test, but
                // nothing is saved if "Mail" is already the custom label.
                if (!currentLabel.equals(shortcut.getLabel())) {
                    Context context = v.getContext();
                    String newLabel = currentLabel.trim();
                    // The trimmed text is what gets stored, so "Mail " over "Mail" only saves if
                    // displayLabel is not already "Mail".
                    if (!newLabel.equals(shortcut.displayLabel)) {
                        shortcut.displayLabel = newLabel;
                        // Collect the listeners still alive and drop cleared references.
                        ArrayList<Object> alive = new ArrayList<>();
                        // Observers are held as weak references; removing cleared ones through the
                        // ListIterator avoids a ConcurrentModificationException during the loop.
                        ListIterator<?> iterator = shortcut.observers.references.listIterator();
                        while (iterator.hasNext()) {
                            Object listener = ((WeakReference<?>) iterator.next()).get();
                            if (listener == null) {
                                iterator.remove();
                                continue;
                            }
                            alive.add(listener);
                        }
                        // Listeners are called from the collected copy, so a listener that changes
                        // the observer list cannot disturb this loop; each live observer must be a
                        // RemovableEntryView or the cast throws.
                        int size = alive.size();
                        for (int i = 0; i < size; i++) {
                            ((RemovableEntryView) alive.get(i)).onItemRenamed(shortcut, shortcut.displayLabel);
                        }
                        // The save runs through AppComponents.runTask rather than inline in the
                        // click handler.
                        AppComponents.runTask(context, new SaveShortcutTask(shortcut, context));
                    }
                }
                // Apply dismisses whether or not anything was saved.
                dismiss();
            }
        }

        // The keyboard is hidden after every click, even when no shortcut is loaded; it uses the
        // editor's window token.
        if (this.getContext() != null) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(labelEditor.getWindowToken(), 0);
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the full untrimmed text; trimming happens only on apply.
        currentLabel = s.toString();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the shortcut lets the next onCreateDialog load it again, and turns the click and icon
        // handlers into no-ops after dismissal.
        if (shortcut != null) {
            shortcut = null;
        }
    }

    /**
     * The host of the dialog: opens the icon choices for the shortcut.
     */
    public interface EditListener {
        /**
         * Receives the search string from onQueryChanged together with the shortcut being edited.
         */
        void selectShortcutIcon(String packageName, ShortcutEntry shortcutItem);

        /**
         * The dialog passes itself as the callback, so picks come back to it through onItemAdded
         * and onQueryChanged.
         */
        void openShortcutEditor(ShortcutEntry shortcutItem, SearchListener callback);
    }
}
