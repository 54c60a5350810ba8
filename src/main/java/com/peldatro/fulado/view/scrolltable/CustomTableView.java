/*
 * Draws a grid of rowCount by columnCount cells directly onto the canvas and turns short taps into
 * the index of the matching ScheduleItem. onMeasure derives cellHeight from the available height
 * and the width from the fixed cell width. onDraw and onTouchEvent both rely on that same
 * geometry. Each grid position is looked up in the cells list by row and column. Matches are drawn
 * with their course name; the rest are drawn as striped or highlighted empty slots.
 */
package com.peldatro.fulado.view.scrolltable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peldatro.fulado.R;
import com.peldatro.fulado.model.ScheduleItem;
import com.peldatro.fulado.util.FileLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 自定义表格视图
 */
public class CustomTableView extends View {
    private int rowCount = 20;
    private int columnCount = 10;

    private int cellWidth;
    private int cellHeight;

    private int cellMargin;

    private int textColor;
    private int oddColor;
    private int evenColor;
    private int highlightColor;
    private int titleBarColor;
    private int textBlackColor;
    private float textSize;

    private Paint textPaint;
    private Paint cellPaint;

    private PositionListener clickListener;

    private ArrayList rowData;
    /**
     * Holds ScheduleItem objects. Each is matched to a grid position by its getRow and getColumn
     * values.
     */
    private ArrayList cells;
    /**
     * Checked with contains(j) on an int, which is boxed to Integer, so the entries must be
     * Integer column indexes. Null means no column is highlighted.
     */
    private ArrayList highlightedColumns; // 高亮列

    public CustomTableView(Context context) {
        this(context, null);
    }

    public CustomTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init colors & size
        cellWidth = getResources().getDimensionPixelSize(R.dimen.table_item_width);
        cellMargin = getResources().getDimensionPixelSize(R.dimen.table_item_margin);
        textColor = getResources().getColor(R.color.white);
        oddColor = getResources().getColor(R.color.odd_bg);
        evenColor = getResources().getColor(R.color.even_bg);
        highlightColor = getResources().getColor(R.color.weekend_bg);
        titleBarColor = getResources().getColor(R.color.title_bar);
        textBlackColor = getResources().getColor(R.color.text_black);
        textSize = getResources().getDimension(R.dimen.dimen_22_dip);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setColor(oddColor);
        cellPaint.setStyle(Paint.Style.FILL);

        rowData = new ArrayList();
        cells = new ArrayList();
        setBackgroundColor(getResources().getColor(R.color.white));

    }

    /**
     * Linear search that returns the position in cells of the first item at that column and row,
     * or -1 when none matches or cells is null. The column argument comes first. onDraw calls it
     * once per grid position, so one draw costs rows times columns times items.
     */
    private int findCellIndex(int column, int row) {
        if (cells != null) {
            int size = cells.size();
            for (int i = 0; i < size; i++) {
                ScheduleItem item = (ScheduleItem) cells.get(i);
                int rowNumber = item.getRow();
                int columnNumber = item.getColumn();
                if (rowNumber == row && columnNumber == column) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * cellHeight and the measured width are recalculated in onMeasure, so this asks for a new
     * layout.
     */
    public final void setGridSize(int rowNumber, int columnNumber) {
        rowCount = rowNumber;
        columnCount = columnNumber;
        requestLayout();
        invalidate();
    }

    public final void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        // load config
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollTableView, defStyle, 0);
            if (typedArray != null) {
                // Any value read here is replaced in onMeasure, which derives cellHeight from the
                // measured height.
                cellHeight = typedArray.getDimensionPixelSize(R.styleable.ScrollTableView_tableHeight, cellHeight);
                invalidate();
                cellWidth = typedArray.getDimensionPixelSize(R.styleable.ScrollTableView_tableWidth, cellWidth);
                invalidate();
                cellMargin = typedArray.getDimensionPixelSize(R.styleable.ScrollTableView_tableMargin, cellMargin);
                invalidate();
                textColor = typedArray.getColor(R.styleable.ScrollTableView_cellTextColor, textColor);
                textPaint.setColor(textColor);
                invalidate();
                typedArray.recycle();
            }
        }
    }

    public final void setClickListener(PositionListener listener) {
        clickListener = listener;
    }

    /**
     * Each element is cast to ArrayList, so a row of any other type throws ClassCastException. A
     * null data argument throws as well.
     */
    public final void setRowData(ArrayList data) {
        rowData.clear();
        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            ArrayList list = (ArrayList) iterator.next();
            rowData.add(list);
        }
        invalidate();
    }

    public final void setCells(ArrayList cells) {
        this.cells.clear();
        this.cells.addAll(cells);
        invalidate();
    }

    /**
     * Stored by reference without a redraw, so it takes effect at the next invalidate, such as the
     * one from setGridSize or setRowData.
     */
    public final void setHighlightedColumns(ArrayList highlights) {
        highlightedColumns = highlights;
    }

    /**
     * 重写draw方法
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // draw cell by cell
                float cellLeft = j * cellWidth + j * cellMargin;
                float cellRight = cellLeft + cellWidth;
                // Rows start half a cell down plus one margin per row, and each rectangle runs
                // from cellBottom down to cellTop, one cellHeight lower. With cellHeight 211 and
                // margin 10, row 1 covers y 336 to 547.
                float cellBottom = i * cellHeight + (i + 1) * cellMargin + cellHeight / 2;
                float cellTop = cellBottom + cellHeight;
                int index = findCellIndex(j, i);
                if (index == -1) { // empty cell
                    // Highlighting takes priority over striping; otherwise even and odd rows
                    // alternate colors.
                    boolean highlight = highlightedColumns != null && highlightedColumns.contains(j);
                    if (highlight) {
                        cellPaint.setColor(highlightColor);
                    } else if (i % 2 == 0) {
                        cellPaint.setColor(evenColor);
                    } else {
                        cellPaint.setColor(oddColor);
                    }
                    canvas.drawRect(cellLeft, cellBottom, cellRight, cellTop, cellPaint);
                } else { // cell with item
                    ScheduleItem item = (ScheduleItem) cells.get(index);

                    boolean full = item.hasSchedule();
                    if (full) {
                        cellPaint.setColor(textBlackColor);
                    } else {
                        cellPaint.setColor(titleBarColor);
                    }
                    canvas.drawRect(cellLeft, cellBottom, cellRight, cellTop, cellPaint);

                    String courseName = item.getCourseName();
                    // Names longer than 7 characters are cut to their first 7. A null name throws
                    // here.
                    if (courseName.length() > 7) {
                        courseName = courseName.substring(0, 7);
                    }

                    Paint.FontMetrics metrics = textPaint.getFontMetrics();
                    float contentHeight = metrics.bottom - metrics.top;
                    float contentWidth = textPaint.measureText(courseName);
                    // Centers the font's top-to-bottom box in the cell. The box sits (cellHeight -
                    // contentHeight)/2 above the lower edge, and subtracting metrics.bottom moves
                    // from the box bottom to the baseline. Horizontal centering uses the measured
                    // text width.
                    float baseline = cellBottom + cellHeight - (cellHeight - contentHeight) / 2 - metrics.bottom;
                    canvas.drawText(courseName, cellLeft + cellWidth / 2 - contentWidth / 2, baseline, textPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int totalCellSpace = rowCount + 1;
        // The height holds rowCount rows, rowCount+1 margins and a half-row band at the top. So
        // cellHeight = (height - margins) / (rowCount + 0.5), written in integers as
        // *2/(2*rowCount+1). With height 1000, margin 10 and 4 rows: (1000 - 50) * 2 / 9 = 211.
        cellHeight = (height - cellMargin * totalCellSpace) * 2 / (rowCount * 2 + 1);
        // The width fits all columns with margins only between them. For example, 7 columns of 100
        // with margin 10 give 760.
        int width = columnCount * cellWidth + (columnCount - 1) * cellMargin;
        setMeasuredDimension(width, height);
    }

    float downX = 0f;
    float downY = 0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                // A touch counts as a tap only when the finger moved less than 5 px on both axes.
                // Any longer movement is ignored.
                if (Math.abs(endX - downX) < 5 && Math.abs(endY - downY) < 5) { // click
                    FileLogger.debugToFile("CustomTableView", "click");
                    int index;
                    if (endX > getWidth()) {
                        index = -1;
                    } else if (endY > getHeight()) {
                        index = -1;
                    } else {
                        // Inverts the onDraw geometry: subtract the half-row band, then divide by
                        // the row pitch. With cellHeight 211 and margin 10, y 400 gives floor(295
                        // / 221) = 1. A tap in a gap counts toward the row below and the column to
                        // the left. A tap in the top band gives row -1, which matches nothing.
                        int row = (int) Math.floor((endY - cellHeight / 2) / (cellHeight + cellMargin));
                        index = findCellIndex((int) (endX / (cellWidth + cellMargin)), row);
                    }
                    FileLogger.debugToFile("CustomTableView", "index=" + index);
                    if (index != -1 && clickListener != null) {
                        clickListener.onPositionChanged(index);
                    }
                }
                break;
        }
        // Returning true for every event, including ACTION_DOWN, is what lets the view receive the
        // matching ACTION_UP.
        return true;
    }
}
