/*
 * charInfos holds one SortablePoint per character, with x set to the character's width and y to
 * its running start offset. setContent rebuilds this list and then recomputes the gravity offset,
 * the cursor x and the scroll offset from it. The public getters map between text and view
 * coordinates as alignOffset minus scrollOffset. skipNextLayout lets a caller suppress one scroll
 * adjustment. charInfos is null until the first setContent call, so the methods that read it must
 * come after that call.
 */
package com.norsavia.core;

import android.graphics.Paint;
import android.text.TextPaint;
import android.view.Gravity;

import com.norsavia.secureinput.widget.SafeEditText;

import java.util.List;

/**
 * Measures the text of a single-line SafeEditText character by character and
 * keeps the cursor inside the visible area by scrolling horizontally.
 * In secure mode the characters are measured in shuffled order.
 */
public class TextScroller {
	final SafeEditText editText;

	private List<SortablePoint> charInfos;
	private float alignOffset;
	private float cursorX;
	/**
	 * This flag is package-visible; setContent consumes it once and clears it.
	 */
	boolean skipNextLayout;
	/**
	 * A positive scrollOffset shifts the text left in view coordinates, because getVisibleCursorX
	 * subtracts it. clampScroll keeps it between -leftInset and rightInset.
	 */
	private float scrollOffset;
	private float leftInset;
	private float rightInset;

	public TextScroller(SafeEditText editText) {
		this.editText = editText;
		this.skipNextLayout = false;
		this.alignOffset = 0;
		this.cursorX = 0;
		this.scrollOffset = 0;
		this.leftInset = 0;
		this.rightInset = 0;
	}

	private void updateAlignOffset() {
		float offset = 0;
		float availableXSpace = editText.getWidth() - editText.getCompoundPaddingLeft() - editText.getCompoundPaddingRight();
		float textWidth = getTextWidth();

		switch (editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			// nothing to do
			break;
		case Gravity.CENTER_HORIZONTAL:
			// For example, 300 px of space and 200 px of text give an offset of 50; with right
			// gravity the same sizes give 300 - 200 - 4 = 96. Text wider than the space yields a
			// negative offset.
			offset = (availableXSpace - textWidth) / 2;
			break;
		case Gravity.RIGHT:
			offset = availableXSpace - textWidth - 4;
			break;
		}

		alignOffset = offset;
	}

	private void updateCursorX(int forStart) {
		if (charInfos.size() == 0) {
			cursorX = 0;
		} else if (forStart == charInfos.size()) {
			SortablePoint lastCharInfo = charInfos.get(charInfos.size() - 1);
			cursorX = SortablePoint.getY(lastCharInfo) + lastCharInfo.x;
		} else {
			cursorX = SortablePoint.getY(charInfos.get(forStart));
		}
	}

	private void ensureCursorVisible(int forStart) {
		float availableSpace = editText.getWidth() - editText.getCompoundPaddingLeft() - editText.getCompoundPaddingRight();
		computeInsets();

		// Both insets are zero only when the text fits, so the scroll is reset.
		if (leftInset != 0 || rightInset != 0) {
			float scrollLeft = leftInset + scrollOffset;
			float thisCharLeft = getCharLeft(forStart);
			float prevCharLeft = getCharLeft(forStart - 1);

			if (cursorX - prevCharLeft <= scrollLeft) {
				// before start of visible area
				float scrollAmount = scrollLeft - cursorX + prevCharLeft;
				scrollBy(-scrollAmount);
			} else if (cursorX + thisCharLeft > scrollLeft + availableSpace) {
				// after end of visible area
				float scrollAmount = cursorX + thisCharLeft - availableSpace - scrollLeft;
				scrollBy(scrollAmount);
			} else {
				// keep scroll within its bounds
				clampScroll();
			}
		} else {
			// reset scroll, since no inset
			scrollOffset = 0;
		}
	}

	private float getCharLeft(int offset) {
		if (offset < 0) {
			return 0;
		} else if (offset == charInfos.size()) {
			// The end position returns 4, the same value getTextWidth returns for empty text.
			return 4;
		} else {
			return charInfos.get(offset).x;
		}
	}

	public void scrollBy(float scrollAmount) {
		scrollOffset += scrollAmount;
		clampScroll();
	}

	private void clampScroll() {
		float scrollLeft = leftInset + scrollOffset;
		float scrollRight = rightInset - scrollOffset;

		// For example, with leftInset 0, rightInset 100 and scrollOffset 130, scrollRight is -30,
		// so scrollOffset becomes 100.
		if (scrollLeft < 0) {
			// scrolled too much
			scrollOffset -= scrollLeft;
		} else if (scrollRight < 0) {
			// scrolled too much
			scrollOffset += scrollRight;
		}
	}

	private void computeInsets() {
		float availableSpace = editText.getWidth() - editText.getCompoundPaddingLeft() - editText.getCompoundPaddingRight();
		float scrollable = getTextWidth();

		if (scrollable > availableSpace) {
			int align = editText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
			// For example, 500 px of text in 300 px of space leaves 200 px offscreen: center
			// gravity splits it 100/100, left gravity gives 0/200 and right gravity gives 200/0.
			float scrollableOffscreen = scrollable - availableSpace;

			switch (align) {
			case Gravity.CENTER_HORIZONTAL:
				leftInset = scrollableOffscreen / 2;
				rightInset = scrollableOffscreen / 2;
				break;
			case Gravity.LEFT:
				leftInset = 0;
				rightInset = scrollableOffscreen;
				break;
			case Gravity.RIGHT:
				leftInset = scrollableOffscreen;
				rightInset = 0;
				break;
			default:
				leftInset = 0;
				rightInset = 0;
				break;
			}
		} else {
			// no insets
			leftInset = 0;
			rightInset = 0;
		}
	}

	public void setContent(CharSequence text, boolean secure, int selStart) {
		// Measuring has to come first, because updateAlignOffset and updateCursorX both read the
		// new charInfos.
		if (secure) {
			measureCharsShuffled(text);
		} else {
			measureChars(text);
		}
		updateAlignOffset();
		updateCursorX(selStart);
		if (!skipNextLayout) {
			ensureCursorVisible(selStart);
		} else {
			skipNextLayout = false;
		}
	}

	private void measureChars(CharSequence text) {
		float[] charWidths = new float[text.length()];
		TextPaint paint = editText.getPaint();
		paint.getTextWidths(text, 0, text.length(), charWidths);
		float offset = 0;
		List<SortablePoint> result = new java.util.ArrayList<SortablePoint>(charWidths.length);
		for (int i = 0; i < charWidths.length; i++) {
			SortablePoint sp = new SortablePoint(i);
			sp.y = offset;
			sp.x = charWidths[i];
			offset += charWidths[i];
			result.add(sp);
		}
		charInfos = result;
	}

	private void measureCharsShuffled(CharSequence text) {
		TextPaint paint = editText.getPaint();

		List<SortablePoint> result = new java.util.ArrayList<SortablePoint>(text.length());
		for (int i = 0; i < text.length(); i++) {
			result.add(new SortablePoint(i));
		}
		// After the shuffle, each character is measured on its own in random order; getPriority
		// supplies the text index to read.
		java.util.Collections.shuffle(result);
		
		char[] ch = new char[1];
		float[] sz = new float[1];
		for (int i = 0; i < result.size(); i++) {
			SortablePoint cs = result.get(i);
			int index = SortablePoint.getPriority(cs);
			ch[0] = text.charAt(index);
			paint.getTextWidths(ch, 0, 1, sz);
			cs.x = sz[0];
		}
		
		// The list is sorted with SortablePoint's ordering, and only then are the running start
		// offsets assigned in that order.
		java.util.Collections.sort(result);
		float offset = 0;

		for (int i = 0; i < text.length(); i++) {
			SortablePoint cs = result.get(i);
			cs.y = offset;
			offset += cs.x;
		}
		
		charInfos = result;
	}

	public float getTextWidth() {
		if (charInfos.size() == 0) {
			// Empty text reports a width of 4 rather than 0.
			return 4;
		} else {
			SortablePoint last = charInfos.get(charInfos.size() - 1);
			return SortablePoint.getY(last) + last.x;
		}
	}

	public float getMaxScroll() {
		// This equals the view x of the text's start.
		return alignOffset - scrollOffset;
	}

	/**
	 * The method walks the character boundaries until one passes touchX, then returns the nearer
	 * of the two boundaries around it. For example, with widths 10 and 10, no align or scroll
	 * offset and touchX 14, the boundaries around it are 10 and 20; 14 is 4 from the first and 6
	 * from the second, so it returns 1. A touch at or before the text start returns 0.
	 */
	public int findCharIndex(float touchX) {
		int offset = 0;
		float prevPos = alignOffset - scrollOffset;
		if (touchX <= prevPos) {
			return offset;
		}
		float lastPos = prevPos;
		float nextPos;
		while (true) {
			if (offset < charInfos.size()) {
				nextPos = charInfos.get(offset).x + lastPos;
				if (!(lastPos > touchX)) {
					offset++;
					prevPos = lastPos;
					lastPos = nextPos;
					continue;
				}
				nextPos = lastPos;
				lastPos = prevPos;
			} else {
				nextPos = lastPos;
				lastPos = prevPos;
			}
			return Math.abs(touchX - lastPos) < Math.abs(nextPos - touchX) ? offset - 1 : offset;
		}
	}

	public float getVisibleCursorX() {
		return cursorX + alignOffset - scrollOffset;
	}

	public float getVerticalOffset() {
		float textHeight = getLineHeight();
		float availableSpace = editText.getHeight() - editText.getExtendedPaddingTop() - editText.getExtendedPaddingBottom();
		float offset = 0;

		// Top and any other vertical gravity leave the offset at 0.
		switch (editText.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.BOTTOM:
			offset = availableSpace - textHeight;
			break;
		case Gravity.CENTER_VERTICAL:
			offset = (availableSpace / 2) - (textHeight / 2);
			break;
		}

		return offset;
	}

	public float getBaselineY() {
		// The baseline sits below the vertical offset by the absolute value of the font's top
		// metric.
		float fontDescent = Math.abs(editText.getPaint().getFontMetrics().top);
		return getVerticalOffset() + fontDescent;
	}

	public float getLineHeight() {
		Paint.FontMetrics metrics = editText.getPaint().getFontMetrics();
		// The line height is the distance from the font's top metric to its bottom metric.
		return Math.abs(metrics.top) + Math.abs(metrics.bottom);
	}

	static public List getCharInfos(TextScroller pTextScroller) {
		// This returns the live list itself, so callers see later rebuilds only by calling again.
		return pTextScroller.charInfos;
	}
}
