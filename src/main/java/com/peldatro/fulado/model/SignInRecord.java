/*
 * Holds one sign-in entry, which fromJson copies from a JSON object: the sign-in time and a name
 * that the getter describes as the course name.
 */
package com.peldatro.fulado.model;

import org.json.JSONObject;

/**
 * 签到记录。
 */
public final class SignInRecord {
	private String signInTime;
	private String name;

	/**
	 * 获取签到时间。
	 * 
	 * @return 签到时间
	 */
	public final String getSignInTime() {
		return signInTime;
	}

	/**
	 * 根据 JSON 对象填充成员信息。
	 */
	public final void fromJson(JSONObject jsonObject) {
		signInTime = jsonObject.optString("signin_time");
		name = jsonObject.optString("name");
	}

	/**
	 * 获取课程名称。
	 */
	public final String getName() {
		return name;
	}
}
