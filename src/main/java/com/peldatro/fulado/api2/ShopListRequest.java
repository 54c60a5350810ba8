/*
 * Submits a teacher comment or fetches the teacher list through JsonApiRequest. The factory
 * overload fixes the type and its inputs, doWork picks the ServiceApi call, and handleJson
 * receives "data" only after the base class has seen ret 200 and error_no "0". A comment result
 * posts data.error_info as message 1793, and the list posts MemberInfo objects as 2817.
 */
package com.peldatro.fulado.api2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.a.a.task.TaskExecutor;
import com.peldatro.fulado.api.ServiceApi;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.MemberInfo;

/**
 * Type 7 submits a comment with teacher id, score and content. Type 11 fetches the teacher list.
 * Both take the account from AppSession when created, not when sent.
 */
public final class ShopListRequest extends JsonApiRequest {
	
	private String account;
	
	private String teacherId;
	
	private float score;
	
	private String content;

	private ShopListRequest(int type, TaskExecutor executor) {
		
		super(type, executor);
	}
	
	public static ShopListRequest create(TaskExecutor executor) {
		
		ShopListRequest result = new ShopListRequest(11, executor);
		result.account = AppSession.getInstance().getAccount();
		return result;
	}
	
	/**
	 * The overload with comment arguments builds type 7; the one without them builds type 11 and
	 * leaves teacherId and content null and score 0.
	 */
	public static ShopListRequest create(TaskExecutor executor,
			String teacherId, float score, String content) {
		
		ShopListRequest result = new ShopListRequest(7, executor);
		result.teacherId = teacherId;
		result.score = score;
		result.content = content;
		result.account = AppSession.getInstance().getAccount();
		return result;
	}

	@Override
	protected final boolean handleJson(JSONObject json) {
		
		switch(getType()) {

		case 7:
			try {
				
				// On success the server's error_info text is passed on as the message body, and it
				// is empty if the key is missing.
				String item = json.optString("error_info");
				notifyMessage(1793, item);
			} catch(Exception e) {
				
				e.printStackTrace();
				failWithMessage(1, e.toString());
			}
			break;

		case 11:
			List<MemberInfo> list = new ArrayList<MemberInfo>();
			try {
				
				JSONArray resultList = json.optJSONArray("resultList");
				if(resultList != null) {

					for(int i = 0; i < resultList.length(); i++) {

						JSONObject item = resultList.getJSONObject(i);
						MemberInfo info = new MemberInfo();
						info.fromJson(item);
						list.add(info);
					}
					notifyMessage(2817, list);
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

		case 7:
			// Score comes before teacherId here, unlike in the factory's parameters.
			performRequest(ServiceApi.submitComment(account, score, teacherId, content));
			break;

		case 11:
			performRequest(ServiceApi.getTeacherList(account));
			break;
		}
	}
}
