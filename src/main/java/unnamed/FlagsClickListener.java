/*
 * Click handler for the search bar settings dialog: mode 0 only dismisses it, and any other mode
 * reports the chosen search bar placements as a bit mask before dismissing.
 */
package unnamed;

import android.view.View;

public final class FlagsClickListener implements View.OnClickListener
{
    public final int mode;
    public final SearchBarSettingsDialog owner;

    public FlagsClickListener(SearchBarSettingsDialog owner, int mode) {
        super();

        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                owner.dismiss();
                return;
            default: {
                int flags = 0;
                SearchBarSettingsDialog frag = owner;

                // Home is 1, apps 2 and favorites 4, so home plus favorites reports 5.
                if (frag.showHomeSearch) flags |= 1;
                if (frag.showAppsSearch) flags |= 2;
                if (frag.showFavoritesSearch) flags |= 4;

                frag.listener.onDialogResult(frag.dialogId, flags);
                frag.dismiss();
                return;
            }
        }
    }
}
