/*
 * Composite schedule table. The constructor inflates a container layout with a month label, a left
 * title column, a top title row and a CustomTableView inside horizontal scrollers, then links
 * them. setTableData pushes titles, highlights, grid size and row data to the children, and
 * setCellData supplies the items drawn in cells. Taps on the table come back through
 * onPositionChanged to the SelectionListener. That listener must be set before the first tap,
 * because onPositionChanged calls it directly.
 */
package com.peldatro.fulado.view.scrolltable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.fulado.R;
import com.peldatro.fulado.util.FileLogger;

import java.util.ArrayList;
import java.util.List;

/** scroll table view */
public class ScrollTableView extends LinearLayout implements PositionListener {

    private Context context;

    private TextView monthView;
    private IHorizontalScrollView headerScroll;
    private IHorizontalScrollView contentScroll;
    private LeftTitleView leftTitle;
    private TopTitleView topTitle;
    private CustomTableView tableView;

    private SelectionListener listener;

    private ArrayList leftTitles;
    private ArrayList topTitles;
    private ArrayList cellValues;
    private ArrayList cellData;

    public ScrollTableView(Context context) {
        this(context, null);
    }

    public ScrollTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_container, this);
        this.monthView = (TextView) this.findViewById(R.id.tv_month);
        this.headerScroll = (IHorizontalScrollView) this.findViewById(R.id.scroll_header_horizontal);
        this.contentScroll = (IHorizontalScrollView) this.findViewById(R.id.scroll_horizontal);
        this.leftTitle = (LeftTitleView) this.findViewById(R.id.header_vertical);
        this.topTitle = (TopTitleView) this.findViewById(R.id.header_horizontal);
        this.tableView = (CustomTableView) this.findViewById(R.id.content_view);
        // Each scroller forwards its offsets to the other, so scrolling the header also scrolls
        // the content, and the reverse.
        contentScroll.setScrollListener(headerScroll);
        headerScroll.setScrollListener(contentScroll);
        this.leftTitles = new ArrayList();
        this.topTitles = new ArrayList();
        this.cellValues = new ArrayList();
        // Both lists are empty here, so the grid starts as 0 by 0 and draws nothing until
        // setTableData runs.
        this.tableView.setGridSize(leftTitles.size(), topTitles.size());
        this.tableView.setClickListener(this);
        if (attrs != null) { // load attributes
            // The array is only checked and recycled. Each child reads the same attributes itself
            // through its own method.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollTableView, defStyle, 0);
            if (typedArray != null) {
                leftTitle.loadAttributes(context, attrs, defStyle);
                topTitle.applyAttributes(context, attrs, defStyle);
                tableView.loadAttributes(context, attrs, defStyle);
                typedArray.recycle();
            }
        }
    }

    @Override
    public final void onPositionChanged(int position) {
        listener.onIndexChanged(position);
    }

    /**
     * 监听
     * @param sl listener
     */
    public final void setListener(SelectionListener sl) {
        listener = sl;
    }

    public final void setMonth(String month) {
        // The month argument fills the format specifier in the some_month string resource.
        String monthFormat = context.getString(R.string.some_month);
        FileLogger.debugToFile("ScrollTableView", "month=" + monthFormat);
        String result = String.format(monthFormat, month);
        monthView.setText(result);
    }

    public final void setCellData(List data) {
        if (cellData == null) {
            cellData = new ArrayList();
        }
        cellData.clear();
        cellData.addAll(data);
        // The table copies the list again, so it keeps its own copy separate from cellData.
        tableView.setCells(cellData);
    }

    /**
     * 设置数据
     * @param columnTitles 顶部标题
     * @param rowTitles    侧边标题
     * @param values       值
     * @param highlights   高亮的列
     */
    public final void setTableData(List columnTitles, List rowTitles, ArrayList values,
                                   ArrayList highlights) {
        topTitles.clear();
        leftTitles.clear();
        cellValues.clear();
        topTitles.addAll(columnTitles);
        leftTitles.addAll(rowTitles);
        cellValues.addAll(values);
        // Highlights are set before setGridSize, so its invalidate redraws with them. The grid
        // size comes from the title counts: rows from rowTitles and columns from columnTitles.
        tableView.setHighlightedColumns(highlights);
        leftTitle.setTitles(leftTitles);
        topTitle.setTitles(topTitles);
        tableView.setGridSize(leftTitles.size(), topTitles.size());
        tableView.setRowData(cellValues);
    }
}
