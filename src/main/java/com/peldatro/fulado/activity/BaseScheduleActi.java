/*
 * Builds a month grid of courses, with one column per day of the month and one row per hourly slot
 * from 07:00 to 21:00, and then asks the server for that month's schedule. monthOffset counts
 * months away from the current one; the previous and next buttons change it and call
 * refreshSchedule, which rebuilds the column labels, the weekend column list and an empty cell
 * grid, then sends a new request whose id is registered for cancelling. onIndexChanged looks up
 * scheduleItems by row and opens CourseDetailActi with that item's id.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.a.a.task.TaskHandler;
import com.peldatro.fulado.R;
import com.peldatro.fulado.config.RequestManager;
import com.peldatro.fulado.model.ScheduleItem;
import com.peldatro.fulado.util.ActivityNavigator;
import com.peldatro.fulado.util.FileLogger;
import com.peldatro.fulado.view.scrolltable.ScrollTableView;
import com.peldatro.fulado.view.scrolltable.SelectionListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 排课表页面
 * 
 */
public class BaseScheduleActi extends BaseActivity implements SelectionListener {

	/** 排课表view */
	ScrollTableView scrollTableView;
	/** 上一月view */
	private TextView previousMonthView;
	/** 年／月view */
	private TextView yearMonthView;
	/** 下一月view */
	private TextView nextMonthView;

	/** 排课列表 */
	List scheduleItems = new ArrayList();
	/** 月间切换用的偏移量 */
	private int monthOffset = 0;
	/** 年 */
	private int year;
	/** 月 */
	private int month;
	/** 日 */
	private int day;
	/** 当月总天数 */
	private int daysInMonth;
	/** 时间模板数据 */
	private List timeSlots;
	/** 天 */
	private List dates;
	/** 周末下标 */
	private ArrayList weekendIndexes;

	/**
	 * Created once and reused for every month's request.
	 */
	private TaskHandler taskHandler;
	int requestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		previousMonthView = (TextView) findViewById(R.id.tv_before_month);
		yearMonthView = (TextView) findViewById(R.id.tv_year_month);
		nextMonthView = (TextView) findViewById(R.id.tv_next_month);
		scrollTableView = (ScrollTableView) findViewById(R.id.scroll_table_view);
		scrollTableView.setListener(this);

		previousMonthView.setOnClickListener(this);
		nextMonthView.setOnClickListener(this);

		// The first load shows the current month because monthOffset starts at 0.
		refreshSchedule();
	}

	@Override
	public void onClick(View view) {
		// Lets the base class handle the back area and the reload button first.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_before_month:
				monthOffset--;
				refreshSchedule();
				break;
			case R.id.tv_next_month:
				monthOffset++;
				refreshSchedule();
				break;
		}
	}

	private void refreshSchedule() {
		FileLogger.debugToFile(TAG, "calculateTime");
		// Built once: i runs from 7 to 21, giving 15 slots, "07:00" through "21:00".
		if (timeSlots == null) {
			// 计算时间段
			timeSlots = new ArrayList();
			for (int i = 7; i < 22; i++) {
				String temp = formatTwoDigits(i) + ":00";
				timeSlots.add(temp);
			}
		}
		Calendar c = Calendar.getInstance();
		if (monthOffset != 0) {
			c.add(Calendar.MONTH, monthOffset);
		}
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		// Calendar.add clamps the day to the target month's length, so day 31 moved back one month
		// into a 30-day month becomes 30; day is only used for logging.
		day = c.get(Calendar.DAY_OF_MONTH);
		// The real length of the target month, for example 28 or 29 for February, which sets the
		// column count.
		daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (dates == null) {
			dates = new ArrayList();
		} else {
			dates.clear();
		}
		if (weekendIndexes == null) {
			weekendIndexes = new ArrayList();
		} else {
			weekendIndexes.clear();
		}
		for (int i = 0; i < daysInMonth; i++) {
			// Moves through the month one day at a time.
			c.set(Calendar.DAY_OF_MONTH, i + 1);
			String date = formatTwoDigits(i + 1);
			// DAY_OF_WEEK gets a value for day i + 1, set on the line above.
			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			String week;
			if (dayOfWeek == Calendar.SUNDAY) {
				week = "周日";
			} else if (dayOfWeek == Calendar.MONDAY) {
				week = "周一";
			} else if (dayOfWeek == Calendar.TUESDAY) {
				week = "周二";
			} else if (dayOfWeek == Calendar.WEDNESDAY) {
				week = "周三";
			} else if (dayOfWeek == Calendar.THURSDAY) {
				week = "周四";
			} else if (dayOfWeek == Calendar.FRIDAY) {
				week = "周五";
			} else if (dayOfWeek == Calendar.SATURDAY) {
				week = "周六";
			} else {
				week = "";
			}
			// A label such as "05(周三)", made from the two-digit day and the weekday.
			dates.add(date + "(" + week + ")");
			// 星期六为7，星期日为1
			if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
				// Zero-based column index: if the 1st is a Saturday, columns 0 and 1 are added.
				weekendIndexes.add(i);
			}
		}
		FileLogger.debugToFile(TAG, "mYear=" + year + "-->mMonth=" + month + "-->mDay=" + day + "-->mCurrMonthDays=" + daysInMonth);

		FileLogger.debugToFile(TAG, "setYearMonthTextView");
		// 设置当前年月
		String currentYearMonth = year + "-" + formatTwoDigits((month + 1)) + "月";
		yearMonthView.setText(currentYearMonth);
		scrollTableView.setMonth(formatTwoDigits((month + 1)));
		// The grid has timeSlots.size() rows (15) and dates.size() columns, each cell an empty
		// string.
		scrollTableView.setTableData(dates, timeSlots, createCellGrid(timeSlots.size(), dates.size()), weekendIndexes);

		// The month is not padded here, so March is sent as "-3", unlike the "03" shown in the
		// title.
		String yearMonth = year + "-" + (month + 1);
		FileLogger.debugToFile(TAG, "yearMonth = " + yearMonth);
		RequestManager rm = RequestManager.getInstance(this);
		if (taskHandler == null) {
			taskHandler = new BaseScheduleCallback(this, this);
		}
		requestId = rm.loadSchedule(taskHandler, yearMonth);
		addRequestId(requestId);
		// Every month switch sends a new request. Its id joins the list that onDestroy cancels.
		showSavingDialog(R.string.schedule_query_ing);
	}

	/**
	 * Returns a list of rows, each row a list of empty strings, sized rows by columns.
	 */
	private static ArrayList createCellGrid(int rows, int columns) {
		ArrayList cellList = new ArrayList();
		for (int i = 0; i < rows; i++) {
			ArrayList rowList = new ArrayList();
			for (int j = 0; j < columns; j++) {
				rowList.add("");
			}
			cellList.add(rowList);
		}
		return cellList;
	}

	/** 数字等于或小于9前面补0 */
	private static String formatTwoDigits(int number) {
		// Pads to at least two digits: 7 gives "07", 12 stays "12", 123 stays "123".
		return new DecimalFormat("00").format(number);
	}

	@Override
	public final void onIndexChanged(int rowIndex) {
		FileLogger.debugToFile(TAG, "index=" + rowIndex);
		// Rows past the end of scheduleItems are ignored, so selections do nothing while the list
		// is empty.
		if (rowIndex < scheduleItems.size()) {
			String id = ((ScheduleItem) scheduleItems.get(rowIndex)).getId();
			// An id that is empty or the literal text "null" gets a toast instead of opening the
			// detail page.
			if (TextUtils.isEmpty(id) || "null".equals(id)) {
				showToastRes(R.string.paike_id_empty);
			} else {
				Bundle extras = new Bundle();
				extras.putString("id", id);
				ActivityNavigator.startActivityWithSlide(this, CourseDetailActi.class, extras);
			}
		}
	}

}
