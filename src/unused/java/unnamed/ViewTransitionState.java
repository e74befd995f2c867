/*
 * Plain data holder pairing visibility, parent group and width for two views, A and B.
 */
package unnamed;

import android.view.ViewGroup;

public final class ViewTransitionState {
    public boolean isVisibleA;
    public boolean isVisibleB;
    public ViewGroup parentA;
    public ViewGroup parentB;
    public int widthA;
    public int widthB;
}
