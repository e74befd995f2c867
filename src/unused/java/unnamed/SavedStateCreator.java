/*
 * Builds saved-state objects and arrays from a Parcel, with the class chosen by the type fixed at
 * construction. Values 0 through 10 each select one state class and any other value selects
 * PageLayoutSavedState. Both createFromParcel overloads share this mapping; the one-argument form
 * passes a null class loader where the other passes the loader it receives. newArray uses the same
 * mapping, so a created array's element type matches what createFromParcel returns for that type.
 */
package unnamed;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator
{
    /**
     * Selects the state class for every call on this creator and cannot change after construction.
     */
    public final int type;
    
    public SavedStateCreator(final int type) {
        this.type = type;
    }
    
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        switch (this.type) {
            default: {
                PageLayoutSavedState pageLayoutSavedState;
                // On API 24 and newer the loader-aware constructor reads the whole state. Older
                // levels use the one-argument constructor and then read the page fields here in
                // the order pageIndex, pageCount, extras, which must match the order in the
                // parcel.
                if (Build.VERSION.SDK_INT >= 24) {
                    pageLayoutSavedState = new PageLayoutSavedState(parcel, null);
                }
                else {
                    pageLayoutSavedState = new PageLayoutSavedState(parcel);
                    pageLayoutSavedState.pageIndex = parcel.readInt();
                    pageLayoutSavedState.pageCount = parcel.readInt();
                    pageLayoutSavedState.extras = parcel.readParcelable(null);
                }
                return pageLayoutSavedState;
            }
            case 10: {
                return new SavedDockState(parcel, null);
            }
            case 9: {
                return new BottomSheetSavedState(parcel, null);
            }
            case 8: {
                return new SideSheetSavedState(parcel, null);
            }
            case 7: {
                return new DrawerSavedState(parcel, null);
            }
            case 6: {
                return new FolderSavedState(parcel, null);
            }
            case 5: {
                return new PagerSavedState(parcel, null);
            }
            case 4: {
                return new ScrollSavedState(parcel, null);
            }
            case 3: {
                return new SparseArrayState(parcel, null);
            }
            case 2: {
                return new WidgetSavedState(parcel, null);
            }
            case 1: {
                return new SearchSavedState(parcel, null);
            }
            case 0: {
                // Type 0 is the empty base state: the parcel must hold a null parcelable, which
                // maps to the shared EMPTY_STATE instance; any non-null value is passed to
                // Logger2.throwIllegalState, and null is returned if that call returns.
                final Parcelable parcelable = parcel.readParcelable((ClassLoader)null);
                BaseSavedState savedState;
                if (parcelable == null) {
                    savedState = BaseSavedState.EMPTY_STATE;
                }
                else {
                    Logger2.throwIllegalState("superState must be null");
                    savedState = null;
                }
                return savedState;
            }
        }
    }
    
    @Override
    public final Object createFromParcel(final Parcel parcel, final ClassLoader classLoader) {
        switch (this.type) {
            default: {
                PageLayoutSavedState pageLayoutSavedState;
                // Same API-level split as the loader-free overload, except the newer path receives
                // the supplied loader.
                if (Build.VERSION.SDK_INT >= 24) {
                    pageLayoutSavedState = new PageLayoutSavedState(parcel, classLoader);
                }
                else {
                    pageLayoutSavedState = new PageLayoutSavedState(parcel);
                    pageLayoutSavedState.pageIndex = parcel.readInt();
                    pageLayoutSavedState.pageCount = parcel.readInt();
                    pageLayoutSavedState.extras = parcel.readParcelable(null);
                }
                return pageLayoutSavedState;
            }
            case 10: {
                return new SavedDockState(parcel, classLoader);
            }
            case 9: {
                return new BottomSheetSavedState(parcel, classLoader);
            }
            case 8: {
                return new SideSheetSavedState(parcel, classLoader);
            }
            case 7: {
                return new DrawerSavedState(parcel, classLoader);
            }
            case 6: {
                return new FolderSavedState(parcel, classLoader);
            }
            case 5: {
                return new PagerSavedState(parcel, classLoader);
            }
            case 4: {
                return new ScrollSavedState(parcel, classLoader);
            }
            case 3: {
                return new SparseArrayState(parcel, classLoader);
            }
            case 2: {
                return new WidgetSavedState(parcel, classLoader);
            }
            case 1: {
                return new SearchSavedState(parcel, classLoader);
            }
            case 0: {
                // Same null check as the loader-free overload, but the parcelable is read with the
                // supplied loader.
                final Parcelable parcelable = parcel.readParcelable(classLoader);
                BaseSavedState savedState;
                if (parcelable == null) {
                    savedState = BaseSavedState.EMPTY_STATE;
                }
                else {
                    Logger2.throwIllegalState("superState must be null");
                    savedState = null;
                }
                return savedState;
            }
        }
    }
    
    @Override
    public final Object[] newArray(final int n) {
        switch (this.type) {
            default: {
                return new PageLayoutSavedState[n];
            }
            case 10: {
                return new SavedDockState[n];
            }
            case 9: {
                return new BottomSheetSavedState[n];
            }
            case 8: {
                return new SideSheetSavedState[n];
            }
            case 7: {
                return new DrawerSavedState[n];
            }
            case 6: {
                return new FolderSavedState[n];
            }
            case 5: {
                return new PagerSavedState[n];
            }
            case 4: {
                return new ScrollSavedState[n];
            }
            case 3: {
                return new SparseArrayState[n];
            }
            case 2: {
                return new WidgetSavedState[n];
            }
            case 1: {
                return new SearchSavedState[n];
            }
            case 0: {
                return new BaseSavedState[n];
            }
        }
    }
}
