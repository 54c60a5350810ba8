/*
 * Reads an evaluation id and a remaining-course count from a JSON object. getLeftCourseCount
 * reports 0 when the count is empty or the text null.
 */
package com.peldatro.fulado.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 评估项目。
 */
public final class EvaluationItem {
	private String evaluationId;
	private String leftCourseCount;

	/**
	 * 获取评估项 Id。
	 * 
	 * @return 评估项 Id
	 */
	public final String getEvaluationId() {
		return evaluationId;
	}

	/**
	 * 根据 JSON 格式填充对象。
	 */
	public final void fromJson(JSONObject jsonObject) {
		evaluationId = jsonObject.optString("pingjia_id");
		leftCourseCount = jsonObject.optString("left_course_count");
	}

	/**
	 * 获取剩课数量。
	 */
	public final String getLeftCourseCount() {
		// optString turns a JSON null into the text "null", so both cases mean that no count was
		// sent.
		if (TextUtils.isEmpty(leftCourseCount) || leftCourseCount.equals("null")) {
			return "0";
		} else {
			return leftCourseCount;
		}
	}
}
