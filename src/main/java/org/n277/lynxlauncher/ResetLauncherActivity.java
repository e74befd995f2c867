/*
 * Shows an empty view as its whole content when created and does nothing else.
 */
package org.n277.lynxlauncher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ResetLauncherActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(new View(this));
    }
}
