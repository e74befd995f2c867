/*
 * Builds and runs a dialog for editing one app entry: its label, its icon, whether it is hidden,
 * and its flag 256. onCreateDialog reads a component and user from the arguments and asks the host
 * Callback for the matching AppEntry. It also records the entry's label, hidden state and flag so
 * later changes can be compared. Clicks edit the entry in place, and the icon choice comes back
 * through onItemAdded. The apply button saves a new label before dismissing, and onDismiss reports
 * hidden-state and flag changes to the host, then clears appItem so the next dialog reloads the
 * entry.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;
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

public class AppEditDialogFragment extends BaseDialogFragment
        implements SearchListener, View.OnClickListener, TextWatcher {

    /**
     * Set in onAttach from the host context; every lookup and save in this dialog goes through it.
     */
    public Callback listener;
    public EditText labelEdit;
    public ImageButton iconButton;
    public Button hideButton;
    public AppCompatCheckBox showCheckBox;

    /**
     * Entry being edited; null until onCreateDialog finds one and reset to null on dismiss, so a
     * non-null value here skips the reload in onCreateDialog.
     */
    public AppEntry appItem;
    /**
     * Holds the entry's label field, not its display label; the reset button puts this text back
     * into the edit box.
     */
    public String packageName;
    /**
     * Latest text of the label box, kept current by onTextChanged and compared against the display
     * label on apply.
     */
    public String currentLabel;
    /**
     * Hidden state when the entry was loaded; onDismiss reports a change only if the entry now
     * differs from it.
     */
    public boolean wasHidden;
    /**
     * Whether flag 256 was set when the entry was loaded; the checkbox starts checked only when it
     * was clear.
     */
    public boolean wasShowingIcon;

    public ComponentName componentName = null;
    public UserHandle userHandle;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement Callback, listener stays null.
        try{
            listener = (Callback) context;
        }catch (ClassCastException e){
            // The activity lacks the implementation for this fragment.
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, componentName and userHandle stay null and are passed that way to
        // findApp below.
        if(args != null){
            componentName = (ComponentName) args.get("APPLICATION");
            userHandle = (UserHandle) args.get("USER_HANDLE");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = View.inflate(getActivity(), R.layout.dialog_application, null);
        labelEdit = view.findViewById(R.id.text_app_label);
        labelEdit.addTextChangedListener(this);

        iconButton = view.findViewById(R.id.app_icon);
        iconButton.setOnClickListener(this);

        ImageButton resetButton = view.findViewById(R.id.button_reset);
        resetButton.setOnClickListener(this);
        Button applyButton = view.findViewById(R.id.button_apply);
        // The apply button is relabelled as done and the cancel button is removed, leaving done as
        // the single action button.
        applyButton.setText(R.string.action_done);
        applyButton.setOnClickListener(this);
        Button cancelButton = view.findViewById(R.id.button_cancel);
        cancelButton.setVisibility(View.GONE);
        hideButton = view.findViewById(R.id.button_hide);
        hideButton.setOnClickListener(this);
        showCheckBox = view.findViewById(R.id.check_show);
        showCheckBox.setOnClickListener(this);

        builder.setView(view);

        AlertDialog dialog = builder.create();

        ThemeManager tm = ThemeManager.getInstance(view.getContext());
        applyDialogTheme(tm, dialog, view, applyButton, null, R.string.app_dialog);

        ThemeManager.applyBackground(iconButton, ThemeDrawableKey.DIALOG_SELECTABLE_ICON, true, false);
        TextView labelTitle = view.findViewById(R.id.text_label_title);
        labelTitle.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        // The focused state is listed first because a ColorStateList uses the first matching entry
        // and the empty state set matches every state; reversed, the focused colour would never
        // show.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_focused},
                new int[] {}
        };
        int[] colors = new int[]{
                tm.getTextColor(ThemeColorKey.DIALOG_TEXT_HANDLE),
                tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR)
        };

        ColorStateList editTextStates = new ColorStateList(states, colors);

        labelEdit = view.findViewById(R.id.text_app_label);
        labelEdit.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));
        labelEdit.setBackgroundTintList(editTextStates);
        labelEdit.setHighlightColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_HIGHLIGHT));
        // Forces the hint's alpha to 0x80 while keeping its RGB: for example 0x33445566 becomes
        // 0xFF445566, then 0x80445566, a half-transparent form of the secondary colour.
        labelEdit.setHintTextColor((tm.getTextColor(ThemeColorKey.DIALOG_TEXT_SECONDARY_COLOR) | 0xFF000000) & 0x80FFFFFF);

        ThemeManager.tintTextSelectHandles(labelEdit, tm.getTextColor(ThemeColorKey.DIALOG_TEXT_HANDLE));

        ThemeManager.applyBackground(hideButton, ThemeDrawableKey.DIALOG_CONTENT_BUTTON, true, false);
        hideButton.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        ThemeManager.applyBackground(resetButton, ThemeDrawableKey.DIALOG_CONTENT_BUTTON, true, false);
        resetButton.setImageDrawable(tm.getWidgetDrawable(view.getContext(), IconKey.RESET));

        tm.styleCheckBox(showCheckBox, true);
        showCheckBox.setTextColor(tm.getTextColor(ThemeColorKey.DIALOG_TEXT_PRIMARY_COLOR));

        // Provisional icon for the hide button; when an entry is loaded below, both icon and text
        // are set again from its hidden state.
        if (appItem == null || appItem.isHidden()) {
            hideButton.setCompoundDrawablesWithIntrinsicBounds(tm.getWidgetDrawable(view.getContext(), IconKey.HIDE),
                    null, null, null);
        }else {
            hideButton.setCompoundDrawablesWithIntrinsicBounds(tm.getWidgetDrawable(view.getContext(), IconKey.SHOW),
                    null, null, null);
        }

        AppEntry shortcutInfo = listener.findApp(componentName, userHandle);
        Context context = getContext();
        // Fields are filled only when no entry is held yet, the lookup found one and a context is
        // available.
        if (appItem == null && shortcutInfo != null && context != null) {
            appItem = shortcutInfo;

            // The same display label is used as text and hint, so clearing the box still shows the
            // current name.
            labelEdit.setText(appItem.getDisplayLabel());
            labelEdit.setHint(appItem.getDisplayLabel());

            iconButton.setImageDrawable(appItem.getIconDrawable(context));
            packageName = appItem.label;
            currentLabel = appItem.getDisplayLabel();
            wasHidden = appItem.isHidden();
            wasShowingIcon = appItem.hasFlag(256);

            ThemeManager tmInstance = ThemeManager.getInstance(context);

            // The button shows the action it will perform next: hidden entries offer show, visible
            // ones offer hide.
            if (appItem.isHidden()) {
                hideButton.setCompoundDrawablesWithIntrinsicBounds(tmInstance.getWidgetDrawable(context, IconKey.SHOW), null, null, null);
                hideButton.setText(getString(R.string.action_show));
            }else {
                hideButton.setCompoundDrawablesWithIntrinsicBounds(tmInstance.getWidgetDrawable(context, IconKey.HIDE), null, null, null);
                hideButton.setText(getString(R.string.action_hide));
            }
            // Checked means flag 256 is clear; onClick keeps that mapping when the box is toggled.
            showCheckBox.setChecked(!wasShowingIcon);
        }

        return dialog;
    }

    @Override
    public final void onQueryChanged(String query) {
        if(listener != null && appItem != null){
            // The query is the icon pack to pick from.
            listener.selectAppIcon(query, appItem.componentName, appItem.user);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Runs for every edit, including setText from the reset button, so currentLabel tracks the
        // box.
        currentLabel = charSequence.toString();
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final void onItemAdded(String iconPack, String iconName, Drawable drawable) {
        Context context = getContext();

        if (context == null)
            return;

        // An empty icon name from the pack stored as the "icon_pack" setting counts as going back
        // to the default icon: the custom icon is cleared and the entry's key is removed from
        // ShortcutHelper's listeners. Any other pick stores the pack and name as a custom icon and
        // registers the key.
        if (iconPack.equals(SettingsStore.getString("icon_pack", ""))
                && iconName.isEmpty()) {
            if (appItem != null)
                appItem.clearCustomIcon(context);
            ShortcutHelper helper = ShortcutHelper.getInstance(context);
            AppUserKey key = new AppUserKey(appItem.componentName, appItem.user);
            helper.listeners.remove(key);
        }else {
            if(appItem != null)
                appItem.setCustomIcon(context, iconPack, iconName);
            ShortcutHelper.getInstance(context).addListener(new AppUserKey(appItem.componentName, appItem.user));
        }

        // In both branches the chosen drawable is turned into a bitmap and set on the entry before
        // the host is told to store it.
        appItem.setIcon(context, ShortcutHelper.drawableToBitmap(drawable));
        // The host stores the entry with its new icon choice.
        listener.onHiddenChanged(appItem.isHidden(), appItem);

        iconButton.setImageDrawable(drawable);
    }

    @Override
    public final void onClick(View view) {
        // Every edit needs a loaded entry; without one the click only hides the keyboard below.
        if (appItem != null) {
            if(view == iconButton){
                // The host opens the icon picker, dismissing one still showing. Picks come back
                // through onItemAdded and onQueryChanged on this fragment.
                listener.openAppIconDialog(appItem, this);
            }else if(view == hideButton){
                // The hidden state flips at once on the entry; the host hears of it in onDismiss,
                // by comparison with wasHidden.
                boolean oldHideStatus = appItem.isHidden();

                appItem.setHidden(!oldHideStatus);

                Context ctx = view.getContext();
                ThemeManager tmInstance = ThemeManager.getInstance(ctx);

                if(!oldHideStatus){
                    hideButton.setText(getString(R.string.action_show));
                    Drawable hideIcon = tmInstance.getWidgetDrawable(ctx, IconKey.SHOW);
                    hideButton.setCompoundDrawablesWithIntrinsicBounds(hideIcon, null, null, null);
                }else{
                    hideButton.setText(getString(R.string.action_hide));
                    Drawable hideIcon = tmInstance.getWidgetDrawable(ctx, IconKey.HIDE);
                    hideButton.setCompoundDrawablesWithIntrinsicBounds(hideIcon, null, null, null);
                }
            }else if(view == showCheckBox){
                // The click has already toggled the box, so checked clears flag 256 and unchecked
                // sets it, matching the mapping from onCreateDialog; the change is saved in
                // onDismiss.
                if (showCheckBox.isChecked()) {
                    appItem.removeFlag(256);
                } else {
                    appItem.addFlag(256);
                }
            }else if(view.getId() == R.id.button_reset){
                // Restores the label field captured at load time; it is stored only if apply is
                // pressed afterwards.
                labelEdit.setText(packageName);
                currentLabel = packageName;
            }else if(view.getId() == R.id.button_apply){
                // Nothing is saved when the text still equals the display label. Otherwise the
                // text is trimmed and compared with the custom label, so "  Mail " is stored as
                // "Mail" and a blank box stores an empty custom label.
                if(!currentLabel.equals(appItem.getDisplayLabel())){
                    Context context = view.getContext();
                    String label = currentLabel.trim();
                    if (!label.equals(appItem.customLabel)) {
                        if (label.isEmpty()) {
                            appItem.customLabel = "";
                        } else {
                            appItem.customLabel = label;
                        }
                        // Collect the listeners still alive, dropping collected references
                        ArrayList changeListeners = new ArrayList<>();
                        ListIterator iterator = appItem.listeners.references.listIterator();
                        while (iterator.hasNext()) {
                            Object changeListener = ((WeakReference) iterator.next()).get();
                            if (changeListener == null) {
                                iterator.remove();
                                continue;
                            }
                            changeListeners.add(changeListener);
                        }
                        // Rename callbacks run over this copy of the live listeners, not over the
                        // weak-reference list itself.
                        int size = changeListeners.size();
                        for (int i = 0; i < size; i++) {
                            ((RemovableEntryView) changeListeners.get(i)).onItemRenamed(appItem, appItem.getDisplayLabel());
                        }
                        // The host persists the entry with its new label after listeners have
                        // updated.
                        listener.onHiddenChanged(appItem.isHidden(), appItem);
                    }
                }
                // Apply closes the dialog whether or not the label changed; onDismiss then reports
                // hide and flag changes.
                dismiss();
            }
        }

        // Runs after every click, including ones that open the icon picker or dismiss the dialog.
        if(getContext() != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputManager != null){
                inputManager.hideSoftInputFromWindow(labelEdit.getWindowToken(), 0);
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Skipped when no entry was loaded, so a dialog opened for an app findApp did not return
        // reports nothing.
        if (appItem != null) {
            //hiding app
            if (wasHidden != appItem.isHidden()) {
                listener.onHiddenChanged(appItem.isHidden(), appItem);
            }
            if (appItem.hasFlag(256) != wasShowingIcon) {
                // Reached only when the flag changed, so !wasShowingIcon equals whether flag 256
                // is now set.
                listener.saveVisibility(!wasShowingIcon, appItem);
            }

            // Clearing the entry makes the next onCreateDialog load it again from findApp and
            // record fresh starting values.
            appItem = null;
        }
    }

    /**
     * The host of the dialog: finds the app, opens the icon choices and stores the changes.
     */
    public interface Callback {
        AppEntry findApp(ComponentName name, UserHandle user);

        void selectAppIcon(String packageName, ComponentName name, UserHandle user);

        void openAppIconDialog(AppEntry appItem, SearchListener callback);

        /**
         * This dialog also calls it to store label and icon changes, not only hidden-state
         * changes.
         */
        void onHiddenChanged(boolean isHidden, AppEntry updateItem);

        void saveVisibility(boolean showPopup, AppEntry updateItem);
    }
}
