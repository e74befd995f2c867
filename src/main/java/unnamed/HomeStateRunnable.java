/*
 * Hands a boolean flag array to HomeActivity.setDisplayFlags when run. Both kind values take the
 * same path, and the context must be a HomeActivity or the cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;

import org.n277.lynxlauncher.HomeActivity;

public final class HomeStateRunnable implements Runnable {
    public final int kind;
    public final Context context;
    public final boolean[] flags;

    public HomeStateRunnable(Context context, boolean[] booleanArray, int n) {
        this.kind = n;
        this.context = context;
        this.flags = booleanArray;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((HomeActivity) this.context).setDisplayFlags(this.flags);
                break;
            }
            default: {
                ((HomeActivity) this.context).setDisplayFlags(this.flags);
            }
        }
    }
}
