package com.peldatro.fulado.model;

import org.json.JSONObject;

/**
 * 客户信息。
 */
public final class CustomerInfo {
	private String key;
	private String name;
	private String signInTime;
	private String remark;
	private String note;

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	/**
	 * Only name and signInTime come from JSON. key, remark and note are set only by their setters
	 * and keep their values across fromJson.
	 */
	public final void fromJson(JSONObject jsonObject) {
		name = jsonObject.optString("kehuname");
		signInTime = jsonObject.optString("signin_time");
	}

	public final String getName() {
		return name;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getSignInTime() {
		return signInTime;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getRemark() {
		return remark;
	}

	public final String getNote() {
		return note;
	}
}
