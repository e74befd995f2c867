/*
 * Packs one of four deferred actions into a single Runnable. Each public constructor fixes kind
 * and stores its arguments in the three generic slots, and run switches on kind to cast them back.
 * The slot order differs per constructor, so the casts in run must match the order that
 * constructor uses. Kind 3 is handled by the default branch, so any kind outside 0 to 2 runs the
 * product query.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;

public final class DeferredTask implements Runnable {

  public final int kind;
  public Object first;
  public Object second;
  public Object third;

  // 0: Update scroll indicators.
  // 1: Run a call and post its result to a handler.
  // 2: Update a view and start an animator.
  // 3: Query product details.
  private DeferredTask(int kind, Object first, Object second, Object third) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public DeferredTask(AlertDialogViews alertDialogViews, View view, View view2) {
    // The two views take the first and second slots and the dialog views the third.
    this(0, view, view2, alertDialogViews);
  }

  public DeferredTask() {
    // Every slot starts null and must be assigned before run: a null callable is caught as an
    // exception and leaves result null, but a null handler throws.
    this(1, null, null, null);
  }

  public DeferredTask(View view, TimingInterpolatorHolder TimingInterpolatorHolder, WidgetUtils widgetUtils, ValueAnimator valueAnimator) {
    // The view goes in the first slot, the widget utils in the second and the animator in the
    // third.
    this(2, view, widgetUtils, valueAnimator);
  }

  public DeferredTask(BillingClientWithPending billingClientWithPending, ProductQueryParams productQueryParams, CallbackTarget callbackTarget) {
    this(3, billingClientWithPending, productQueryParams, callbackTarget);
  }

  public void run() {
    switch (kind) {
      case 0: {
        View view = (View) first;
        View view2 = (View) second;
        AlertDialogViews dialogViews = (AlertDialogViews) third;
        AlertDialogViews.updateScrollIndicators(dialogViews.listView, view, view2);
        break;
      }
      case 1: {
        TaskCallable callable = (TaskCallable) first;
        Object result = null;
        try {
          result = callable.call();
        } catch (Exception e) {
          // Discard callable exceptions.
        }
        // The result, which is null when the call threw, is wrapped with the callback and posted,
        // so the callback runs on the handler's thread.
        DispatchCallback callback = (DispatchCallback) second;
        Handler handler = (Handler) third;
        Object resultObj = result;
        SwipeDismissRunnable action = new SwipeDismissRunnable(callback, 8, resultObj);
        handler.post(action);
        break;
      }
      case 2: {
        View view = (View) first;
        WidgetUtils widgetUtils = (WidgetUtils) second;
        // The translation is updated before the animator starts, so the animation begins from the
        // updated position.
        WindowInsetsAnimationUtil.updateTranslation(view, widgetUtils);
        ValueAnimator valueAnimator = (ValueAnimator) third;
        valueAnimator.start();
        break;
      }
      default: {
        BillingClientWithPending billingClientWithPending = (BillingClientWithPending) first;
        ProductQueryParams productQueryParams = (ProductQueryParams) second;
        CallbackTarget ICallback = (CallbackTarget) third;
        // A static call that receives the client as its first argument.
        BillingClientWithPending.queryProductDetailsAsync(billingClientWithPending, productQueryParams, ICallback);
      }
    }
  }

}
