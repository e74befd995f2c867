/*
 * Choreographer frame callback with two uses, chosen by kind: 0 runs a TaskRunner2 on the next
 * frame, and 1 schedules a ResetSettingsTask on the main thread between 5000 and 5999 ms after the
 * frame.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class FrameDispatcher implements Choreographer.FrameCallback {

    public final Object payload;
    public final int kind;

    public FrameDispatcher(TaskRunner2 task) {
        this.kind = 0;
        this.payload = task;
    }

    public FrameDispatcher(ProfileInstallerInitializer initializer, Context context) {
        super();

        // The initializer argument is not stored; only the context is kept.
        this.kind = 1;
        this.payload = context;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        switch(kind) {
            case 0: {
                ((TaskRunner2) payload).run();
                return;
            }

            default: {
                Context context = (Context) payload;

                Handler h;
                // Handler.createAsync, available from API 28, posts messages that synchronization
                // barriers do not hold back; older releases use a plain main-looper handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    h = Handler.createAsync(Looper.getMainLooper());
                } else {
                    h = new Handler(Looper.getMainLooper());
                }

                // Math.max(1000, 1) is 1000, so the delay is 0 to 999 ms and the total is 5000 to
                // 5999 ms.
                int delay = (new Random()).nextInt(Math.max(1000, 1));
                h.postDelayed(new ResetSettingsTask(context, 1), (5000 + delay));
            }
        }
    }
}
