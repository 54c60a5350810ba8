/*
 * Draws one horizontal row of title strings, each centered in a fixed-width column, with a margin
 * between columns. Sizes and text style start from dimension and color resources. applyAttributes
 * can override them from ScrollTableView styleable attributes, but only if a caller invokes it
 * after construction. setTitles copies the titles and caches their count, which onMeasure uses to
 * size the width and onDraw uses to place each column.
 */
package com.peldatro.fulado.view.scrolltable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.peldatro.fulado.R;

import java.util.ArrayList;

public class TopTitleView extends View {
	/**
	 * These defaults hold until applyAttributes overrides them; onMeasure later replaces
	 * titleHeight with the parent's height.
	 */
	private int titleHeight = getResources().getDimensionPixelSize(R.dimen.dimen_60_dip);
	private int itemWidth = getResources().getDimensionPixelSize(R.dimen.dimen_160_dip);
	private int itemMargin = getResources().getDimensionPixelSize(R.dimen.table_item_margin);
	private int rowHeight = getResources().getDimensionPixelSize(R.dimen.dimen_60_dip);
	
	private int textColor = getResources().getColor(R.color.white);
	private float textSize = getResources().getDimension(R.dimen.dimen_28_dip);
	
	private Paint paint;
	private ArrayList titles;
	/**
	 * Cached title count, read by both onMeasure and onDraw.
	 */
	private int itemCount;
	
	public TopTitleView(Context context) {
		this(context, null);
	}
	
	public TopTitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TopTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		
		titles = new ArrayList();

	}
	
	/**
	 * Each attribute falls back to its current value, so missing attributes, a null set or a null
	 * TypedArray leave the view unchanged. The cached paint gets the new color and size because
	 * onDraw reads from it.
	 */
	public final void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollTableView, defStyleAttr, 0);
			if (a != null) {
				titleHeight = a.getDimensionPixelSize(R.styleable.ScrollTableView_tableHeight, titleHeight);
				invalidate();
				
				itemWidth = a.getDimensionPixelSize(R.styleable.ScrollTableView_tableWidth, itemWidth);
				invalidate();
				
				itemMargin = a.getDimensionPixelSize(R.styleable.ScrollTableView_tableMargin, itemMargin);
				invalidate();
				
				rowHeight = a.getDimensionPixelSize(R.styleable.ScrollTableView_tableRowHeight, rowHeight);
				invalidate();
				
				textColor = a.getColor(R.styleable.ScrollTableView_titleTextColor, textColor);
				paint.setColor(textColor);
				invalidate();
				
				textSize = a.getDimension(R.styleable.ScrollTableView_tableTextSize, textSize);
				paint.setTextSize(textSize);
				invalidate();
				// TypedArray instances are pooled, so this one must be recycled once all values
				// are read.
				a.recycle();
			}
		}
	}
	
	/**
	 * Copies the elements into the view's own list, so later edits to the caller's list have no
	 * effect; a null list throws from addAll.
	 */
	public final void setTitles(ArrayList titles) {
		this.titles.clear();
		this.titles.addAll(titles);
		// The measured width follows the number of titles.
		requestLayout();
		invalidate();
		// requestLayout only schedules a pass, so this count is already set when onMeasure runs.
		itemCount = this.titles.size();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		

		
		// Each title is centered horizontally in its column and vertically within the row height
		for (int idx = 0; idx < itemCount; idx++) {
			// Elements are cast to String, so any other element type throws ClassCastException
			// here.
			String title = (String) titles.get(idx);
			Paint.FontMetrics textFm = paint.getFontMetrics();
			float textHeight = textFm.bottom - textFm.top;
			float textWidth = paint.measureText(title);
			// Columns repeat every itemWidth + itemMargin; with 160 and 10, index 2 and a text
			// width of 40, left = 340 + 80 − 20 = 400.
			float left = (itemWidth + itemMargin) * idx + itemWidth / 2 - textWidth / 2;
			// Baseline that centers the text box within rowHeight, not titleHeight; with rowHeight
			// 60, a text height of 30 and bottom 6, top = 60 − 15 − 6 = 39.
			float top = rowHeight - (rowHeight - textHeight) / 2 - textFm.bottom;
			canvas.drawText(title, left, top, paint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		titleHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The width spans all columns and the gaps between them: 3 × 160 + 2 × 10 = 500; no titles
		// give 0. The height always comes from the parent's spec.
		setMeasuredDimension(Math.max(0, itemCount * itemWidth + (itemCount - 1) * itemMargin), titleHeight);
	}
}
