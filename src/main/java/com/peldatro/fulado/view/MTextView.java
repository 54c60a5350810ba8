/*
 * Lays out and draws rich text itself instead of through TextView. setRichText splits the text
 * into tokens: single code points, or whole spans. onMeasure wraps the tokens into TextLine rows
 * of segments and integer widths. onDraw paints those rows: ImageSpans as their drawables,
 * BackgroundColorSpans over a filled band, and everything else as text. Each layout is stored in a
 * static map keyed by the text, behind soft references, and is reused when the text size and inner
 * width match. setRichText must be called for anything to appear, because only its tokens are
 * measured and drawn.
 */
package com.peldatro.fulado.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MTextView extends TextView {

	// variables
	private int textColor = 0xFF000000;
	/**
	 * Derived from lineSpacingDp. It is added above the first row, between rows and below the last
	 * row.
	 */
	private float lineSpacingPx;
	private int lineSpacingDp = 10;
	private TextPaint textPaint = new TextPaint();
	private Context context;

	// variables for word wrapping
	private int fixedWidth = -1;
	/**
	 * Floor for the measured height, 30 dp unless setMinHeight replaces it.
	 */
	private int minHeightPx;
	private int maxWidth;
	/**
	 * Width of the widest row in pixels, used for the measured width; a cache hit restores it from
	 * the entry.
	 */
	private float maxLineWidth = -1;
	/**
	 * Each entry is a one-code-point String or a SpanSegment. During layout a BackgroundColorSpan
	 * token may be replaced in place by its unplaced tail.
	 */
	private ArrayList<Object> tokens = new ArrayList<Object>();
	ArrayList<TextLine> lines = new ArrayList<TextLine>();

	// text displayed
	private boolean passThrough = false;
	private DisplayMetrics displayMetrics;
	private CharSequence text = "";

	public MTextView(Context context) {
		super(context);
		this.context = context;
		textPaint.setAntiAlias(true);
		lineSpacingPx = dpToPx(context, lineSpacingDp);
		minHeightPx = dpToPx(context, 30);
		displayMetrics = new DisplayMetrics();
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		textPaint.setAntiAlias(true);
		lineSpacingPx = dpToPx(context, lineSpacingDp);
		minHeightPx = dpToPx(context, 30);
		displayMetrics = new DisplayMetrics();
	}

	private static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5 + 0.5, which
		// truncates to 28.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 缓存布局
	 */
	private void cacheLayout(int width, int height) {
		// Entries are keyed by the text with its spans and shared by every instance; a later layout
		// of the same text replaces the entry. The lines clone is shallow, so TextLine objects are
		// shared.
		LayoutCacheEntry entry = new LayoutCacheEntry(this);
		entry.lines = (ArrayList<TextLine>) lines.clone();
		entry.textSize = this.getTextSize();
		entry.maxLineWidth = maxLineWidth;
		entry.fixedWidth = fixedWidth;
		entry.height = height;
		entry.width = width;
		entry.id = ++cacheIdCounter;

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.size(); i++) {
			TextLine line = lines.get(i);
			sb.append(line.toString());
		}

		SoftReference<LayoutCacheEntry> ref = new SoftReference<LayoutCacheEntry>(
				entry);
		measureCache.put(text, ref);
	}

	private static HashMap measureCache = new HashMap();
	private static int cacheIdCounter = 0;

	//
	// Public methods
	//
	public final void setRichText(CharSequence text) {
		this.text = text;
		tokens.clear();
		ArrayList<SpanSegment> allSpanSegments = new ArrayList<SpanSegment>();
		passThrough = false;
		// Other CharSequence types, styled or not, become plain code-point tokens.
		if (text instanceof SpannableString)
		{
			SpannableString ss = (SpannableString) text;
			CharacterStyle[] styles = ss.getSpans(0, ss.length(),
					CharacterStyle.class);
			for (int i = 0; i < styles.length; i++) {
				int start = ss.getSpanStart(styles[i]);
				int end = ss.getSpanEnd(styles[i]);
				SpanSegment ts = new SpanSegment(this);
				ts.span = styles[i];
				ts.start = start;
				ts.end = end;
				ts.text = ss.subSequence(start, end);
				allSpanSegments.add(ts);
			}

		}

		SpanSegment[] spanSegments = new SpanSegment[allSpanSegments.size()];
		allSpanSegments.toArray(spanSegments);
		Arrays.sort(spanSegments, 0, spanSegments.length, new SpanComparator(this));

		// The walk below takes segments in list order. A segment whose start is already behind pos
		// is skipped rather than tokenized.
		allSpanSegments.clear();
		for (int i = 0; i < spanSegments.length; i++)
			allSpanSegments.add(spanSegments[i]);

			

		String rawText = text.toString();
		int pos = 0;
		int index = 0;
		// Example: "abcde" with one span over 2 to 4 gives tokens "a", "b", the span, then "e". At
		// pos 2 the span is taken and pos jumps to 4.
		while (pos < text.length()) {
			if (index < allSpanSegments.size()) {
				SpanSegment span = allSpanSegments.get(index);
				if (pos < span.start) {
					// A supplementary code point spans two chars, so pos moves by 2 and the token
					// holds the whole pair.
					Integer c = rawText.codePointAt(pos);
					if (Character.isSupplementaryCodePoint(c))
						pos += 2;
					else
						pos += 1;
					String s = new String(Character.toChars(c));
					tokens.add(s);
				} else if (pos >= span.start) {
					// A span that starts inside one already taken (nested or overlapping) is
					// skipped, so its text is not emitted twice and pos never moves back.
					if (pos == span.start) {
						tokens.add(span);
						pos = span.end;
					}
					index++;
				}
			} else {
				Integer c = rawText.codePointAt(pos);
				if (Character.isSupplementaryCodePoint(c))
					pos += 2;
				else
					pos += 1;
				String s = new String(Character.toChars(c));
				tokens.add(s);
			}
		}

		// Only onMeasure builds lines from tokens, so a new layout pass is needed before anything
		// is drawn.
		this.requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (passThrough) {
			super.onDraw(canvas);
			return;
		}
		if (lines.isEmpty()) {
			return;
		}

		int x = getCompoundPaddingLeft();
		float y = 0 + getCompoundPaddingTop();

		// The first row starts one line spacing below the top padding.
		y = y + lineSpacingPx;

		// 单行时垂直居中
		if (fixedWidth != -1) {
			TextLine line = lines.get(0);
			int middleY = (this.getMeasuredHeight()) / 2 - line.lineHeight / 2;
			y = middleY;
		}

		for (TextLine line : lines) {

			float x2 = x;

			for (int i = 0; i < line.segments.size(); i++) {
				Object content = line.segments.get(i);
				int size = (Integer) line.widths.get(i);

				if (content instanceof String) {
					// The baseline sits at the row's bottom minus the font descent.
					canvas.drawText((String) content, x2, y + line.lineHeight
							- textPaint.getFontMetrics().descent, textPaint);
					x2 += size;
				} else if (content instanceof SpanSegment) {
					Object span = ((SpanSegment) content).span;
					if (span instanceof ImageSpan) {
						ImageSpan imageSpan = (ImageSpan) span;
						Drawable d = imageSpan.getDrawable();
						// The image is stretched to its token width and to the full row height.
						d.setBounds((int) x2, (int) y, (int) (x2 + size),
								(int) (y + line.lineHeight));
						d.draw(canvas);

						x2 += size;
					} else {

						if (span instanceof BackgroundColorSpan) {

							bgPaint.setColor(((BackgroundColorSpan) span)
									.getBackgroundColor());
							bgPaint.setStyle(Paint.Style.FILL);
							bgRect.left = (int) x2;
							int textSize = (int) this.getTextSize();
							// The band runs from one text size above the baseline down to one line
							// spacing below it.
							bgRect.top = (int) (y + line.lineHeight - textSize - textPaint
									.getFontMetrics().descent);
							bgRect.right = bgRect.left + size;
							bgRect.bottom = (int) (y + line.lineHeight
									+ lineSpacingPx - textPaint
									.getFontMetrics().descent);
							canvas.drawRect(bgRect, bgPaint);
						}

						// The span's text is drawn with the view's own paint, so apart from the
						// background band the span's styling is not applied.
						canvas.drawText(((SpanSegment) content).text
								.toString(), x2, y + line.lineHeight
								- textPaint.getFontMetrics().descent, textPaint);

						x2 += size;
					}

				}
			}
			y += line.lineHeight + lineSpacingPx;
		}
	}

	private Paint bgPaint = new Paint();
	private Rect bgRect = new Rect();

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (passThrough) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// EXACTLY and AT_MOST both use the given size as the wrapping width.
		switch (widthMode) {
		case MeasureSpec.EXACTLY: {
			// use widthSize
			break;
		}
		case MeasureSpec.AT_MOST: {
			// use widthSize;
			break;
		}
		// Falls back to the screen width.
		case MeasureSpec.UNSPECIFIED: {
			// use screen width
			displayMetrics.setTo(context.getResources().getDisplayMetrics());
			widthSize = displayMetrics.widthPixels;
			break;
		}
		default:
			widthSize = 0;
		}

		// A positive maxWidth from setMaxWidth caps the wrapping width.
		if (maxWidth > 0) {
			widthSize = Math.min(widthSize, maxWidth);
		}

		// The text size is set before any cache lookup, because both layout and drawing measure
		// with this paint.
		textPaint.setTextSize(this.getTextSize());
		// The paint takes the view's current text color, from the layout or setTextColor.
		textColor = getCurrentTextColor();
		textPaint.setColor(textColor);

		int height = -1;
		SoftReference<LayoutCacheEntry> ref = (SoftReference<LayoutCacheEntry>) measureCache
				.get(text);
		// A hit needs the same text size and an inner width (widthSize less padding) equal to the
		// stored one; height stays -1 on a miss so the layout below runs.
		if (ref != null) {
			LayoutCacheEntry entry = ref.get();
			if (entry != null && entry.textSize == this.getTextSize()
					&& widthSize - getCompoundPaddingLeft() - getCompoundPaddingRight() == entry.width) {
				height = entry.height;
				
				maxLineWidth = entry.maxLineWidth;
				// The list is cloned so that clearing lines in a later layout leaves the entry's
				// list intact.
				lines = (ArrayList<TextLine>) entry.lines.clone();
				fixedWidth = entry.fixedWidth;

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < lines.size(); i++) {
					TextLine line = lines.get(i);
					sb.append(line.toString());
				}
			}
		}

		if (height <= 0) {
			float textSize = this.getTextSize();
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// The first row's height comes from the font metrics and grows when a taller image
			// joins the row.
			float lineHeight = fm.bottom - fm.top;
			float lineSpacing = lineSpacingPx;
			float lineWidth = 0;
			float y = lineSpacing;
			int wAvailable = widthSize - getCompoundPaddingLeft()
					- getCompoundPaddingRight();
			float tokenHeight = 0;
			int wForce = 0;
			fixedWidth = -1;
			lines.clear();
			TextLine line = new TextLine(this);
			for (int i = 0; i < tokens.size(); i++) {
				Object token = tokens.get(i);

				float wToken = 0;
				if (token instanceof String) {
					wToken = textPaint.measureText((String) token);
					tokenHeight = textSize;
				} else if (token instanceof SpanSegment) {
					Object span = ((SpanSegment) token).span;
					if (span instanceof ImageSpan) {
						ImageSpan imageSpan = (ImageSpan) span;
						Drawable d = imageSpan.getDrawable();
						// Image size comes from the drawable's bounds, so bounds left unset give a
						// zero-sized token.
						Rect r = d.getBounds();
						wToken = r.right - r.left;
						tokenHeight = r.bottom - r.top;
						if (tokenHeight > lineHeight) {
							lineHeight = tokenHeight;
						}
					} else if (span instanceof BackgroundColorSpan) {
						String bgText = (((SpanSegment) token).text)
								.toString();
						wToken = textPaint.measureText(bgText);

						// Drops characters from the end until the head fits the remaining width;
						// the head then starts a new line via wForce, and the tail c2 replaces
						// token i for the next pass. A line still empty keeps at least one
						// character in the head, so every pass moves on.
						int p = bgText.length() - 1;
						int least = lineWidth > 0 ? 0 : 1;
						while (p >= least && wAvailable - lineWidth < wToken) {
							wToken = textPaint
									.measureText(bgText.substring(0, p));
							p--;
						}

						// Example: for "abcdef" with room only for "abc", the loop measures
						// "abcde", "abcd" and "abc", then stops at p = 2. The head c holds "abc"
						// and c2 holds "def".
						if (p < bgText.length() - 1) {
							SpanSegment c = new SpanSegment(this);
							c.start = ((SpanSegment) token).start;
							c.end = c.start + p;
							c.text = bgText.substring(0, p + 1);
							c.span = ((SpanSegment) token).span;

							SpanSegment c2 = new SpanSegment(this);
							c2.start = c.end;
							c2.end = ((SpanSegment) token).end;
							c2.text = bgText.substring(p + 1, bgText.length());
							c2.span = ((SpanSegment) token).span;

							tokens.set(i, c2);
							i--;

							token = c;

							wForce = 1;
						}

						tokenHeight = textSize;
					} else {
						String bgText = (((SpanSegment) token).text)
								.toString();
						wToken = textPaint.measureText(bgText);
						tokenHeight = textSize;
					}
				}
				// A token wider than the whole line still gets a line of its own and overflows.
				// An empty line takes the token itself, so no blank line comes before it.
				if (lineWidth > 0 && (wAvailable - lineWidth < wToken
						|| wForce == 1)) { // time to wrap
					wForce = 0;
					// wrap
					lines.add(line); // start new line
					if (lineWidth > maxLineWidth) {
						maxLineWidth = lineWidth;
					}
					y += line.lineHeight + lineSpacing;
					line = new TextLine(this);
					lineWidth = 0;
					// A new row's height starts at the token's height, which for text is the text
					// size rather than the font-metrics height the first row uses.
					lineHeight = tokenHeight;
				}

				lineWidth += wToken;
				// Consecutive String tokens merge into one segment with summed width. Widths are
				// stored as ints, so 10.6 plus 10.6 is kept as 10 and then 20.
				if (token instanceof String
						&& line.segments.size() > 0
						&& line.segments.get(line.segments.size() - 1) instanceof String) {
					int p = line.segments.size();
					String ss = "" + line.segments.get(p - 1) + token;
					wToken += (Integer) line.widths.get(p - 1);
					line.segments.set(p - 1, ss);
					line.widths.set(p - 1, (int) wToken);
					line.lineHeight = (int) lineHeight;
				} else {
					line.segments.add(token);
					line.widths.add((int) wToken);
					line.lineHeight = (int) lineHeight;
				}
			} // end for (token)

			if (lineWidth > maxLineWidth) {
				maxLineWidth = lineWidth;
			}
			// The last row is kept only if it received a segment, so empty text yields no rows.
			if (line.segments.size() > 0) {
				lines.add(line);
				y += lineSpacing + lineHeight;
			}

			// With at most one row, the height is spacing + row height + spacing; for example, 28
			// + 40 + 28 = 96.
			if (lines.size() <= 1) {
				fixedWidth = getCompoundPaddingLeft()
						+ (int) lineWidth
						+ getCompoundPaddingRight();
				height = (int) (lineSpacing + lineHeight + lineSpacing);
			} else {
				height = (int) y;
			}

			// The inner width is stored because the lookup above compares against widthSize minus
			// padding.
			cacheLayout(wAvailable, height);
		} // end if

		// The widest row plus padding is capped by widthSize, but a single-row fixedWidth replaces
		// it uncapped, so one overflowing token can exceed the given width.
		int width = getCompoundPaddingLeft() + (int) maxLineWidth
				+ getCompoundPaddingRight();
		width = Math.min(widthSize, width);
		if (fixedWidth >= 0) {
			width = fixedWidth;
		}
		switch (heightMode) {
		case MeasureSpec.EXACTLY: {
			// use heightSize; the padding added below makes it whole again
			height = heightSize - getCompoundPaddingTop() - getCompoundPaddingBottom();
			break;
		}
		case MeasureSpec.AT_MOST: {
			// use height
			break;
		}
		case MeasureSpec.UNSPECIFIED: {
			// use height
			break;
		}
		default:
			// Unknown modes measure to zero, so the result becomes padding raised to minHeightPx.
			height = 0;
		}

		// Padding is added, then the result is floored at minHeightPx (30 dp unless setMinHeight
		// changed it).
		height += getCompoundPaddingTop() + getCompoundPaddingBottom();
		height = Math.max(height, minHeightPx);

		setMeasuredDimension(width, height);
	}

	/**
	 * 设置最大宽度
	 */
	@Override
	public void setMaxWidth(int maxWidth) {
		super.setMaxWidth(maxWidth);
		// This value feeds the cap applied to the wrapping width in onMeasure.
		this.maxWidth = maxWidth;
	}

	/**
	 * 设置最小高度
	 */
	@Override
	public void setMinHeight(int minHeight) {
		super.setMinHeight(minHeight);
		// This value replaces the 30 dp floor applied at the end of onMeasure.
		this.minHeightPx = minHeight;
	}

	/**
	 * 设置颜色
	 */
	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		this.textColor = color;
		textPaint.setColor(color);
	}

}
