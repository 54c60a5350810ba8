package com.peldatro.fulado.api2;

import org.json.JSONObject;

import com.a.a.task.TaskExecutor;
import com.peldatro.fulado.api.ServiceApi;
import com.peldatro.fulado.config.AppSession;

/**
 * Type 6 submits feedback for productId, using the account captured at creation. Success forwards
 * data.error_info as message 1537.
 */
public final class UserInfoRequest extends JsonApiRequest {
	
	private String userToken;
	
	private String productId;

	private UserInfoRequest(TaskExecutor taskexecutor) {
		
		super(6, taskexecutor);
	}
	
	public static UserInfoRequest create(TaskExecutor taskexecutor, String productId) {
		
		UserInfoRequest result = new UserInfoRequest(taskexecutor);
		result.productId = productId;
		result.userToken = AppSession.getInstance().getAccount();
		return result;
	}

	@Override
	protected final boolean handleJson(JSONObject json) {
		
		switch(getType()) {

		case 6:
			try {
				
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
			ServiceApi.getInstance();
			performRequest(ServiceApi.submitFeedback(userToken, productId));
			break;
		}
	}
}
