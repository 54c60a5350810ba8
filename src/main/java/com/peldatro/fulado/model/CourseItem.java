package com.peldatro.fulado.model;

import org.json.JSONObject;

/**
 * 课程项目。
 */
public final class CourseItem {
	private String courseId;
	private String name;
	private String count;
	private String price;
	private double total;

	/**
	 * 获取课程名称。
	 * 
	 * @return 课程名称
	 */
	public final String getName() {
		return name;
	}

	/**
	 * 根据 JSON 格式填充对象。
	 * 
	 * @param jsonObject JSON 对象
	 */
	public final void fromJson(JSONObject jsonObject) {
		courseId = jsonObject.optString("course_id");
		name = jsonObject.optString("name");
		count = jsonObject.optString("num");
		price = jsonObject.optString("price");
		// num and price must both be numeric. Otherwise parsing throws and total is not set.
		// Example: price "12.5", num "4" gives 50.0.
		total = Double.parseDouble(price) * Integer.parseInt(count);
	}

	/**
	 * 获取课程数量。
	 * 
	 * @return 课程数量
	 */
	public final String getCount() {
		return count;
	}

	/**
	 * 获取数量小计。
	 * 
	 * @return 数量小计
	 */
	public final double getTotal() {
		return total;
	}
}
