/*
 * Mutable holder for a tint color list and a blend mode, plus two boolean flags.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class TintConfig
{
	public ColorStateList tint;
	public PorterDuff.Mode tintMode;
	public boolean hasTint;

	public boolean hasTintMode;
}
