/*
 * Accepts a Configuration in mode 0 or an Intent in any other mode, and in both cases tells the
 * owner's fragments that their state is not saved. The cast follows the mode, so passing the other
 * type throws ClassCastException.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;

public final class ConfigurationChangeConsumer implements IntentConsumer {
    public final int mode;
    public final HomeScreenOwner owner;

    public ConfigurationChangeConsumer(HomeScreenOwner homeScreenOwner, int i) {
        this.mode = i;
        this.owner = homeScreenOwner;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                Configuration configuration = (Configuration) obj;
                this.owner.fragments.noteStateNotSaved();
                return;
            default:
                Intent intent = (Intent) obj;
                this.owner.fragments.noteStateNotSaved();
                return;
        }
    }
}
