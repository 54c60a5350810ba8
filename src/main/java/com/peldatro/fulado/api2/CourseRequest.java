/*
 * Loads a month's schedule or one course's detail through the JsonApiRequest pipeline. A factory
 * fixes the type and its id, doWork picks the ServiceApi call by type, and handleJson parses the
 * unwrapped "data" into model objects and posts them. Each message id equals the type times 256
 * plus one, for example 8 × 256 + 1 = 2049.
 */
package com.peldatro.fulado.api2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.a.a.task.TaskExecutor;
import com.peldatro.fulado.api.ServiceApi;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.CustomerInfo;
import com.peldatro.fulado.model.ScheduleItem;

/**
 * Type 8 lists the schedule for a month, and type 9 loads one course detail. Each factory sets
 * only the id its type uses, plus the account captured at creation.
 */
public final class CourseRequest extends JsonApiRequest {
	
	private String scheduleId;
	
	private String yearMonth;
	
	private String account;

	private CourseRequest(int type, TaskExecutor executor) {
		
		super(type, executor);
	}
	
	public static CourseRequest newListRequest(TaskExecutor executor, String yearMonth) {
		
		CourseRequest result = new CourseRequest(8, executor);
		result.yearMonth = yearMonth;
		result.account = AppSession.getInstance().getAccount();
		return result;
	}

	public static CourseRequest newDetailRequest(TaskExecutor executor, String scheduleId) {
		
		CourseRequest result = new CourseRequest(9, executor);
		result.scheduleId = scheduleId;
		result.account = AppSession.getInstance().getAccount();
		return result;
	}
	
	@Override
	protected final boolean handleJson(JSONObject json) {
		
		switch(getType()) {

		case 8:
			try {
				
				JSONArray jsonarray = json.optJSONArray("resultList");
				if(jsonarray != null) {

					List<ScheduleItem> scheduleList = new ArrayList<ScheduleItem>();
					int len = jsonarray.length();
					for(int i = 0; i < len; i++) {
						
						JSONObject item = jsonarray.getJSONObject(i);
						ScheduleItem schedule = new ScheduleItem();
						schedule.fromJson(item);
						scheduleList.add(schedule);
					}
					// An empty resultList still posts an empty list; only a missing array fails
					// with code 6.
					notifyMessage(2049, scheduleList);
				} else {

					failWithMessage(6, "resultList is null");
				}
			} catch(Exception e) {
				
				e.printStackTrace();
				failWithMessage(1, e.toString());
			}
			break;

		case 9:
			try {
				
				// teacher, start_time and name sit at the top level of data, not in the list
				// entry, and optString gives an empty string when a key is missing.
				String teacher = json.optString("teacher");
				String startTime = json.optString("start_time");
				String name = json.optString("name");
				JSONArray jsonarray = json.optJSONArray("resultList");
				// Unlike type 8, an empty array also fails here, because only the first entry is
				// read and any further entries are ignored.
				if(jsonarray != null && jsonarray.length() > 0) {

					JSONObject item = jsonarray.getJSONObject(0);
					CustomerInfo info = new CustomerInfo();
					info.fromJson(item);
					info.setTeacher(teacher);
					info.setStartTime(startTime);
					info.setCourseName(name);
					notifyMessage(2305, info);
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
		
		// Fields unused by the current type stay null, such as scheduleId for type 8, so each
		// branch reads only what its own factory set.
		switch(getType()) {

		case 8:
			performRequest(ServiceApi.getSchedule(account, yearMonth));
			break;

		case 9:
			performRequest(ServiceApi.getCourseDetail(account, scheduleId));
			break;
		}
	}
}
