/*
 * Forwards accessibility callbacks to a platform View.AccessibilityDelegate. With no delegate
 * given, it uses one shared plain delegate. Most methods pass straight through. Node info is
 * unwrapped from NodeInfoCompat first, and a platform node provider is wrapped in CompatWrapper.
 * performAccessibilityAction tries three steps in order, and each step runs only if the previous
 * one did not handle the action. These are custom actions stored in a view tag, the platform
 * delegate, and clicking a ClickableSpan by id.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.n277.lynxlauncher.R;

public class AccessibilityDelegateCompat {
    /**
     * One instance is shared by every object built with the no-argument constructor.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate delegate;
    /**
     * Built in the constructor around this instance, so each compat object has its own bridge.
     */
    public final AccessibilityDelegateBridge helper;

    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateCompat(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
        this.helper = new AccessibilityDelegateBridge(this);
    }

    public boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        return this.delegate.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    /**
     * Returns null when the platform delegate has no provider; otherwise the provider is wrapped.
     */
    public CompatWrapper getAccessibilityNodeProvider(View view) {
        AccessibilityNodeProvider accessibilityNodeProvider = this.delegate.getAccessibilityNodeProvider(view);
        if (accessibilityNodeProvider != null) {
            return new CompatWrapper(3, accessibilityNodeProvider);
        }
        return null;
    }

    public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
    }

    public void onInitializeAccessibilityNodeInfo(View view, NodeInfoCompat nodeInfo) {
        this.delegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
    }

    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.onPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        return this.delegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
    }

    public boolean performAccessibilityAction(View view, int actionId, Bundle bundle) {
        // A view without the actions tag is treated as having an empty list, so the lookup goes
        // straight to the platform delegate.
        List list = (List) view.getTag(R.id.tag_accessibility_actions);
        if (list == null) {
            list = Collections.EMPTY_LIST;
        }
        boolean handled = false;
        int index = 0;
        while (true) {
            if (index >= list.size()) {
                handled = false;
                break;
            }
            AccessibilityAction accessibilityNodeInfoCompat = (AccessibilityAction) list.get(index);
            // Only the first action whose id matches is used; later actions with the same id are
            // never tried.
            if (accessibilityNodeInfoCompat.getId() == actionId) {
                Class cls = accessibilityNodeInfoCompat.argumentClass;
                ViewCommand viewCommand = accessibilityNodeInfoCompat.command;
                if (viewCommand != null) {
                    // A failure while building the argument from the argument class is logged and
                    // not rethrown, and the command still runs.
                    if (cls != null) {
                        try {
                            if (cls.getDeclaredConstructor(null).newInstance(null) == null) {
                                throw null;
                            }
                            throw new ClassCastException();
                        } catch (Exception e) {
                            Log.e("A11yActionCompat",
                                    "Failed to execute command with argument class ViewCommandArgument: "
                                    .concat(cls.getName()), e);
                        }
                    }
                    handled = viewCommand.perform(view);
                }
                // The first action with a matching id decides; without a command it is not handled.
                break;
            }
            index++;
        }
        // The platform delegate is asked only when no custom action returned true.
        if (!handled) {
            handled = this.delegate.performAccessibilityAction(view, actionId, bundle);
        }
        // The span fallback runs only for the clickable-span action id, only with a bundle, and
        // only after both earlier steps failed.
        if (!handled && actionId == R.id.accessibility_action_clickable_span && bundle != null) {
            // A missing span id becomes -1.
            int spanId = bundle.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray sparseArray = (SparseArray) view.getTag(R.id.tag_accessibility_clickable_spans);
            boolean clicked = false;
            if (sparseArray != null) {
                // Spans are held weakly, so a missing entry or a collected span leaves the action
                // unhandled.
                WeakReference weakReference = (WeakReference) sparseArray.get(spanId);
                if (weakReference != null) {
                    ClickableSpan clickableSpan = (ClickableSpan) weakReference.get();
                    if (clickableSpan != null) {
                        AccessibilityNodeInfo nodeInfo = view.createAccessibilityNodeInfo();
                        Spanned spanned = null;
                        CharSequence charSequence = nodeInfo.getText();
                        if (charSequence instanceof Spanned) {
                            spanned = (Spanned) charSequence;
                        }
                        // The span is clicked only if it is still among the spans of the view's
                        // current node text. A span from text that has since been replaced is
                        // found by id but not clicked.
                        ClickableSpan[] spanArr = spanned != null ? spanned.getSpans(0, spanned.length(), ClickableSpan.class) : null;
                        for (int spanIndex = 0; spanArr != null && spanIndex < spanArr.length; spanIndex++) {
                            if (clickableSpan.equals(spanArr[spanIndex])) {
                                clickableSpan.onClick(view);
                                clicked = true;
                                break;
                            }
                        }
                    }
                }
            }
            handled = clicked;
        }
        return handled;
    }

    public void sendAccessibilityEvent(View view, int eventType) {
        this.delegate.sendAccessibilityEvent(view, eventType);
    }

    public void sendAccessibilityEventUnchecked(View view, AccessibilityEvent accessibilityEvent) {
        this.delegate.sendAccessibilityEventUnchecked(view, accessibilityEvent);
    }
}
