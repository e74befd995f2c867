/*
 * Callback that receives a view together with a float value for it.
 */
package unnamed;

import android.view.View;

public interface ViewFloatListener {
    void onViewFloat(View view, float value);
}
