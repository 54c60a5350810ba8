/*
 * Holds one member record read from JSON by fromJson. The getters return the values from the last
 * fromJson, except that an empty or "null" operator becomes 未知 and an empty or "null" score
 * becomes 0.
 */
package com.peldatro.fulado.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 会员信息。
 */
public final class MemberInfo {
	private String signInTime;
	private String sysUser;
	private String score;
	private String id;
	private String content;
	private boolean hasScore;

	public final String getSignInTime() {
		return signInTime;
	}

	public final void fromJson(JSONObject jsonObject) {
		signInTime = jsonObject.optString("signin_time");
		sysUser = jsonObject.optString("sysuser");
		score = jsonObject.optString("score");
		id = jsonObject.optString("id");
		content = jsonObject.optString("content");
		// hasScore is computed once here with the same test that getScore uses, so a caller can
		// tell a real 0 from a missing score.
		if (!TextUtils.isEmpty(score) && !"null".equals(score)) {
			hasScore = true;
		} else {
			hasScore = false;
		}
	}

	public final String getSysUser() {
		if (TextUtils.isEmpty(sysUser) || "null".equals(sysUser)) {
			return "未知";
		} else {
			return sysUser;
		}
	}

	public final boolean hasScore() {
		return hasScore;
	}

	public final String getScore() {
		if (TextUtils.isEmpty(score) || "null".equals(score)) {
			return "0";
		}
		return score;
	}

	public final String getContent() {
		return content;
	}

	public final String getId() {
		return id;
	}
}
