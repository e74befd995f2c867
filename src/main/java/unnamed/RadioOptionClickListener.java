/*
 * Click handler for one radio row in three different dialogs, chosen by kind: 0 for
 * DockThemeDialog, 1 for IconThemeDialogFragment, and any other value for ThemePickerDialog. Each
 * branch records the clicked row's two strings in its dialog and then checks only the button at
 * index, which makes the buttons act as a radio group.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;

public final class RadioOptionClickListener implements View.OnClickListener
{
    public final int kind;
    public final String second;
    public final String first;
    public final BaseDialogFragment holder;
    public final int index;

    public RadioOptionClickListener(BaseDialogFragment owner, String first,
                                    String second, int index, int kind) {
        super();

        this.kind = kind;
        this.holder = owner;
        this.first = first;
        this.second = second;
        this.index = index;
    }

    @Override
    public final void onClick(View view)
    {
        switch (kind) {
            case 0:

                // The holder must be the dialog type that matches kind, otherwise this cast throws
                // ClassCastException.
                final DockThemeDialog frag = (DockThemeDialog) holder;
                final ArrayList<RadioButton> groupCheckBoxes = frag.radioButtons;
                final String[] groupSelection = frag.selection;

                // The selection array holds second in slot 0 and first in slot 1; clicking the
                // current row again returns before the preview or the buttons are updated.
                if (second.equals(groupSelection[0]) && first.equals(groupSelection[1])) {
                    return; // selection did not change → nothing to do
                }

                groupSelection[0] = second;
                groupSelection[1] = first;
                frag.updatePreview();

                // With four buttons and index 2, button 2 ends checked and buttons 0, 1 and 3 end
                // unchecked.
                for (int i = 0, size = groupCheckBoxes.size(); i < size; i++) {
                   groupCheckBoxes.get(i).setChecked(i == index);
                }
                break;
            case 1:
                final IconThemeDialogFragment frag1 = (IconThemeDialogFragment) holder;

                final ArrayList<RadioButton> groupCheckBoxes1 = frag1.radioButtons;

                // Unlike the other branches, this one has no early return and no preview refresh;
                // the package and label are simply overwritten.
                frag1.selectedPackage = first;
                frag1.selectedLabel = second;

                for (int i = 0, size = groupCheckBoxes1.size(); i < size; i++) {
                    groupCheckBoxes1.get(i).setChecked(i == index);
                }
                break;
            default:
                final ThemePickerDialog frag2 = (ThemePickerDialog) holder;

                final ArrayList<RadioButton> groupCheckBoxes2 = frag2.radioButtons;
                final String[] groupSelection2 = frag2.selectedItem;

                if (second.equals(groupSelection2[0]) && first.equals(groupSelection2[1])) {
                    return; // selection did not change → nothing to do
                }

                groupSelection2[0] = second;
                groupSelection2[1] = first;
                frag2.applySearchBarStyle();

                for (int i = 0, size = groupCheckBoxes2.size(); i < size; i++) {
                    // only check the clicked checkBox and uncheck the others
                    groupCheckBoxes2.get(i).setChecked(i == index);
                }
                break;

                }

    }
}
