/*
 * Holds the views, texts and buttons of an alert dialog, along with layout resources read from the
 * theme's alertDialogStyle attributes. The constructor ties it to its dialog and window. The
 * static helpers set scroll indicator visibility and pick, or inflate, a container view.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

import org.n277.lynxlauncher.R;

public final class AlertDialogViews {

    public final Context context;
    public final ThemedAlertDialog dialogInterface;
    public final Window window;
    public final DialogHandler dialogRef;

    public final int panelLayoutRes;
    public final int listLayoutRes;
    public final int singleChoiceLayoutRes;
    public final int multiChoiceLayoutRes;
    
    public final boolean showTitle;
    
    public CharSequence title;
    public ImageView iconView;
    public Drawable icon;
    public TextView titleView;
    public TextView messageView;
    
    public View customView;
    public NestedScrollView scrollView;
    public AlertController$RecycleListView listView;
    
    public ListAdapter adapter;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;

    /**
     * -1 means no list item is checked.
     */
    public int checkedItem;

    public final DialogClickListener clickHandler;

    public AlertDialogViews(Context context, ThemedAlertDialog dialogInterface, Window window) {
        this.checkedItem = -1;
        this.clickHandler = new DialogClickListener(1, this);
        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
        
        // The handler reaches the dialog only through a weak reference, so it does not keep the
        // dialog alive.
        this.dialogRef = new DialogHandler();
        this.dialogRef.dialog = new WeakReference(dialogInterface);
        
        // Indexes follow the order of alertDialogStyleable; a missing resource reads as 0 and a
        // missing showTitle as true.
        TypedArray ta = context.obtainStyledAttributes(null, ComponentScheduler.alertDialogStyleable, R.attr.alertDialogStyle, 0);
        this.panelLayoutRes = ta.getResourceId(0, 0);
        ta.getResourceId(2, 0); 
        this.listLayoutRes = ta.getResourceId(4, 0);
        ta.getResourceId(5, 0); 
        this.multiChoiceLayoutRes = ta.getResourceId(7, 0);
        this.singleChoiceLayoutRes = ta.getResourceId(3, 0);
        this.showTitle = ta.getBoolean(6, true);
        ta.getDimensionPixelSize(1, 0); 
        // After recycle the TypedArray must not be read again, so every needed value is taken
        // first.
        ta.recycle();
        
        // Feature 1 is Window.FEATURE_NO_TITLE, so the window gets no platform title bar.
        dialogInterface.getDelegate().requestWindowFeature(1);
    }

    /**
     * Each indicator is visible only while the view can still scroll in that direction; otherwise
     * it becomes INVISIBLE (4), which keeps its layout space. A null indicator is skipped.
     */
    public static void updateScrollIndicators(View scrollView, View topIndicator, View bottomIndicator) {
        int topVisibility = 4;
        
        if (topIndicator != null) {
            boolean canUp = scrollView.canScrollVertically(-1);
            topIndicator.setVisibility(canUp ? View.VISIBLE : topVisibility);
        }
        
        int bottomVisibility = 4;
        
        if (bottomIndicator != null) {
            boolean canDown = scrollView.canScrollVertically(1);
            bottomIndicator.setVisibility(canDown ? View.VISIBLE : bottomVisibility);
        }
    }

    /**
     * With no existing view the new one is used, inflated first if it is a stub. Otherwise the new
     * view is removed from its parent and the existing one is used, inflated if it is a stub. Both
     * null returns null, and a view that is not a ViewGroup throws ClassCastException.
     */
    public static ViewGroup replaceViewStub(View existingWrapper, View newStubOrWrapper) {
        if (existingWrapper == null) {
            View inflated = newStubOrWrapper;
            if (newStubOrWrapper instanceof ViewStub) {
                inflated = ((ViewStub) newStubOrWrapper).inflate();
            }
            return (ViewGroup) inflated;
        }
        
        if (newStubOrWrapper != null) {
            ViewParent parent = newStubOrWrapper.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newStubOrWrapper);
            }
        }
        
        View finalView = existingWrapper;
        if (existingWrapper instanceof ViewStub) {
            finalView = ((ViewStub) existingWrapper).inflate();
        }
        return (ViewGroup) finalView;
    }
}
