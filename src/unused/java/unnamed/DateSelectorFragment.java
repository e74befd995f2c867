/*
 * Fragment that restores its theme and calendar constraints from saved state, or from its
 * arguments on a first start, and writes them back when state is saved.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class DateSelectorFragment<S> extends SupportFragment {
    public int themeResId;
    public CalendarBounds calendarConstraints;

    @Override // unnamed.SupportFragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved state takes precedence, and the arguments are read only when there is no saved
        // bundle. A missing theme key yields 0.
        if (bundle == null) {
            bundle = this.arguments;
        }
        this.themeResId = bundle.getInt("THEME_RES_ID_KEY");
        // The constraints are read only when no date selector entry is stored, which
        // onSaveInstanceState ensures by writing null for that key.
        if (bundle.getParcelable("DATE_SELECTOR_KEY") == null) {
            this.calendarConstraints = (CalendarBounds) bundle.getParcelable("CALENDAR_CONSTRAINTS_KEY");
            return;
        }
        ThrowHelper.throwClassCast();
    }

    @Override // unnamed.SupportFragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        layoutInflater.cloneInContext(new ContextThemeWrapper(getContext(), this.themeResId));
        throw null;
    }

    @Override // unnamed.SupportFragment
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("THEME_RES_ID_KEY", this.themeResId);
        bundle.putParcelable("DATE_SELECTOR_KEY", null);
        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", this.calendarConstraints);
    }
}
