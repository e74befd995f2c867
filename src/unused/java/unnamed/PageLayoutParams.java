package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params that add a span start, a span count and header, pinned, collapsible and visible
 * flags, all starting at 0 or false; each constructor only forwards to the base class.
 */
public final class PageLayoutParams extends BaseLayoutParams {

  public int spanCount;
  public int spanStart;
  public boolean isHeader;
  public boolean isPinned;

  public boolean isCollapsible;
  public boolean isVisible;

  public PageLayoutParams(Context c, AttributeSet attrs) {
    super(c, attrs);
  }

  public PageLayoutParams(int width, int height) {
    super(width, height);
  }

  public PageLayoutParams(ViewGroup.LayoutParams source) {
    super(source);
  }
}
