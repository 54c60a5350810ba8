/*
 * Draws a month-long timetable: a left column of hours 7 through 23, a header row with one
 * day-and-weekday cell per day, and one 17-cell column per day, all sized from the screen metrics.
 * buildTable recomputes sizes and the calendar, sets the header texts and queues the views through
 * post() on each container. It then requests that month's schedule with ScheduleCallback. The prev
 * and next buttons shift monthOffset and rebuild, and the two horizontal scrollers mirror each
 * other so the header stays over its columns.
 */
package com.peldatro.fulado.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.task.TaskHandler;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.RequestManager;
import com.peldatro.fulado.util.FileLogger;
import com.peldatro.fulado.view.HScrollView;
import com.peldatro.fulado.view.HScrollListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Monthly course schedule table
 * 
 */
public class ScheduleActivity extends BaseActivity implements HScrollListener {

    // left column
    LinearLayout             leftColumn, titleRow;

    private RelativeLayout   courseGrid;

    /**
     * Cell sizes in pixels, set by buildTable and read by the static cell factories, so those
     * factories must not run before buildTable.
     */
    int                      leftFirstWidth, leftFirstHeight, defaultItemWidth, defaultItemHeight;

    /**
     * month is Calendar's zero-based month. maxDays is the length of the displayed month and sets
     * how many header cells and day columns are made.
     */
    private int              year, month, day, maxDays;

    /**
     * dayNumbers and weekdays are parallel lists with one entry per day of the displayed month,
     * indexed by day minus one.
     */
    List                     dayNumbers;

    List                     weekdays;

    private HScrollView      rightScroll, titleScroll;

    private TextView         prevMonthButton;

    private TextView         yearMonthText;

    private TextView         nextMonthButton;

    private TextView         firstCell;

    private int              screenWidth, screenHeight;

    private TaskHandler      queryCallback;

    int                      queryId;

    /**
     * showCourses reads this list and tolerates it being null.
     */
    List                     courses;



    /**
     * Number of months away from the current month: 0 is this month and -1 the previous one. Only
     * onClick changes it.
     */
    private int monthOffset = 0;

    /**
     * 左侧时间格，显示 "HH : 00"
     */
    static View createLeftCell(ScheduleActivity activity, int hour) {
        // The width matches the left column and the height matches a grid row, so hour labels line
        // up with the course cells. Hour 7 gives "07 : 00".
        TextView view = new TextView(activity);
        view.setWidth(activity.leftFirstWidth);
        view.setHeight(activity.defaultItemHeight);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.schedule_left_default_bg);
        view.setTextColor(activity.getResources().getColor(R.color.text_black));
        view.setText(formatTwoDigits(hour) + " : 00");
        return view;
    }

    private void buildTable() {
        FileLogger.debugToFile(TAG, "createTable");

        FileLogger.debugToFile(TAG, "calculateSize");
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // On a 1080 by 1920 screen: left width 1080/9*4/3 = 160, header height 1920/8*0.75 = 180,
        // cell width (1080-160)/7 = 131 after truncation, cell height (1920-180)/8 = 217. So seven
        // day columns fill the width beside the left column and eight rows fill the height below
        // the header; later days and hours are reached by scrolling.
        leftFirstWidth = (int) (screenWidth / 9.0 * (4.0 / 3));
        leftFirstHeight = (int) (screenHeight / 8.0 * 0.75);
        defaultItemWidth = (int) ((screenWidth - leftFirstWidth) / 7.0);
        defaultItemHeight = (int) ((screenHeight - leftFirstHeight) / 8.0);
        FileLogger.debugToFile(TAG, "mScreenWidth=" + screenWidth + "-->mScreenHeight=" + screenHeight + "-->mLeftFirstWidth=" + leftFirstWidth + "-->mLeftFirstHeight=" + leftFirstHeight
            + "-->mDefaultItemWidth=" + defaultItemWidth + "-->mDefaultItemHeight=" + defaultItemHeight);

        // This must run before the header text and the column and row builders, which all read
        // year, month and maxDays.
        calculateCalendar();

        FileLogger.debugToFile(TAG, "setYearMonthTextView");
        // month is zero-based, so month index 2 is shown as "03" followed by the month character.
        String yearMonth = year + "-" + formatTwoDigits(month + 1) + "月";
        yearMonthText.setText(yearMonth);

        FileLogger.debugToFile(TAG, "addView");
        firstCell.setWidth(leftFirstWidth);
        firstCell.setHeight(leftFirstHeight);
        firstCell.setLineSpacing(0.0f, 1.2f);
        firstCell.setGravity(Gravity.CENTER);
        firstCell.setBackgroundResource(R.drawable.schedule_left_first_bg);
        firstCell.setTextColor(Color.WHITE);
        // The corner cell shows the padded month number above the month character, on two lines.
        String firstCellText = formatTwoDigits(month + 1) + "\n月";
        firstCell.setText(firstCellText);

        // Each builder clears its container first, so a rebuild after a month change replaces the
        // old views instead of appending to them.
        addLeftColumn();

        addCourseColumns();

        addTitleRow();

        // The request key is not zero-padded: month index 2 gives the year followed by "-3",
        // unlike the "03" shown on screen.
        yearMonth = year + "-" + (month + 1);
        FileLogger.debugToFile(TAG, "yearMonth = " + yearMonth);
        RequestManager requestManager = RequestManager.getInstance(this);
        // One ScheduleCallback is reused across rebuilds. Each month change issues a new request
        // whose id is registered with addRequestId.
        if (queryCallback == null) {
            queryCallback = new ScheduleCallback(this, this);
        }
        queryId = requestManager.loadSchedule(queryCallback, yearMonth);
        addRequestId(queryId);
    }

    static void showCourses(ScheduleActivity activity) {
        FileLogger.debugToFile(TAG, "showCourses");
        // courses may still be null before any schedule data is set; then nothing is read.
        if (activity.courses != null) {
            int size = activity.courses.size();
            for (int i = 0; i < size; i++) {
                activity.courses.get(i);
            }
        }
    }

    /**
     * 顶部标题格，显示日期和星期
     */
    static View createTitleCell(ScheduleActivity activity, int index) {
        // Header cell one day column wide and the header height tall. Index -1 yields a blank
        // cell; any other index must lie within dayNumbers and weekdays. Index 0 shows "01" above
        // the weekday of the month's first day.
        TextView view = new TextView(activity);
        view.setWidth(activity.defaultItemWidth);
        view.setHeight(activity.leftFirstHeight);
        view.setLineSpacing(0.0f, 1.2f);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.schedule_right_title_bg);
        view.setTextColor(Color.WHITE);
        if (index != -1) {
            view.setText(formatTwoDigits(((Integer) activity.dayNumbers.get(index)).intValue()) + "\n" + (String) activity.weekdays.get(index));
        }
        return view;
    }

    private void calculateCalendar() {
        FileLogger.debugToFile(TAG, "calculateTime");
        // Starts from the current date and moves by monthOffset months. Calendar.add clamps the
        // day to the target month's length, so day is today's day number or that month's last day.
        Calendar calendar = Calendar.getInstance();
        if (monthOffset != 0) {
            calendar.add(Calendar.MONTH, monthOffset);
        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The lists are reused across rebuilds and cleared, so a shorter month does not keep stale
        // trailing days.
        if (dayNumbers == null) {
            dayNumbers = new ArrayList();
        } else {
            dayNumbers.clear();
        }
        if (weekdays == null) {
            weekdays = new ArrayList();
        } else {
            weekdays.clear();
        }
        for (int i = 0; i < maxDays; i++) {
            // Moving the calendar to each day in turn gives that day's weekday. A 30-day month
            // adds day numbers 1 to 30 and 30 weekday labels.
            calendar.set(Calendar.DATE, i + 1);
            dayNumbers.add(i, i + 1);
            String weekday = "";
            // Maps each of Calendar's seven DAY_OF_WEEK constants to a short Chinese weekday
            // label. Every possible value has a case, so the empty initial label is always
            // replaced.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    weekday = "周日";
                    break;
                case Calendar.MONDAY:
                    weekday = "周一";
                    break;
                case Calendar.TUESDAY:
                    weekday = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    weekday = "周三";
                    break;
                case Calendar.THURSDAY:
                    weekday = "周四";
                    break;
                case Calendar.FRIDAY:
                    weekday = "周五";
                    break;
                case Calendar.SATURDAY:
                    weekday = "周六";
                    break;
            }
            weekdays.add(i, weekday);
        }
        FileLogger.debugToFile(TAG, "mYear=" + year + "-->mMonth=" + month + "-->mDay=" + day + "-->mCurrMonthDays=" + maxDays);
    }

    private void addLeftColumn() {
        FileLogger.debugToFile(TAG, "addLeftLayout");
        leftColumn.removeAllViews();
        // Hours 7 through 23 give 17 rows, matching the 17 cells queued for each day column. Each
        // addition is posted to the column's message queue, so the views appear after buildTable
        // returns, in hour order.
        for (int i = 7; i < 24; i++) {
            leftColumn.post(new ScheduleAddViewTask(this, i));
        }
    }

    /**
     * 课程格，可点击
     */
    static View createCourseCell(ScheduleActivity activity) {
        // One grid slot, as wide as a header cell and as tall as an hour row. It is made
        // clickable, but no listener is set here.
        TextView view = new TextView(activity);
        view.setWidth(activity.defaultItemWidth);
        view.setHeight(activity.defaultItemHeight);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.schedule_right_default_bg);
        view.setTextColor(activity.getResources().getColor(R.color.text_black));
        view.setClickable(true);
        return view;
    }

    void addCourseColumns() {
        courseGrid.removeAllViews();
        // Each day gets its own vertical column, placed inside the RelativeLayout by a left margin
        // of i times the cell width. With 131-pixel cells, i = 2 starts at 262 pixels.
        for (int i = 0; i < maxDays; i++) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(i * defaultItemWidth, 0, 0, 0);
            courseGrid.addView(layout, params);
            // 17 rows per day match the 17 hours built in addLeftColumn.
            for (int j = 0; j < 17; j++) {
                layout.post(new ScheduleAddLayoutTask(this, layout));
            }
        }
    }

    private void addTitleRow() {
        titleRow.removeAllViews();
        // One LayoutParams instance is shared by every header task, so all header cells get the
        // same width and height.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(defaultItemWidth, leftFirstHeight);
        for (int i = 0; i < maxDays; i++) {
            titleRow.post(new ScheduleAddParamsTask(this, i, linearLayoutParams));
        }
    }

    /**
     * DecimalFormat "00" pads to at least two digits: 7 gives "07", 12 stays "12", and 123 keeps
     * all three digits.
     */
    static String formatTwoDigits(int value) {
        DecimalFormat format = new DecimalFormat("00");
        return format.format(value);
    }

    @Override
    public final void onScrollChanged(HScrollView view, int x, int y) {
        // Whichever scroller moved drives the other to the same offset, so the day header stays
        // above its columns.
        if (view == rightScroll) {
            titleScroll.scrollTo(x, y);
        } else if (view == titleScroll) {
            rightScroll.scrollTo(x, y);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Prev and next each shift by one month and rebuild the whole table, which also sends a
        // new schedule request.
        if (id == R.id.tv_before_month) {
            monthOffset--;
            buildTable();
        } else if (id == R.id.tv_next_month) {
            monthOffset++;
            buildTable();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_schedule);
        prevMonthButton = (TextView) findViewById(R.id.tv_before_month);
        yearMonthText = (TextView) findViewById(R.id.tv_year_month);
        nextMonthButton = (TextView) findViewById(R.id.tv_next_month);
        firstCell = (TextView) findViewById(R.id.tv_left_first);
        leftColumn = (LinearLayout) findViewById(R.id.layout_left);
        courseGrid = (RelativeLayout) findViewById(R.id.layout_course);
        titleRow = (LinearLayout) findViewById(R.id.layout_right_title);
        rightScroll = (HScrollView) findViewById(R.id.hs_right);
        titleScroll = (HScrollView) findViewById(R.id.hs_right_title);
        prevMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);

        // Both scrollers report to this activity so that onScrollChanged can keep them in step.
        rightScroll.setScrollListener(this);
        titleScroll.setScrollListener(this);
        // All views must be looked up before buildTable, which writes into them.
        buildTable();
    }

}
