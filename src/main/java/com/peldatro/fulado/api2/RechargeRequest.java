/*
 * Fetches the account's remaining courses and recharge totals. The factory captures the AppSession
 * account, doWork sends getLeftCourseList, and handleJson, fed the unwrapped "data" by
 * JsonApiRequest, parses resultList into CourseItem objects and posts them with the totals as
 * message 1281. A missing resultList fails with code 6, and any parsing exception fails with code
 * 1.
 */
package com.peldatro.fulado.api2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.a.a.task.TaskExecutor;
import com.peldatro.fulado.api.ServiceApi;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.CourseItem;

public final class RechargeRequest extends JsonApiRequest {
	
	private String account;
	
	private Context context;

	private RechargeRequest(TaskExecutor executor) {
		
		super(5, executor);
	}
	
	public static RechargeRequest create(Context context, TaskExecutor executor) {
		
		RechargeRequest result = new RechargeRequest(executor);
		result.context = context;
		result.account = AppSession.getInstance().getAccount();
		return result;
	}

	@Override
	protected final boolean handleJson(JSONObject json) {
		
		switch(getType()) {

		case 5:
			try {
				
				// The map holds three keys named after the JSON fields: the two totals as strings,
				// which are empty when absent, and "resultList" as the parsed List of CourseItem,
				// so receivers must cast each value by its key.
				Map<String, Object> result = new HashMap<String, Object>();
				String totalAmount = json.optString("all_recharge");
				String discount = json.optString("discount_recharge");
				JSONArray jsonarray = json.optJSONArray("resultList");
				if(jsonarray != null) {

					List<CourseItem> courseList = new ArrayList<CourseItem>();
					int len = jsonarray.length();
					JSONObject item;
					for(int i = 0; i < len; i++) {

						item = jsonarray.getJSONObject(i);
						CourseItem info = new CourseItem();
						info.fromJson(item);
						courseList.add(info);
					}
					result.put("all_recharge", totalAmount);
					result.put("discount_recharge", discount);
					result.put("resultList", courseList);
					notifyMessage(1281, result);
				} else {

					failWithMessage(6, "resultList is null");
				}
			} catch(Exception e) {
				
				e.printStackTrace();
				failWithMessage(1, e.toString());
			}
			break;
		}

		return true;
	}
	
	@Override
	protected final void doWork() {
		
		switch(getType()) {

		case 5:
			performRequest(ServiceApi.getLeftCourseList(account));
			break;
		}
	}
}
