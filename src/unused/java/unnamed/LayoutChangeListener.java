/*
 * On each layout change, asks the owning ContentTabView to update the watched view, but only while
 * that view is visible; the bounds passed in are ignored.
 */
package unnamed;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener
{
	public final View view;
	public final ContentTabView owner;

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom)
	{
		View child = this.view;
		if (child.getVisibility() == View.VISIBLE) {
			owner.updateChild(child);
		}
	}

	public LayoutChangeListener(ContentTabView owner, View view)
	{
		super();
		this.owner = owner;
		this.view = view;
	}
}
