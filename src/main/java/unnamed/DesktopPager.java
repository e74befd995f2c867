/*
 * Pages horizontally through home-screen desktops, with one DesktopView child per EntryModel in
 * the desktops list, kept at the same index as its model. Touch scrolling stores a page fraction
 * in scrollOffset. notifyScrollChanged and onLayout then place each page through the active
 * transformer, and dispatchDraw shifts the canvas by that fraction. handleRelease, handleFling and
 * setCurrentScreen settle on a page through animateToPage, and changes of the paging state are
 * reported to screenUpdateListener. System drag events move dragState from accepted to prepared,
 * which may add a blank screen; handleEdgeScroll then routes the drag point to the current or
 * neighbouring screen and a drop lands on one of them. pageTransformer and launcherListener must
 * be set before layout, transforms or screen creation, or those calls throw.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.math.MathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.n277.lynxlauncher.R;
import org.n277.lynxlauncher.views.ScreenLayout;

/**
 * Acts as the PageListener of every DesktopView it creates, so page selections from children pass
 * through onPageSelected, while scroll and state callbacks from children are ignored.
 */
public final class DesktopPager extends BaseGestureView implements PageListener, PageProvider {
   public final AppComponents model;
   /**
    * Screens hidden by prepareRemoval are queued here, each at most once.
    */
   public final ArrayList pending;
   public TextView emptyView;
   /**
    * Index i holds the model of child view i; every method that adds or removes a screen changes
    * this list and the child views at the same index.
    */
   public final ArrayList desktops;
   public PageListener screenUpdateListener;
   public HomeListener launcherListener;
   /**
    * Set once a prepared drag finds a current screen; it makes the next accepted drag start in
    * dragState 3 instead of 1, and resetDragState clears it.
    */
   public boolean screenChanged;
   public SwipeDismissHelper pageTransformer;
   public boolean dualPaneEnabled;
   /**
    * Index of the page shown at rest; onLayout places child i at (i - currentPage) times the
    * width.
    */
   public int currentPage;
   /**
    * Fraction of a page width the pages are moved by; handleScroll sets it to -distance / width,
    * so distance -270 on a 1080 px view gives 0.25, which is a move toward the next page.
    */
   public float scrollOffset;
   /**
    * 0 means no drag, -1 a drag with an unknown clip label, 1 or 3 an accepted drag not yet
    * prepared, and 2 a prepared drag that handleEdgeScroll and the drop step act on.
    */
   public int dragState;
   /**
    * Set from the clip label when a drag starts (application 2, folder 1, shortcut 3, widget 4),
    * passed to updateDragLocation, and reset to 0 in resetDragState.
    */
   public int dragItemType;
   /**
    * Created by the first prepared drag and used in place of pageTransformer while it is non-null;
    * reset sets it back to null.
    */
   public TransitionHelper transitionHelper;
   public boolean recentGesture;
   public boolean lockScreen;
   public boolean showHint;
   public boolean infiniteScrolling;
   /**
    * Width of each side zone that starts edge scrolling, set in onLayout to 10% of the width, for
    * example 108 px for a 1080 px view.
    */
   public int edgeSwipeWidth;
   /**
    * True while edgeScrollRunnable is posted; each place that removes the callback clears it, so
    * at most one post is outstanding.
    */
   public boolean edgeScrollPending;
   public final EdgeScrollRunnable edgeScrollRunnable;
   /**
    * Drag position in model-offset coordinates, starting at (-1, -1) until the first
    * handleEdgeScroll.
    */
   public final PointF dragPoint;
   /**
    * 1 for left-to-right paging, 0 for right-to-left; it picks the end where new blank screens go
    * and the first page setDesktops shows.
    */
   public int scrollDirection;
   public DesktopView currentScreen;
   /**
    * Screen next to the current one in the edge zone being hovered; it receives drag moves and the
    * drop until the zone is left.
    */
   public DesktopView neighborScreen;
   /**
    * 0 at rest, 1 while a finger scroll moves the pages, 2 while animateToPage runs; only setState
    * writes it.
    */
   public int state;

   public DesktopPager(Context context) {
      super(context, 0);
      this.infiniteScrolling = true;
      this.edgeScrollRunnable = new EdgeScrollRunnable(this);
      this.desktops = new ArrayList();
      this.dragPoint = new PointF(-1.0F, -1.0F);
      this.scrollDirection = 1;
      this.showHint = true;
      this.model = AppComponents.getOrCreate(context);
      this.pending = new ArrayList();
      this.setMType(16);
      this.dualPaneEnabled = BillingManager.getInstance(context).isEnhanced();
      this.lockScreen = SettingsStore.getBoolean("desktop_lock_screen", false);
      this.showHint = SettingsStore.getBoolean("desktop_show_hint", true);
      this.setMeasureAllChildren(true);
      boolean infinite;
      // The settings map is read under the class lock and must already be loaded, or an
      // AssertionError is thrown.
      synchronized (SettingsStore.class) {
         if (!SettingsStore.loaded) {
            throw new AssertionError();
         }

         // the setting is stored as flags, mask 4 enables it here
         Object value = SettingsStore.values.get("screen_infinite_scrolling");
         // A missing or non-Integer value disables wrapping; for example, a stored 6 gives 6 & 4 =
         // 4 and enables it, while 3 gives 0.
         if (value instanceof Integer) {
            infinite = (((Integer)value).intValue() & 4) != 0;
         } else {
            infinite = false;
         }
      }

      this.infiniteScrolling = infinite;
      // View.LAYOUT_DIRECTION_RTL is 1, so a right-to-left layout starts with direction 0 and any
      // other layout with 1.
      this.scrollDirection = this.getLayoutDirection() != 1 ? 1 : 0;
      this.updateBackground();
   }

   /**
    * Returns null when currentPage has no child, for example after all views are removed, or when
    * the child is not a DesktopView.
    */
   private final DesktopView getCurrentScreen() {
      View child = this.getChildAt(this.currentPage);
      return child instanceof DesktopView ? (DesktopView)child : null;
   }

   private static final void cacheOnShown(DesktopPager pager) {
      pager.cacheCurrentScreen();
   }

   /**
    * Repeated values are dropped, so the listener hears only real transitions, together with the
    * recentGesture flag.
    */
   private final void setState(int newState) {
      if (newState != this.state) {
         this.state = newState;
         PageListener listener = this.screenUpdateListener;
         if (listener != null) {
            listener.onScreenStateChanged(newState, this, this.recentGesture);
         }
      }

   }

   public static void refreshCurrentScreen(DesktopPager pager) {
      cacheOnShown(pager);
   }

   public static final void resetState(DesktopPager pager) {
      pager.setState(0);
   }

   @Override
   public int getAllowedGestures() {
      // Gestures are decided by the cached screen; without one, the fixed value 511 is returned.
      DesktopView screen = this.currentScreen;
      if (screen != null) {
         return screen.getAllowedGestures();
      }

      return 511;
   }

   @Override
   public int getCurrentPage() {
      return this.currentPage;
   }

   public final boolean getInfiniteScrolling() {
      return this.infiniteScrolling;
   }

   @Override
   public int getPageCount() {
      return this.getChildCount();
   }

   @Override
   public View getPageView(int index) {
      return this.getChildAt(index);
   }

   /**
    * Reports at least one page, even when there are no children.
    */
   public int getPages() {
      int count = this.getChildCount();
      if (count < 1) {
         return 1;
      }

      return count;
   }

   /**
    * Acts only when no drag is running and a screen is given; it queues a ShortcutTaskRunnable for
    * the screen and then either shows the empty hint or hides the screen and moves to a neighbour.
    */
   public final void prepareRemoval(DesktopLayout screen) {
      if (this.dragState == 0) {
         if (screen != null) {
            ArrayList screens = this.desktops;
            AppComponents.runTask(this.getContext(), new ShortcutTaskRunnable(screen, 0, this));
            // When the only desktop has no entries, the hint is shown and the screen stays visible
            // and unqueued.
            if (screens.size() == 1 && ((EntryModel)screens.get(0)).entries.size() == 0) {
               this.showEmptyView();
            } else {
               screen.setVisibility(View.INVISIBLE);
               ArrayList p = this.pending;
               if (!p.contains(screen)) {
                  p.add(screen);
               }

               // Finds the screen's index by model identity; if the model is not found, myIndex
               // stays 0 and is handled like the first screen.
               int size = screens.size();
               int myIndex = 0;
               int i1 = 0;
               do {
                  if (i1 >= size) {
                     break;
                  }

                  if (screen.model == screens.get(i1)) {
                     myIndex = i1;
                     break;
                  }
                  ++i1;
               } while(true);
               // Leaving the first screen moves forward, so removing from screen 0 of three
               // animates to page 1.
               if (myIndex == 0) {
                  this.animateToPage(1, 400L);
               } else {
                  i1 = myIndex;

                  // move to the nearest earlier screen that still has items
                  do {
                     // Walks backward from the screen; for example, from index 3 with screen 2
                     // empty and screen 1 non-empty it animates to 1, and if no earlier screen has
                     // entries it returns without moving.
                     if (-1 >= --i1) {
                        return;
                     }
                  } while(((EntryModel)screens.get(i1)).entries.size() <= 0);

                  this.animateToPage(i1, 400L);
               }
            }
         }
      }
   }

   public final void clearEmptyView() {
      if (this.emptyView != null) {
         this.emptyView = null;
         this.requestLayout();
      }

   }

   /**
    * Offers the entry to each screen in child order and stops at the first one whose placeEntry
    * accepts it, then schedules a refresh of that screen; every child is cast to DesktopView.
    */
   public final boolean handleDrop(LauncherEntry entry) {
      int i1 = 0;
      boolean dropped = false;
      int count = this.getChildCount();
      while(i1 < count) {
         View child = this.getChildAt(i1);
         DesktopView screen = (DesktopView)child;
         if (screen.placeEntry(entry)) {
            screen.scheduleRefresh();
            dropped = true;
            break;
         }

         ++i1;
      }

      // no screen had room: create a new one holding the entry
      if (!dropped && this.dualPaneEnabled && SettingsStore.loaded) {
         // The first screen serves as the template for cell size, scale and grid extent of the new
         // screen.
         View child = this.getChildAt(0);
         DesktopView screen = (DesktopView)child;
         PointF cell = screen.cellSize;
         Size preferredSize = entry.getIconSize((int)cell.x, (int)cell.y, screen.scale);
         // Clamps the icon size to the grid extent; for example, a preferred width of 12 with
         // cellsX 4 and scale 2 becomes min(12, 8) = 8.
         Size cropSize = new Size(Math.min(preferredSize.getWidth(), screen.cellsX * screen.scale), Math.min(preferredSize.getHeight(), screen.cellsY * screen.scale));
         // The stored setting is increased by one, so the default of 0 gives 1 sub-step.
         int subSteps = SettingsStore.getInt("desktop_sub_steps", 0) + 1;
         // A right-to-left direction puts the new screen first and any other direction puts it
         // last, with the model and the view inserted at the same index.
         boolean createFront = this.scrollDirection == 0;
         EntryModel entryModel = this.model.dataModel.createEntry(createFront);
         entryModel.subSteps = subSteps;
         entryModel.add(new CropItem(entry, 0L, 0, 0, cropSize.getWidth(), cropSize.getHeight()));
         AppComponents.runTask(this.getContext(), new EntryAction(5, entryModel));
         DesktopView newScreen = this.createScreen(entryModel);
         ArrayList screens = this.desktops;
         if (createFront) {
            screens.add(0, entryModel);
            this.addView((View)newScreen, 0);
         } else {
            screens.add(entryModel);
            this.addView((View)newScreen);
         }

         // The entry was added to the new model directly, so the drop counts as placed.
         return true;
      } else {
         return dropped;
      }
   }

   /**
    * Uses transitionHelper when present, otherwise pageTransformer, and throws when neither is
    * set; each child is reset, pivoted on its centre and given offset (i - currentPage) -
    * scrollOffset, for example 0.75 for child 3 when currentPage is 2 and scrollOffset is 0.25.
    */
   public final void applyPageTransforms(boolean includeAlpha) {
      SwipeDismissHelper transformer = this.transitionHelper;
      if (transformer == null) {
         transformer = this.pageTransformer;
         if (transformer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPageTransformer");
            throw null;
         }
      }

      int count = this.getChildCount();

      for(int i = 0; i < count; ++i) {
         View child = this.getChildAt(i);
         if (child != null) {
            child.setPivotX(0.5F * (float)child.getWidth());
            child.setPivotY(0.5F * (float)child.getHeight());
            ScreenLayout.resetViewTransform(child);
            // applyTransform is used only when alpha is requested and the active transformer is a
            // TransitionHelper; otherwise onViewFloat is called.
            if (includeAlpha && transformer instanceof TransitionHelper) {
               ((TransitionHelper)transformer).applyTransform(child, (float)(i - this.currentPage) - this.scrollOffset);
            } else {
               transformer.onViewFloat(child, (float)(i - this.currentPage) - this.scrollOffset);
            }
         }
      }

   }

   /**
    * Builds the hint only once and only when hints are enabled; it is inflated without a parent,
    * so onMeasure, onLayout and onDraw size and draw it by hand.
    */
   public final void showEmptyView() {
      if (this.emptyView == null && this.showHint) {
         View v = View.inflate(this.getContext(), R.layout.desktop_empty_text, (ViewGroup)null);
         TextView textView = (TextView)v;
         textView.setLayoutParams((ViewGroup.LayoutParams)(new FrameLayout.LayoutParams(-1, -1)));
         textView.setText(R.string.desktop_empty);
         textView.setTextSize(32.0F);
         textView.setTextColor(ThemeManager.from(textView.getContext()).getColor(ThemeColorKey.PLACEHOLDER_TEXT_COLOR));
         textView.requestLayout();
         this.emptyView = textView;
      }

   }

   /**
    * Ignored while an animation is already running; otherwise scrollOffset is animated from its
    * value to targetPage - currentPage, for example from 0.6 to 1.0 when going from page 1 to page
    * 2, and the registered listeners receive the pager and the target page.
    */
   public final void animateToPage(int targetPage, long duration) {
      if (this.state != 2) {
         this.setState(2);
         ValueAnimator animator = ValueAnimator.ofFloat(new float[]{this.scrollOffset, (float)targetPage - (float)this.currentPage});
         animator.setInterpolator(new PagingHelper(3));
         animator.setDuration(duration);
         animator.addUpdateListener(new PageUpdateListener(2, this));
         animator.addListener(new PageAnimatorListener(this, targetPage));
         animator.start();
      }

   }

   /**
    * Refreshes the dual-pane flag and the cached screen on every call, but changes drag state only
    * from 1 or 3, and moves to 2 only when a current screen exists.
    */
   public final void prepareDragDesktops(BaseGestureView source) {
      Context context = this.getContext();
      this.dualPaneEnabled = BillingManager.getInstance(context).isEnhanced();
      this.cacheCurrentScreen();
      boolean changed = this.screenChanged;
      DesktopView screen = this.currentScreen;
      this.screenChanged = changed | screen != null;
      if (this.dragState == 1 || this.dragState == 3) {
         if (screen != null) {
            this.dragState = 2;
            screen.setDragHovered();
            // When the drag started in this pager on the end screen, that screen's count is
            // lowered by one; for example, a last screen with one entry gives 0, and no new screen
            // is added.
            boolean isOwnPager = source == this;
            // keep an empty screen available at the end the user scrolls towards
            if (this.dualPaneEnabled) {
               ArrayList screens = this.desktops;
               int count;
               if (this.scrollDirection == 1) {
                  count = ((EntryModel)screens.get(screens.size() - 1)).entries.size();
                  if (isOwnPager && this.currentPage == screens.size() - 1) {
                     --count;
                  }
               } else {
                  count = ((EntryModel)screens.get(0)).entries.size();
                  if (isOwnPager && this.currentPage == 0) {
                     --count;
                  }
               }

               // A new blank screen is added only when the end screen in the scroll direction
               // still has entries, so at most one empty screen waits there.
               if (count > 0) {
                  boolean createFront = this.scrollDirection == 0;
                  EntryModel newEntry = this.model.dataModel.createEntry(createFront);
                  if (createFront) {
                     screens.add(0, newEntry);
                     this.addView((View)this.createScreen(newEntry), 0);
                  } else {
                     screens.add(newEntry);
                     this.addView((View)this.createScreen(newEntry));
                  }

                  // Inserting at the front shifts every page up by one, so the current index is
                  // raised to keep the same screen in view.
                  if (createFront) {
                     this.setCurrentItem(this.getCurrentPage() + 1);
                  }
               }
            }
         }

         // The helper is created only once per drag, and a TransformRunnable is posted to this
         // view.
         if (this.transitionHelper == null) {
            this.transitionHelper = new TransitionHelper(this);
            this.post((Runnable)(new TransformRunnable(this, 0)));
         }
      }

   }

   /**
    * Offset of a page from the view, in page widths; with wrapping on and the second position
    * value non-zero, the last page is placed to the left of page 0 and page 0 to the right of the
    * last page.
    */
   public final void transformPage(int position, SwipeDismissHelper transformer) {
      float offset = (float)(position - this.currentPage) - this.scrollOffset;
      // with infinite scrolling the first and last pages wrap around
      if (this.infiniteScrolling && this.getMPosition()[1] != 0) {
         if (position == this.desktops.size() - 1 && this.currentPage == 0 && this.scrollOffset < 0.0F) {
            // Example: with 4 desktops, currentPage 0 and scrollOffset -0.3, page 3 gets offset
            // -0.7 instead of 2.7.
            offset = -1.0F - this.scrollOffset;
         } else if (position == 0 && this.currentPage == this.desktops.size() - 1 && this.scrollOffset > 0.0F) {
            offset = 1.0F - this.scrollOffset;
         }
      }

      View child = this.getChildAt(position);
      if (child != null) {
         // Translation is cleared before the transformer runs, so the wrap shift below is not
         // added on top of a previous call.
         child.setTranslationX(0.0F);
         transformer.onViewFloat(child, offset);
         if (this.infiniteScrolling && this.getMPosition()[1] != 0) {
            if (position == this.desktops.size() - 1 && this.currentPage == 0 && this.scrollOffset < 0.0F) {
               // Moves the wrapped page back by the width of all desktops, for example 4 × 1080
               // px, so it shows next to page 0.
               child.setTranslationX(child.getTranslationX() - (float)(this.desktops.size() * child.getWidth()));
            } else if (position == 0 && this.currentPage == this.desktops.size() - 1 && this.scrollOffset > 0.0F) {
               child.setTranslationX(child.getTranslationX() + (float)(this.desktops.size() * child.getWidth()));
            }
         }
      }

   }

   /**
    * Redraws, transforms every page with the active transformer, and reports the scroll to the
    * listener.
    */
   public final void notifyScrollChanged() {
      this.invalidate();
      SwipeDismissHelper transformer = this.transitionHelper;
      if (transformer == null) {
         transformer = this.pageTransformer;
         if (transformer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPageTransformer");
            throw null;
         }
      }

      int size = this.desktops.size();

      for(int i = 0; i < size; ++i) {
         this.transformPage(i, transformer);
      }

      PageListener listener = this.screenUpdateListener;
      if (listener != null) {
         float scrollOffset = this.scrollOffset;
         int currentPage = this.currentPage;
         // A negative offset is reported as the previous page plus a positive fraction, wrapping
         // page 0 to the last page; for example, page 0 at -0.25 with 5 desktops reports page 4 at
         // 0.75.
         if (scrollOffset < 0.0F) {
            listener.onPageScrolled(currentPage == 0 ? this.desktops.size() - 1 : currentPage - 1, this.scrollOffset + 1.0F, this);
         } else {
            listener.onPageScrolled(currentPage, scrollOffset, this);
         }
      }

   }

   public final void cacheCurrentScreen() {
      this.currentScreen = this.getCurrentScreen();
   }

   /**
    * Sends the drag point to the current screen, or to a neighbour while the point is inside an
    * edge zone; entering a zone posts edgeScrollRunnable once with an 800 ms delay.
    */
   public final void handleEdgeScroll(float x, float y) {
      int[] offset = this.model.offset;
      this.dragPoint.x = (float)offset[0] + x;
      this.dragPoint.y = y + (float)offset[1];
      DesktopView screenLayout = this.currentScreen;
      float[] pointArray = new float[]{this.dragPoint.x, this.dragPoint.y};
      // The left zone applies only to a prepared dual-pane drag where the scroll direction leaves
      // somewhere to go.
      if (x < (float)this.edgeSwipeWidth && this.dragState == 2 && this.dualPaneEnabled && (this.scrollDirection == 1 && this.currentPage > 0 || this.scrollDirection == 0 && (screenLayout != null && screenLayout.getChildCount() != 0 || this.currentPage > 0))) {
         if (!this.edgeScrollPending) {
            this.edgeScrollRunnable.forward = false;
            this.edgeScrollPending = true;
            this.postDelayed((Runnable)this.edgeScrollRunnable, 800L);
            // currentPage - 1 may have no child, and then no neighbour is picked.
            View child = this.getChildAt(this.currentPage - 1);
            this.neighborScreen = child instanceof DesktopView ? (DesktopView)child : null;
            if (this.currentScreen != null) {
               this.currentScreen.clearDragState(false);
            }
         }

         screenLayout = this.neighborScreen;
         // The neighbour receives the point at its right edge, next to the zone the finger is in.
         pointArray[0] = (float)this.getWidth();
      } else if (x > (float)(this.getWidth() - this.edgeSwipeWidth) && this.dragState == 2 && this.dualPaneEnabled && (this.scrollDirection == 0 && this.currentPage < this.desktops.size() - 1 || this.scrollDirection == 1 && (screenLayout != null && screenLayout.getChildCount() != 0 || this.currentPage < this.desktops.size() - 1))) {
         if (!this.edgeScrollPending) {
            this.edgeScrollRunnable.forward = true;
            this.edgeScrollPending = true;
            this.postDelayed((Runnable)this.edgeScrollRunnable, 800L);
            View child = this.getChildAt(this.currentPage + 1);
            this.neighborScreen = child instanceof DesktopView ? (DesktopView)child : null;
            if (this.currentScreen != null) {
               this.currentScreen.clearDragState(false);
            }
         }

         screenLayout = this.neighborScreen;
         // For the right zone, the neighbour receives the point at its left edge.
         pointArray[0] = 0.0F;
      } else if (this.state == 2) {
         screenLayout = this.neighborScreen;
      } else {
         // Outside both zones at rest, the neighbour is released and any pending edge scroll is
         // cancelled.
         if (this.neighborScreen != null) {
            this.neighborScreen.clearDragState(false);
         }

         this.neighborScreen = null;
         if (this.edgeScrollPending) {
            this.removeCallbacks((Runnable)this.edgeScrollRunnable);
            this.edgeScrollPending = false;
         }
      }

      if (screenLayout != null) {
         // map the point into the coordinates of a scaled screen
         if (screenLayout.getScaleX() != 1.0F) {
            pointArray[0] = (pointArray[0] - (0.5F - 0.5F * screenLayout.getScaleX()) * (float)screenLayout.getWidth()) / screenLayout.getScaleX() + (float)this.getLeft();
            pointArray[1] = (pointArray[1] - (0.5F - 0.5F * screenLayout.getScaleY()) * (float)screenLayout.getHeight()) / screenLayout.getScaleY() + (float)this.getTop();
         }

         if (screenLayout.updateDragLocation(pointArray[0], pointArray[1], this.dragItemType) == 2) {
            screenLayout.setDragHovered();
         }
      }

   }

   /**
    * Scroll reports from child screens are ignored.
    */
   @Override
   public final void onPageScrolled(int position, float offset, DesktopPager source) {
   }

   /**
    * Passes child selections on to the listener, with this pager as the source.
    */
   @Override
   public final void onPageSelected(int position, BaseGestureView source) {
      PageListener listener = this.screenUpdateListener;
      if (listener != null) {
         listener.onPageSelected(position, this);
      }

   }

   /**
    * Per DragEvent action: 1 started, 2 location, 3 drop, 4 ended, 5 entered, 6 exited; result
    * starts true when a drag is already tracked.
    */
   @Override
   public final boolean dispatchDragEvent(DragEvent event) {
      boolean result = this.dragState != 0 && this.dragState != -1;
      switch(event.getAction()) {
      case 1:
         ClipDescription cd = event.getClipDescription();
         // A drag without a description or label is refused without calling the superclass.
         if (cd == null) {
            return false;
         }

         if (cd.getLabel() == null) {
            return false;
         }

         String label = cd.getLabel().toString();
         boolean valid = false;
         switch(label) {
         case "LYNX_LAUNCHER_APPLICATION":
         case "LYNX_LAUNCHER_FOLDER":
         case "LYNX_LAUNCHER_SHORTCUT":
         case "LYNX_LAUNCHER_WIDGET":
            // Any of the four known labels is accepted; any other label marks the drag as foreign
            // with -1.
            this.dragState = this.screenChanged ? 3 : 1;
            valid = true;
            break;
         default:
            this.dragState = -1;
         }

         if (valid) {
            result = true;
            switch(label) {
            case "LYNX_LAUNCHER_APPLICATION":
               this.dragItemType = 2;
               break;
            case "LYNX_LAUNCHER_FOLDER":
               this.dragItemType = 1;
               break;
            case "LYNX_LAUNCHER_SHORTCUT":
               this.dragItemType = 3;
               break;
            case "LYNX_LAUNCHER_WIDGET":
               this.dragItemType = 4;
            }
         }
         break;
      case 2:
         // The first location event after acceptance prepares the desktops, and later events route
         // the point.
         if (this.dragState == 3 || this.dragState == 1) {
            this.prepareDragDesktops(this);
         }

         if (this.dragState == 2) {
            this.handleEdgeScroll(event.getX(), event.getY());
         }
         break;
      case 3:
         if (this.edgeScrollPending) {
            this.removeCallbacks((Runnable)this.edgeScrollRunnable);
            this.edgeScrollPending = false;
         }

         // The dropped entry comes from model.widgetHost; the position is recomputed first so an
         // edge neighbour gets the drop, and otherwise the current screen does.
         if (this.dragState == 2) {
            LauncherEntry entry = this.model.widgetHost;
            if (entry != null) {
               this.handleEdgeScroll(event.getX(), event.getY());
               DesktopLayout target = this.neighborScreen;
               if (target == null) {
                  target = this.currentScreen;
                  if (target != null) {
                     target.onDrop(entry);
                  }
               } else {
                  target.onDrop(entry);
               }
            }
         }

         // Cleared after every drop, whether or not it was placed.
         this.model.widgetHost = (LauncherEntry)null;
         break;
      case 4:
         if (this.edgeScrollPending) {
            this.removeCallbacks((Runnable)this.edgeScrollRunnable);
            this.edgeScrollPending = false;
         }

         // Ending a drag cancels edge scrolling, clears hover state and returns dragState to 0.
         this.resetDragState();
         this.dragState = 0;
         break;
      case 5:
         if (this.dragState == 3 || this.dragState == 1) {
            this.prepareDragDesktops(this);
         }
         break;
      case 6:
         if (this.edgeScrollPending) {
            this.removeCallbacks((Runnable)this.edgeScrollRunnable);
            this.edgeScrollPending = false;
         }

         if (this.dragState == 2) {
            if (this.currentScreen != null) {
               this.currentScreen.clearDragState(false);
            }

            if (this.neighborScreen != null) {
               this.neighborScreen.clearDragState(false);
            }
         }

         // Leaving the view sets dragState to 3, so the next enter or location event prepares
         // again.
         this.dragState = 3;
      }

      // A non-short-circuit OR, so the superclass always gets the event.
      return super.dispatchDragEvent(event) | result;
   }

   @Override
   public final void dispatchDraw(Canvas canvas) {
      // Moves all children left by scrollOffset widths, for example by 270 px at 0.25 on a 1080 px
      // view.
      canvas.translate(-(float)this.getWidth() * this.scrollOffset, 0.0F);
      super.dispatchDraw(canvas);
   }

   @Override
   public final void onScreenStateChanged(int state, DesktopPager source, boolean gesture) {
   }

   /**
    * Drops the drag helper, removes empty screens after the first from the data model and from the
    * pager, then removes an empty first screen if others remain, and clamps currentPage.
    */
   @Override
   public final void reset() {
      this.transitionHelper = null;
      ArrayList screens = this.desktops;
      DataModel model = AppComponents.getOrCreate(this.getContext()).dataModel;
      ArrayList emptyEntries = new ArrayList();
      int childCount = this.getChildCount();

      for(int i = 1; i < childCount; ++i) {
         EntryModel entry = (EntryModel)screens.get(i);
         if (entry.entries.size() == 0) {
            emptyEntries.add(entry);
         }
      }

      Iterator iterator = emptyEntries.iterator();

      while(iterator.hasNext()) {
         Object next = iterator.next();
         EntryModel emptyEntry = (EntryModel)next;
         int index = screens.indexOf(emptyEntry);
         // The data model's entries list is changed while holding the model's lock.
         synchronized(model) {
            ((ArrayList)model.entries).remove(emptyEntry);
         }

         screens.remove(index);
         this.removeViewAt(index);
         if (this.currentPage >= index) {
            --this.currentPage;
         }
      }

      if (screens.size() > 1 && ((EntryModel)screens.get(0)).entries.size() == 0) {
         model.removeEntry((EntryModel)screens.get(0));
         screens.remove(0);
         this.removeViewAt(0);
         if (this.currentPage > 0) {
            --this.currentPage;
         }
      }

      if (screens.size() > 0) {
         // Keeps the page inside the remaining screens; with none left, it is only kept
         // non-negative.
         this.currentPage = MathUtils.clamp(this.currentPage, 0, screens.size() - 1);
      } else if (this.currentPage < 0) {
         this.currentPage = 0;
      }

      this.applyPageTransforms(false);
   }

   /**
    * Clamps the index to the children, or only raises a negative index to 0 when there are none,
    * then relayouts and transforms with pageTransformer, never the drag helper.
    */
   public final void setCurrentItem(int position) {
      if (this.currentPage != position) {
         int page = position;
         if (this.getChildCount() > 0) {
            page = MathUtils.clamp(position, 0, this.getChildCount() - 1);
         } else if (position < 0) {
            page = 0;
         }

         this.currentPage = page;
         this.requestLayout();
         int count = this.getChildCount();

         for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child != null) {
               SwipeDismissHelper transformer = this.pageTransformer;
               if (transformer == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("mPageTransformer");
                  throw null;
               }

               transformer.onViewFloat(child, (float)(i - this.currentPage) - this.scrollOffset);
            }
         }
      }

   }

   /**
    * Animates over 300 ms, and does nothing when already on that page.
    */
   public final void setCurrentScreen(int currentScreen) {
      if (this.currentPage != currentScreen) {
         this.animateToPage(currentScreen, 300L);
      }

   }

   /**
    * Rebuilds all pages from the list, adding one blank entry when the list is empty so at least
    * one page exists; the hint shows when the first screen is empty, and the first page shown is
    * index 0 for left-to-right or the last index otherwise.
    */
   public final void setDesktops(List<EntryModel> desktops) {
      ArrayList screens = this.desktops;
      screens.clear();
      this.removeAllViews();
      screens.addAll(desktops);
      if (desktops.size() == 0) {
         EntryModel blankEntry = AppComponents.getOrCreate(this.getContext()).dataModel.createEntry(false);
         screens.add(blankEntry);
      }

      Iterator iterator = screens.iterator();

      while(iterator.hasNext()) {
         Object next = iterator.next();
         this.addView((View)this.createScreen((EntryModel)next));
      }

      if (screens.size() > 0 && ((EntryModel)screens.get(0)).entries.size() > 0) {
         this.clearEmptyView();
      } else {
         this.showEmptyView();
      }

      this.setCurrentItem(this.scrollDirection == 1 ? 0 : screens.size() - 1);
      PageListener listener = this.screenUpdateListener;
      if (listener != null) {
         listener.onPageSelected(screens.size(), this);
      }

   }

   public final void setInfiniteScrolling(boolean infiniteScrolling) {
      this.infiniteScrolling = infiniteScrolling;
   }

   public final void setListener(HomeListener listener) {
      this.launcherListener = listener;
   }

   public final void setPageTransformer(SwipeDismissHelper transformer) {
      this.pageTransformer = transformer;
      this.applyPageTransforms(false);
   }

   public final void setRecentGesture(boolean recentGesture) {
      this.recentGesture = recentGesture;
   }

   public final void setScreenUpdateListener(PageListener listener) {
      this.screenUpdateListener = listener;
   }

   public final boolean canOverscroll() {
      return false;
   }

   /**
    * The theme border is set with alpha 0, so it starts invisible; an existing hint is recoloured
    * too.
    */
   public final void updateBackground() {
      Drawable border = ThemeManager.from(this.getContext()).getDrawable(this.getContext(), ThemeDrawableKey.MAIN_SCREEN_BORDER);
      Drawable background = border;
      if (border != null) {
         border.setAlpha(0);
      }

      this.setBackground(background);
      TextView textView = this.emptyView;
      if (textView != null) {
         textView.setTextColor(ThemeManager.from(this.getContext()).getColor(ThemeColorKey.PLACEHOLDER_TEXT_COLOR));
      }

   }

   @Override
   public final void onDraw(Canvas canvas) {
      // onDraw runs before dispatchDraw, so the hint is drawn under the pages and is not moved by
      // the scroll translation.
      if (this.showHint) {
         View hint = this.emptyView;
         if (hint != null) {
            hint.draw(canvas);
         }
      }

      super.onDraw(canvas);
   }

   /**
    * Lays each child one width apart around currentPage and then applies its transform; for
    * example, with width 1080 and currentPage 1, child 0 spans -1080 to -1 and child 2 starts at
    * 1080.
    */
   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      int width = right - left;
      int height = bottom - top;
      SwipeDismissHelper transformer = this.transitionHelper;
      if (transformer == null) {
         transformer = this.pageTransformer;
         if (transformer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPageTransformer");
            throw null;
         }
      }

      int i = 0;

      for(int count = this.getChildCount(); i < count; ++i) {
         int offset = (i - this.currentPage) * width;
         this.getChildAt(i).layout(offset, 0, offset + width - 1, height);
         this.transformPage(i, transformer);
      }

      this.edgeSwipeWidth = (int)((double)width * 0.1);
      if (this.emptyView != null) {
         this.emptyView.layout(0, 0, width, height);
      }

   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The hint has no parent, so it is measured here with the pager's own specs.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if (this.emptyView != null) {
         this.emptyView.measure(widthMeasureSpec, heightMeasureSpec);
      }

   }

   /**
    * Codes 3 and 9 fling forward and 4 and 16 fling back, only when canScroll allows it;
    * PagingHelper.flingDuration takes the width plus scrollOffset and the velocity.
    */
   @Override
   public final boolean handleFling(int keyCode, float velocity) {
      switch(keyCode) {
      case 3:
      case 9:
         if (this.canScroll(true)) {
            float distance = (float)this.getWidth() + this.scrollOffset;
            this.animateToPage(this.currentPage + 1, PagingHelper.flingDuration((int)distance, velocity));
            return true;
         }
         return false;
      case 4:
      case 16:
         if (this.canScroll(false)) {
            float distance = (float)this.getWidth() + this.scrollOffset;
            this.animateToPage(this.currentPage - 1, PagingHelper.flingDuration((int)distance, velocity));
            return true;
         }
         return false;
      default:
         return false;
      }
   }

   /**
    * Settles after a touch scroll; an offset under half a page returns to the current page,
    * otherwise it goes to the next or previous page by sign, so 0.7 goes forward with the duration
    * for 0.3; it returns false only when already at rest.
    */
   @Override
   public final boolean handleRelease() {
      if (this.state != 0) {
         float offset = this.scrollOffset;
         if (offset == 0.0F) {
            this.setState(0);
         } else if (Math.abs(offset) < 0.5F) {
            this.animateToPage(this.currentPage, PagingHelper.durationFor(Math.abs(this.scrollOffset)));
         } else {
            long duration = PagingHelper.durationFor(1.0F - Math.abs(this.scrollOffset));
            int page = this.currentPage;
            if (this.scrollOffset > 0.0F) {
               this.animateToPage(page + 1, duration);
            } else {
               this.animateToPage(page - 1, duration);
            }
         }

         return true;
      } else {
         this.setState(0);
         return false;
      }
   }

   /**
    * Uses the same code groups as handleFling; an allowed scroll enters state 1 and sets the
    * offset from the distance.
    */
   @Override
   public final boolean handleScroll(int keyCode, float distance) {
      switch(keyCode) {
      case 3:
      case 9:
         if (this.canScroll(true)) {
            this.setState(1);
            this.scrollOffset = -distance / (float)this.getWidth();
            this.notifyScrollChanged();
            return true;
         }
         return false;
      case 4:
      case 16:
         if (this.canScroll(false)) {
            this.setState(1);
            this.scrollOffset = -distance / (float)this.getWidth();
            this.notifyScrollChanged();
            return true;
         }
         return false;
      default:
         return false;
      }
   }

   /**
    * Unless the direction is kept, a positive dx gives 1 and a negative dx gives 0; a purely
    * vertical move uses the resource isLTR, and no move at all applies the same rules to
    * scrollDelta, keeping the old direction when that is zero too.
    */
   @Override
   public final void updateScrollDirection(int dx, int dy, boolean keepDirection) {
      super.updateScrollDirection(dx, dy, keepDirection);
      if (!keepDirection) {
         int direction = 1;
         if (dx == 0 && dy == 0) {
            int[] delta = this.scrollDelta;
            int deltaX = delta[0];
            int deltaY = delta[1];
            if (deltaX > 0) {
               direction = 1;
            } else if (deltaX < 0) {
               direction = 0;
            } else if (deltaY == 0) {
               direction = this.scrollDirection;
            } else {
               direction = this.getResources().getBoolean(R.bool.isLTR) ? 1 : 0;
            }
         } else if (dx <= 0) {
            if (dx < 0) {
               direction = 0;
            } else if (dy == 0) {
               direction = this.scrollDirection;
            } else {
               direction = this.getResources().getBoolean(R.bool.isLTR) ? 1 : 0;
            }
         }

         this.scrollDirection = direction;
      }

   }

   /**
    * Wrapping lifts the end limits only when it is enabled, there is more than one desktop and the
    * second position value is non-zero; otherwise, for example with 3 desktops on page 2, forward
    * returns false.
    */
   public final boolean canScroll(boolean forward) {
      if (!infiniteScrolling || desktops.size() <= 1 || getMPosition()[1] == 0) {
         if (forward ? currentPage >= desktops.size() - 1 : currentPage <= 0) {
            return false;
         }
      }
      return true;
   }

   /**
    * Throws if setListener has not been called; dragBlocked is cleared unless the screen lock is
    * on, in which case it is left untouched.
    */
   public final DesktopView createScreen(EntryModel model) {
      DesktopView screen = new DesktopView(getContext());
      screen.setData(model);
      screen.setDesktopScreenUpdateListener(this);
      HomeListener listener = launcherListener;
      if (listener == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mLauncherInteractionListener");
         throw null;
      }
      screen.setListener(listener);
      if (!lockScreen)
         screen.dragBlocked = false;
      return screen;
   }

   /**
    * Clears hover on both tracked screens and forgets the neighbour; clearing screenChanged makes
    * the next accepted drag start in state 1.
    */
   public final void resetDragState() {
      dragItemType = 0;
      if (transitionHelper != null)
         transitionHelper.reset();
      if (currentScreen != null)
         currentScreen.clearDragState(false);
      if (neighborScreen != null) {
         neighborScreen.clearDragState(false);
      }

      neighborScreen = null;
      screenChanged = false;
   }

}
