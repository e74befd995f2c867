/*
 * Contract for a feature with a string id, whose availability is checked against an Android
 * Context.
 */
package unnamed;

import android.content.Context;

public interface FeatureProvider {
   String getId();

   boolean isAvailable(Context context);
}
