/*
 * Draws one centered text label per row down the left side of the scroll table. setTitles stores
 * the labels and sets rowCount. onMeasure takes the width from the spec and derives rowHeight from
 * the height with the same formula CustomTableView uses, and onDraw places each label using those
 * values. loadAttributes may override sizes and colors from ScrollTableView attributes, but
 * rowHeight and width are replaced again on every measure.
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

/**
 * 滚动table的左侧标题栏
 */
public class LeftTitleView extends View {

    /**
     * rowCount, not titles.size(), bounds the loop in onDraw, so the two must change together, as
     * they do in setTitles.
     */
    ArrayList titles;
    private int rowHeight;
    private int rowCount;
    private int width;
    private int itemMargin;
    private int circleRadius;
    private int indicatorWidth;
    private int textColor;
    private int indicatorColor;
    private float textSize;

    private Paint textPaint;
    private Paint circlePaint;
    private Paint indicatorPaint;

    public LeftTitleView(Context context) {
        this(context, null);
    }

    public LeftTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init colors & size
        itemMargin = getResources().getDimensionPixelSize(R.dimen.table_item_margin);
        circleRadius = getResources().getDimensionPixelSize(R.dimen.table_header_circle_radius);
        indicatorWidth = getResources().getDimensionPixelSize(R.dimen.table_header_indicator_width);
        textColor = getResources().getColor(R.color.title_bar);
        indicatorColor = getResources().getColor(R.color.title_bar);
        textSize = getResources().getDimension(R.dimen.dimen_28_dip);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(indicatorColor);
        circlePaint.setStyle(Paint.Style.FILL);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);

        titles = new ArrayList();
    }

    public final void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollTableView, defStyle, 0);
            if (typedArray != null) {
                // Both values are overwritten in onMeasure, which recomputes rowHeight and takes
                // the width from the measure spec.
                rowHeight = typedArray.getDimensionPixelSize(R.styleable.ScrollTableView_tableHeight, rowHeight);
                invalidate();
                width = typedArray.getDimensionPixelSize(R.styleable.ScrollTableView_tableWidth, width);
                invalidate();
                itemMargin = typedArray.getDimensionPixelSize(R.styleable.ScrollTableView_tableMargin, itemMargin);
                invalidate();
                textColor = typedArray.getColor(R.styleable.ScrollTableView_tableTextColor, textColor);
                textPaint.setColor(textColor);
                invalidate();
                // One color drives both the indicator paint and the circle paint, so the two
                // always match.
                indicatorColor = typedArray.getColor(R.styleable.ScrollTableView_indicatorColor, indicatorColor);
                indicatorPaint.setColor(indicatorColor);
                circlePaint.setColor(indicatorColor);
                invalidate();
                circleRadius = typedArray.getDimensionPixelSize(R.styleable.ScrollTableView_circleRadius, circleRadius);
                invalidate();
                indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.ScrollTableView_indicatorWidth, indicatorWidth);
                invalidate();
                textSize = typedArray.getDimension(R.styleable.ScrollTableView_tableTextSize, textSize);
                textPaint.setTextSize(textSize);
                invalidate();
                typedArray.recycle();
            }
        }
    }

    /**
     * Copies the list. rowCount follows its size and sets both the drawn rows and the height split
     * in onMeasure, so a new layout is asked for. Every element must be a String, or the cast in
     * onDraw throws.
     */
    public final void setTitles(ArrayList list) {
        titles.clear();
        titles.addAll(list);
        requestLayout();
        invalidate();
        rowCount = titles.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rows are spaced one rowHeight plus itemMargin apart, starting one margin down. There is
        // no half-row offset as in the table cells, so the spare half row ends up below the last
        // title.
        for (int i = 0; i < rowCount; i++) {
            String title = (String) titles.get(i);
            Paint.FontMetrics FontMetrics = textPaint.getFontMetrics();
            float textHeight = FontMetrics.bottom - FontMetrics.top;
            float textWidth = textPaint.measureText(title);
            // Centers the font box vertically within row i and converts it to a baseline by
            // subtracting metrics.bottom. For example, with rowHeight 211 and margin 10, row 1
            // starts at y 231. The x position (width - textWidth)/2 centers the text horizontally.
            float baseline = i * (rowHeight + itemMargin) +
                    rowHeight - (rowHeight - textHeight) / 2 - FontMetrics.bottom + itemMargin;
            canvas.drawText(title, (width - textWidth) / 2, baseline, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This local width shadows the field; it is copied into this.width for the horizontal
        // centering in onDraw.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.width = width;
        int totalCellSpace = rowCount + 1;
        // With height 1000, itemMargin 10 and 4 titles: (1000 - 50) * 2 / 9 = 211. With no titles
        // the divisor is 1, so there is no division by zero.
        rowHeight = (height - itemMargin * totalCellSpace) * 2 / (rowCount * 2 + 1);
        setMeasuredDimension(width, height);
    }
}
