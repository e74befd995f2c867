/*
 * Plain data holder for one tab: its views, position, text and parent TabLayout.
 */
package unnamed;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class Tab {
    public View customView;
    public int position;
    public CharSequence text;
    public ContentTabView tabView;
    public TabLayout parent;
}
