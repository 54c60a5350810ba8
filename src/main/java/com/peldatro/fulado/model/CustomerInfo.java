package com.peldatro.fulado.model;

import org.json.JSONObject;

/**
 * 客户信息。
 */
public final class CustomerInfo {
	private String courseName;
	private String name;
	private String signInTime;
	private String teacher;
	private String startTime;

	public final String getCourseName() {
		return courseName;
	}

	public final void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	/**
	 * Only name and signInTime come from JSON. courseName, teacher and startTime are set only by
	 * their setters and keep their values across fromJson.
	 */
	public final void fromJson(JSONObject jsonObject) {
		name = jsonObject.optString("kehuname");
		signInTime = jsonObject.optString("signin_time");
	}

	public final String getName() {
		return name;
	}

	public final void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public final String getSignInTime() {
		return signInTime;
	}

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final String getTeacher() {
		return teacher;
	}

	public final String getStartTime() {
		return startTime;
	}
}
