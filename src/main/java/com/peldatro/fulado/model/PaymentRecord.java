/*
 * Holds one payment record. fromJson copies the time, amount, course count and course name from a
 * JSON object as strings, and optString turns any missing key into an empty string. The getters
 * return these values unchanged.
 */
package com.peldatro.fulado.model;

import org.json.JSONObject;

/**
 * 支付记录。
 */
public final class PaymentRecord {
	private String time;
	private String amount;
	private String count;
	private String courseName;

	/**
	 * 获取付款时间。
	 * 
	 * @return 付款时间
	 */
	public final String getTime() {
		return time;
	}

	/**
	 * 根据 JSON 格式填充对象。
	 */
	public final void fromJson(JSONObject jsonObject) {
		time = jsonObject.optString("mtime");
		amount = jsonObject.optString("amount");
		count = jsonObject.optString("num");
		courseName = jsonObject.optString("course_name");
	}

	/**
	 * 获取消费金额。
	 */
	public final String getAmount() {
		return amount;
	}

	/**
	 * 获取课程数量。
	 */
	public final String getCount() {
		return count;
	}

	/**
	 * 获取课程名称。
	 */
	public final String getCourseName() {
		return courseName;
	}
}
