/*
 * Holds one customer's fields, which fromJson reads from a JSON object and the getters hand out.
 * An empty address is replaced by a fallback text, and the VIP tier is derived from the score.
 */
package com.peldatro.fulado.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 客户信息。
 */
public final class CustomerDetail {
	private String name;
	private String phone;
	private String address;
	private String department;
	private String score;
	private String vipLevel;

	/**
	 * 获取客户名称。
	 */
	public final String getName() {
		return name;
	}

	/**
	 * 根据 JSON 格式设置对象。
	 */
	public final void fromJson(JSONObject jsonObject) {
		name = jsonObject.optString("kehuname");
		phone = jsonObject.optString("kehutel");
		address = jsonObject.optString("kehuaddress");
		department = jsonObject.optString("DEPT_NAME");
		score = jsonObject.optString("score");
	}

	/**
	 * 获取客户联系电话。
	 */
	public final String getPhone() {
		return phone;
	}

	/**
	 * 获取客户地址。
	 */
	public final String getAddress() {
		if (TextUtils.isEmpty(address)) {
			return "未知";
		} else {
			return address;
		}
	}

	/**
	 * 获取所在部门。
	 */
	public final String getDepartment() {
		return department;
	}

	/**
	 * 获取客户积分。
	 */
	public final String getScore() {
		return score;
	}

	/**
	 * 获取 VIP 等级。
	 */
	public final String getVipLevel() {
		// A score that fails to parse, including an empty one, counts as 0 and so gives VIP1. The
		// bands are inclusive: 100 is VIP1, 101 is VIP2 and 80001 is VIP6. A negative score or one
		// above 80001 falls through to vipLevel, which fromJson never sets.
		int myScore = 0;
		try {
			myScore = Integer.parseInt(score);
		} catch(Exception e) {
			e.printStackTrace();
		}
		if (myScore >= 0 && myScore <= 100) {
			return "VIP1";
		} else if (myScore >= 101 && myScore <= 500) {
			return "VIP2";
		} else if (myScore >= 501 && myScore <= 2000) {
			return "VIP3";
		} else if (myScore >= 2001 && myScore <= 5000) {
			return "VIP4";
		} else if (myScore >= 5001 && myScore <= 15000) {
			return "VIP5";
		} else if (myScore >= 15001 && myScore <= 80001) {
			return "VIP6";
		}
		return vipLevel;
	}
}
