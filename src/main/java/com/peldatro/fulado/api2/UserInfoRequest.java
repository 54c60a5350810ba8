/*
 * Sends user feedback through JsonApiRequest, whose handleBody checks ret and error_no before
 * handleJson runs, while doWork builds the submitFeedback call from the fields set by create.
 */
package com.peldatro.fulado.api2;

import org.json.JSONObject;

import com.a.a.task.TaskExecutor;
import com.peldatro.fulado.api.ServiceApi;
import com.peldatro.fulado.config.AppSession;

/**
 * Type 6 submits the feedback content, using the account captured at creation. Success forwards
 * data.error_info as message 1537.
 */
public final class UserInfoRequest extends JsonApiRequest {
	
	private String account;
	
	private String content;

	private UserInfoRequest(TaskExecutor executor) {
		
		super(6, executor);
	}
	
	public static UserInfoRequest create(TaskExecutor executor, String content) {
		
		UserInfoRequest result = new UserInfoRequest(executor);
		result.content = content;
		result.account = AppSession.getInstance().getAccount();
		return result;
	}

	@Override
	protected final boolean handleJson(JSONObject json) {
		
		switch(getType()) {

		case 6:
			try {
				
				// optString gives an empty string when error_info is absent, so message 1537
				// always carries a non-null String; failures surface earlier through the base
				// class codes 4, 5 or 6.
				String item = json.optString("error_info");
				notifyMessage(1537, item);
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

		case 6:
			performRequest(ServiceApi.submitFeedback(account, content));
			break;
		}
	}
}
