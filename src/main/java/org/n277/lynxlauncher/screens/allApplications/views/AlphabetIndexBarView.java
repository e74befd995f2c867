/*
 * Draws a vertical alphabet index beside the app list and turns touches on it into jumps through
 * that list. setSectionData receives parallel lists of section letters and their start positions
 * in the list. computeDisplayLetters thins the letters to fit the bar height, replacing hidden
 * runs with bullets, and computeSectionBoundaries splits the height into one touch band per
 * section. The nested ScrollListener keeps a highlight over the slots of the rows now visible, and
 * touches report the chosen section's start position and letter to the SectionChangeListener. The
 * height everything is fitted into comes from onSizeChanged, so each size change recomputes slots,
 * offset and boundaries.
 */
package org.n277.lynxlauncher.screens.allApplications.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.AppBaseAdapter;

import unnamed.SettingsStore;

import unnamed.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class AlphabetIndexBarView extends View implements AppBaseAdapter.SectionIndexListener {
	/**
	 * Callbacks for the owner: onSectionPositionSelected gets a list position taken from
	 * sectionStartPositions, onLetterHovered gets the touch point in this view's coordinates with
	 * isTouchDown false once the touch ends, and getRecyclerView supplies the list whose visible
	 * rows setSectionData highlights.
	 */
	public interface SectionChangeListener {
		void onSectionPositionSelected(int position);

		void onLetterHovered(Point position, char letter, boolean isTouchDown);

		RecyclerView getRecyclerView();
	}

	/**
	 * The view hands this out through getScrollListener and never adds it to a list itself. Each
	 * scroll recomputes the highlight without forcing it, so a redraw happens only when the
	 * highlighted range moves.
	 */
	public class ScrollListener extends RecyclerView.OnScrollListener {
		private ScrollListener() {
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			updateHighlight(recyclerView, false);
		}
	}

	private SectionChangeListener sectionChangeListener;

	private ScrollListener scrollListener;

	/**
	 * Extra top offset that centres the letters when adjustedItemHeight is capped at
	 * maxItemHeight; it is zero when the bands fill the bar.
	 */
	private float letterOffset;
	private int textSize;
	private int availableHeight;
	private int edgePadding;

	/**
	 * Height of one displayed slot (letter or bullet), capped at maxItemHeight; -1 when nothing is
	 * displayed, which stops updateHighlight from moving the highlight rectangle.
	 */
	private float itemHeight;
	private int minItemHeight;

	/**
	 * Height of one touch band, computed per section letter rather than per displayed slot, inside
	 * edgePadding at both ends; -1 when nothing is displayed.
	 */
	private float adjustedItemHeight;

	private int maxItemHeight;

	/**
	 * Parallel lists: section i starts at list position sectionStartPositions.get(i), which
	 * getLetterForPosition expects to be ascending. sectionStartPositions stays null until
	 * setSectionData, hence the null checks in onTouchEvent.
	 */
	private List<Character> sectionLetters;
	private List<Integer> sectionStartPositions;
	/**
	 * displayedLetters is what gets drawn; displayedLetterPositions is indexed by section index
	 * and gives the displayed slot that section falls in.
	 */
	private List<Character> displayedLetters;
	private List<Integer> displayedLetterPositions;

	/**
	 * Ascending y thresholds, one per section, read by getSectionIndexForY; the last one is the
	 * view height.
	 */
	private List<Integer> sectionBoundaries;

	private int highlightTop = 0;
	private int highlightBottom = 0;
	/**
	 * Indices into displayedLetters of the first and last highlighted slot; highlightTop and
	 * highlightBottom are their pixel extent below the top padding.
	 */
	private int highlightStartIndex;
	private int highlightEndIndex;

	/**
	 * X and y of the ACTION_DOWN; moves are judged vertical against this point, not against the
	 * previous move.
	 */
	private float[] touchDownPoint;
	private int lastSectionIndex;
	private boolean isTouching;

	private boolean hasLetters = false;
	/**
	 * onSizeChanged sets this false so the next onDraw rebuilds the highlight rectangle with the
	 * new item height; onDraw then sets it back to true.
	 */
	private boolean needsHighlightUpdate = true;

	private Paint inactivePaint;
	private Paint activePaint;
	private Drawable background;

	public AlphabetIndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initialize();
	}

	/**
	 * Takes letters in groups of skipSize: the first of a group is drawn, the second becomes a
	 * bullet (or is itself drawn when skipSize is 2, so every letter shows), and the rest are
	 * hidden and share the bullet's slot. The last letter is always drawn. Example: letters A to G
	 * with skipSize 3 display A, bullet, D, bullet, G, with positions 0, 1, 1, 2, 3, 3, 4.
	 */
	private synchronized void computeDisplayLetters() {
		this.displayedLetters.clear();
		this.displayedLetterPositions.clear();

		// compute how many items we can show in the bar
		final int maxItemNumber = this.availableHeight / minItemHeight;

		// Each group of skipSize letters takes two slots, so about 2*(n-1)/skipSize+1 slots are
		// needed; skipSize is the smallest group size that fits maxItemNumber slots, never below
		// 2. Example: 26 letters and 14 slots give ceil(50/13) = 4.
		final int skipSize = Math.max(2, (int) Math.ceil((this.sectionLetters.size() - 1) * 2.0f / (maxItemNumber - 1)));
		final int lastLetterIndex = this.sectionLetters.size() - 1;

		int skip = 0;
		int currentPosition = 0;
		int letterIndex = 0;
		for (Character letter : this.sectionLetters) {
			if (skip == 0) {
				// add a letter this time
				if ((skipSize == 2) || (letterIndex != (lastLetterIndex - 1))) {
					this.displayedLetters.add(letter);
					this.displayedLetterPositions.add(currentPosition);

					// Advances past the drawn letter so this group's bullet takes the next slot.
					currentPosition++;
				}
				else {
					// the letter before the last one is not shown and maps to the next position
					this.displayedLetterPositions.add(currentPosition + 1);
				}
			}
			else if (skip == 1) {
				if ((skipSize == 2) || (letterIndex == lastLetterIndex)) {
					// draw the second letter on this index, last letter has to be display in any case!
					this.displayedLetters.add(letter);
				}
				else {
					// draw a separator character until the next letter is shown
					this.displayedLetters.add((char) 0x2022);
				}

				this.displayedLetterPositions.add(currentPosition);
			}
			else if (letterIndex == lastLetterIndex) {
				this.displayedLetters.add(letter);
				this.displayedLetterPositions.add(++currentPosition);
			}
			else {
				// Hidden letter: shares the bullet's slot, so highlighting its section lights the
				// bullet.
				this.displayedLetterPositions.add(currentPosition);
			}

			++skip;
			// Group complete: move past the bullet slot to the next group's letter slot.
			if (skip == skipSize) {
				++currentPosition;
				skip = 0;
			}

			letterIndex++;
		}
	}

	/**
	 * Slot i spans letterOffset+i*itemHeight to letterOffset+(i+1)*itemHeight below the top
	 * padding. Taking the glyph height as textSize/1.5, the baseline sits yOffset above the slot's
	 * bottom: a 24 px slot with 12 px text puts it 8 px above the bottom. Slots startIndex to
	 * endIndex use activePaint, all others inactivePaint.
	 */
	private void drawLetters(Canvas canvas, int startIndex, int endIndex) {
		final int centerX = this.getWidth() / 2;
		final float textHeight = this.textSize / 1.5f;
		final float yOffset = (this.itemHeight - textHeight) / 2;

		if (this.background != null) {
			// The +1 keeps the background's top edge one pixel below the computed highlight top.
			this.background.setBounds(0, this.getPaddingTop() + this.highlightTop + 1, this.getWidth(), this.getPaddingTop() + this.highlightBottom);
			this.background.draw(canvas);
		}

		// With either index out of range no letters are drawn, though the background above still
		// is.
		if ((startIndex >= 0) && (startIndex < this.displayedLetters.size()) && (endIndex >= 0) && (endIndex < this.displayedLetters.size())) {
			for (int i = 0; i < startIndex; ++i) {
				canvas.drawText(String.valueOf(this.displayedLetters.get(i)), centerX,
						this.getPaddingTop() + this.letterOffset + this.itemHeight * (i + 1) - yOffset, this.inactivePaint);
			}

			for (int i = startIndex; i <= endIndex; ++i) {
				canvas.drawText(String.valueOf(this.displayedLetters.get(i)), centerX,
						this.getPaddingTop() + this.letterOffset + this.itemHeight * (i + 1) - yOffset, this.activePaint);
			}

			for (int i = endIndex + 1; i < this.displayedLetters.size(); ++i) {
				canvas.drawText(String.valueOf(this.displayedLetters.get(i)), centerX,
						this.getPaddingTop() + this.letterOffset + this.itemHeight * (i + 1) - yOffset, this.inactivePaint);
			}
		}
	}

	/**
	 * Scans the ascending start positions: the first start greater than position means the
	 * previous section, an exact match means this one, and positions past the last start belong to
	 * the last section. Example: starts 0, 5, 9 and position 7 give the second letter. Expects
	 * position at or after the first start.
	 */
	private Character getLetterForPosition(int position) {

		final int sectionLength = this.sectionStartPositions.size();
		for (int i = 0; i < sectionLength; i++) {
			if (position < this.sectionStartPositions.get(i)) {
				return this.sectionLetters.get(i - 1);
			}
			else if (position == this.sectionStartPositions.get(i)) {
				return this.sectionLetters.get(i);
			}
		}

		return this.sectionLetters.get(this.sectionLetters.size() - 1);
	}

	/**
	 * Returns the first section whose boundary lies below y; anything past every boundary counts
	 * as the last section. Example: boundaries 30, 50, 400 map y 45 to section 1 and y 10 to
	 * section 0. With no sections the list holds only the height, so the result is 0.
	 */
	private int getSectionIndexForY(int y) {
		for (int i = 0; i < this.sectionBoundaries.size(); ++i) {
			if (y < this.sectionBoundaries.get(i)) {
				return i;
			}
		}

		return this.sectionBoundaries.size() - 1;
	}

	/**
	 * Sizes are sp values from the system display metrics, scaled by the stored
	 * app_list_item_text_size factor. The two paints differ only in colour, which applyTheme sets.
	 */
	private void initialize() {
		final float textSizeScale = SettingsStore.getFloat("app_list_item_text_size", 1.0f);

		this.textSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				Resources.getSystem().getDisplayMetrics()) * textSizeScale);

		this.minItemHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				Resources.getSystem().getDisplayMetrics()) * textSizeScale);

		this.maxItemHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48,
				Resources.getSystem().getDisplayMetrics()) * textSizeScale);

		this.edgePadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				Resources.getSystem().getDisplayMetrics()) * textSizeScale);

		this.inactivePaint = new Paint();
		this.inactivePaint.setTextSize(this.textSize);
		this.inactivePaint.setTextAlign(Paint.Align.CENTER);
		this.inactivePaint.setAntiAlias(true);

		this.activePaint = new Paint();
		this.activePaint.setTextSize(this.textSize);
		this.activePaint.setTextAlign(Paint.Align.CENTER);
		this.activePaint.setAntiAlias(true);

		this.scrollListener = new ScrollListener();
		this.sectionLetters = new ArrayList<>();
		this.sectionBoundaries = new ArrayList<>();
		this.displayedLetters = new ArrayList<>();
		this.displayedLetterPositions = new ArrayList<>();

		this.touchDownPoint = new float[2];
		this.isTouching = false;
	}

	/**
	 * Places one evenly spaced centre per section letter, using adjustedItemHeight after the top
	 * padding, edgePadding and letterOffset, and puts each boundary halfway between neighbouring
	 * centres. Touch bands follow the section letters, not the thinned slots. Example: with offset
	 * and paddings 0 and bands of 20, centres 10, 30, 50 give boundaries 20, 40 and the view
	 * height.
	 */
	private synchronized void computeSectionBoundaries() {
		this.sectionBoundaries.clear();
		final List<Integer> letterCenters = new ArrayList<>(this.sectionLetters.size());
		for (int i = 0; i < this.sectionLetters.size(); i++) {
			letterCenters.add((int) this.letterOffset + this.getPaddingTop() + this.edgePadding + (int) ((i + 1) * this.adjustedItemHeight - this.adjustedItemHeight / 2.0f));
		}

		for (int i = 0; i < letterCenters.size() - 1; i++) {
			this.sectionBoundaries.add((letterCenters.get(i) + letterCenters.get(i + 1)) / 2);
		}

		// The final boundary is the full view height, so any y below the last midpoint maps to the
		// last section.
		this.sectionBoundaries.add(this.getHeight());
	}

	/**
	 * Maps the first and last visible rows to their section letters, then through
	 * displayedLetterPositions to slots clamped to the displayed range; failed lookups fall back
	 * to slot 0. The rectangle is rebuilt and redrawn only when the range changes or force is set,
	 * and only once itemHeight is positive, but the indices are stored either way.
	 */
	private void updateHighlight(RecyclerView recyclerView, boolean force) {
		final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		if (layoutManager == null) {
			return;
		}

		if (this.sectionLetters.size() > 0) {
			final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
			final int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

			int firstIndex = 0;
			int lastIndex = 0;
			if ((firstVisiblePosition >= 0) && (lastVisiblePosition >= 0)) {
				// indexOf finds the first matching letter, so duplicate letters resolve to the
				// earliest section.
				firstIndex = this.sectionLetters.indexOf(this.getLetterForPosition(firstVisiblePosition));
				lastIndex = this.sectionLetters.indexOf(this.getLetterForPosition(lastVisiblePosition));

				if ((firstIndex >= 0) && (lastIndex >= 0) && (firstIndex < this.displayedLetterPositions.size()) &&
						(lastIndex < this.displayedLetterPositions.size())) {
					firstIndex = this.displayedLetterPositions.get(firstIndex);
					lastIndex = this.displayedLetterPositions.get(lastIndex);
				}
				else {
					firstIndex = 0;
					lastIndex = 0;
				}
			}

			if (firstIndex < 0) {
				firstIndex = 0;
			}

			if (firstIndex >= this.displayedLetters.size()) {
				firstIndex = this.displayedLetters.size() - 1;
			}

			if (lastIndex < 0) {
				lastIndex = 0;
			}

			if (lastIndex >= this.displayedLetters.size()) {
				lastIndex = this.displayedLetters.size() - 1;
			}

			if (force || (this.highlightStartIndex != firstIndex) || (this.highlightEndIndex != lastIndex)) {
				// itemHeight is -1 when nothing is displayed; the rectangle is then left as it
				// was.
				if (this.itemHeight > 0) {
					this.highlightTop = (int) (this.letterOffset + firstIndex * this.itemHeight);
					this.highlightBottom = (int) (this.letterOffset + (lastIndex + 1) * this.itemHeight);

					this.invalidate();
				}
			}

			this.highlightStartIndex = firstIndex;
			this.highlightEndIndex = lastIndex;
		}
	}

	/**
	 * Sets the padded bar background, the drawable later drawn behind highlighted slots, and the
	 * colours for highlighted and other letters, all taken from ThemeManager.
	 */
	public void applyTheme() {
		final ThemeManager themeManager = ThemeManager.getInstance(this.getContext());

		// set background of the view
		ThemeManager.applyBackgroundPadded(this, 38, false, false);
		this.background = themeManager.getDrawable(this.getContext(), 36);

		this.activePaint.setColor(themeManager.getColorValue(25));
		this.inactivePaint.setColor(themeManager.getColorValue(26));
	}

	/**
	 * Keeps the passed lists themselves and recomputes everything sized from them with the current
	 * view height: displayed letters, slot and band heights, centring offset and touch boundaries.
	 * It then redraws and forces the highlight from the list's visible rows; onSizeChanged repeats
	 * the sizing once the real height is known.
	 */
	@Override
	public synchronized void setSectionData(List<Character> sectionLetters, List<Integer> sectionStartPositions) {
		this.hasLetters = sectionLetters.size() > 0;
		this.sectionLetters = sectionLetters;
		this.sectionStartPositions = sectionStartPositions;

		this.computeDisplayLetters();

		if (this.displayedLetters.size() == 0) {
			this.itemHeight = -1;
			this.adjustedItemHeight = -1;
		}
		else {
			// compute the height of the letters available
			this.itemHeight = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / (float) this.displayedLetters.size();
			this.itemHeight = Math.min(this.maxItemHeight, this.itemHeight);

			// here it is about the height of the whole bar
			final float availableItemHeight = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() - this.edgePadding - this.edgePadding) /
					(float) this.sectionLetters.size();

			// Example: 1000 px of content, edgePadding 20 and 5 sections give 192 px per section;
			// with maxItemHeight 96 the bands are 96 and letterOffset becomes (192-96)*5/2 = 240,
			// centring the 480 px of bands.
			this.adjustedItemHeight = Math.min(this.maxItemHeight, availableItemHeight);

			// compute the offset from when to we start drawing letters
			this.letterOffset = (availableItemHeight - this.adjustedItemHeight) * this.sectionLetters.size() / 2.0f;
		}

		this.computeSectionBoundaries();

		// redraw the bar
		this.postInvalidate();

		// Forced because the stored indices may now point at different letters. The list comes
		// from sectionChangeListener, so the listener has to be set before section data arrives.
		if (this.scrollListener != null) {
			// update the highlighted section
			this.updateHighlight(this.sectionChangeListener.getRecyclerView(), true);
		}
	}

	public ScrollListener getScrollListener() {
		return this.scrollListener;
	}

	/**
	 * Re-reads the text-size factor, recomputes text size, minimum slot height and edge padding,
	 * then repeats the sizing steps with the current height. The redraw is posted to the main
	 * looper because invalidate belongs on the UI thread.
	 */
	public void refreshTextSize() {
		final float textSizeScale = SettingsStore.getFloat("app_list_item_text_size", 1.0f);

		this.textSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				Resources.getSystem().getDisplayMetrics()) * textSizeScale);

		this.minItemHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				Resources.getSystem().getDisplayMetrics()) * textSizeScale);

		this.edgePadding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				Resources.getSystem().getDisplayMetrics()) * textSizeScale);

		this.inactivePaint.setTextSize(this.textSize);
		this.activePaint.setTextSize(this.textSize);

		this.computeDisplayLetters();

		if (this.displayedLetters.size() == 0) {
			this.itemHeight = -1;
			this.adjustedItemHeight = -1;
		}
		else {
			// compute the height of the letters available
			this.itemHeight = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) / (float) this.displayedLetters.size();
			this.itemHeight = Math.min(this.maxItemHeight, this.itemHeight);

			// here it is about the height of the whole bar
			final float availableItemHeight = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom() - this.edgePadding - this.edgePadding) /
					(float) this.sectionLetters.size();

			this.adjustedItemHeight = Math.min(this.maxItemHeight, availableItemHeight);

			// compute the offset from when to we start drawing letters
			this.letterOffset = (availableItemHeight - this.adjustedItemHeight) * this.sectionLetters.size() / 2.0f;
		}

		this.computeSectionBoundaries();

		new Handler(Looper.getMainLooper()).post(this::invalidate);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn, not even the highlight, until some section exists.
		if (this.hasLetters) {
			if (!this.needsHighlightUpdate) {
				this.highlightTop = (int) (this.letterOffset + this.highlightStartIndex * this.itemHeight);
				this.highlightBottom = (int) (this.letterOffset + (this.highlightEndIndex + 1) * this.itemHeight);
				this.needsHighlightUpdate = true;
			}

			this.drawLetters(canvas, this.highlightStartIndex, this.highlightEndIndex);
		}
	}

	/**
	 * Recomputes all sizing for the new height h, then marks the highlight rectangle for
	 * rebuilding in the next onDraw.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Stored first: computeDisplayLetters divides it by minItemHeight to get the number of
		// slots.
		this.availableHeight = h - this.getPaddingTop() - this.getPaddingBottom();

		this.computeDisplayLetters();

		if (this.displayedLetters.size() == 0) {
			this.itemHeight = -1;
			this.adjustedItemHeight = -1;
		}
		else {
			// compute the height of the letters available
			this.itemHeight = (h - this.getPaddingTop() - this.getPaddingBottom()) / (float) this.displayedLetters.size();
			this.itemHeight = Math.min(this.maxItemHeight, this.itemHeight);

			// here it is about the height of the whole bar
			final float availableItemHeight = (h - this.getPaddingTop() - this.getPaddingBottom() - this.edgePadding - this.edgePadding) /
					(float) this.sectionLetters.size();

			this.adjustedItemHeight = Math.min(this.maxItemHeight, availableItemHeight);

			// compute the offset from when to we start drawing letters
			this.letterOffset = (availableItemHeight - this.adjustedItemHeight) * this.sectionLetters.size() / 2.0f;
		}

		this.needsHighlightUpdate = false;
		this.computeSectionBoundaries();
	}

	/**
	 * A down picks the section under the finger, jumps the list to its start and reports its
	 * letter; vertical moves repeat this as the section changes; every other action, including up
	 * and cancel, ends hovering. Every event returns true, so the bar keeps the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final Point touchPoint = new Point((int) event.getX(), (int) event.getY());

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// handle touch down events
			this.lastSectionIndex = this.getSectionIndexForY(touchPoint.y);

			if ((this.sectionChangeListener != null) && (this.sectionStartPositions != null) && (this.sectionStartPositions.size() > 0) &&
					(this.lastSectionIndex < this.sectionStartPositions.size())) {
				this.sectionChangeListener.onSectionPositionSelected(this.sectionStartPositions.get(this.lastSectionIndex));
			}

			if ((this.sectionChangeListener != null) && this.hasLetters && (this.sectionLetters != null)) {
				this.sectionChangeListener.onLetterHovered(touchPoint, this.sectionLetters.get(this.lastSectionIndex), true);
			}

			this.touchDownPoint[0] = event.getX();
			this.touchDownPoint[1] = event.getY();
			this.isTouching = true;

			// redraw for changing appearance to hovered highlight
			this.invalidate();
			return true;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (this.isTouching) {
				final float dX = Math.abs(event.getX() - this.touchDownPoint[0]);
				final float dY = Math.abs(event.getY() - this.touchDownPoint[1]);

				// Only moves more vertical than horizontal, measured from the down point, change
				// the section; others leave selection and hover untouched.
				if (dY > dX) {
					// has to be vertical scroll movement
					final int sectionIndex = this.getSectionIndexForY(touchPoint.y);
					// Jumps only when the section changes, but the hover callback below fires on
					// every vertical move so it can follow the finger.
					if (sectionIndex != this.lastSectionIndex) {
						this.lastSectionIndex = sectionIndex;

						if ((this.sectionChangeListener != null) && (this.sectionStartPositions != null)) {
							this.sectionChangeListener.onSectionPositionSelected(this.sectionStartPositions.get(this.lastSectionIndex));
						}
					}

					if ((this.sectionChangeListener != null) && this.hasLetters && (this.sectionLetters != null)) {
						this.sectionChangeListener.onLetterHovered(touchPoint, this.sectionLetters.get(this.lastSectionIndex), true);
					}

					this.invalidate();
				}
			}

			return true;
		}
		else {
			if (this.sectionChangeListener != null) {
				// isTouchDown false tells the listener the touch has ended; the letter passed is
				// fixed.
				this.sectionChangeListener.onLetterHovered(touchPoint, 'A', false);
			}

			// reset the touching state
			this.isTouching = false;

			// redraw for changing appearance to unhovered state
			this.invalidate();
			return true;
		}
	}

	@Override
	public void onScrollStateChanged(int newState) {

	}

	public void setSectionChangeListener(SectionChangeListener listener) {
		this.sectionChangeListener = listener;
	}
}
