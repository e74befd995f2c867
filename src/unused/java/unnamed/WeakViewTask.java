/*
 * Runs a deferred action on an EditText or a SwitchCompat held only through a WeakReference, so a
 * pending task does not keep the view alive. The constructor picks the kind: 0 for the EditText, 1
 * for the switch.
 */
package unnamed;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;

public final class WeakViewTask extends WeakTask {
    public final int kind;
    public final WeakReference viewRef;

    public WeakViewTask(EditText editText) {
        super();
        this.kind = 0;
        this.viewRef = new WeakReference(editText);
    }

    public WeakViewTask(SwitchCompat switchCompat) {
        super();
        this.kind = 1;

        this.viewRef = new WeakReference(switchCompat);
    }

    @Override
    public void execute() {
        switch (this.kind) {
            // execute() acts only for the switch; an EditText task does nothing here and has an
            // effect only through executeDirect().
            case 1: {
                SwitchCompat switchCompat = (SwitchCompat) this.viewRef.get();
                if (switchCompat != null) {
                    switchCompat.c();
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void executeDirect() {
        switch (this.kind) {
            case 0: {
                CommonActivity.applyMode((EditText) this.viewRef.get(), 1);
                break;
            }
            default: {
                SwitchCompat switchCompat = (SwitchCompat) this.viewRef.get();
                if (switchCompat != null) {
                    switchCompat.c();
                } break;
            }
        }
    }
}
