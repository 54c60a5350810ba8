package com.peldatro.fulado.api2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.a.a.task.TaskExecutor;
import com.peldatro.fulado.api.ServiceApi;
import com.peldatro.fulado.model.CustomerDetail;
import com.peldatro.fulado.model.Placeholder;

/**
 * Type 1 registers and type 2 logs in. Both use the userId and token passed in, not the AppSession
 * account.
 */
public final class UserTypeRequest extends JsonApiRequest {
	
	private String userId;
	
	private String token;
	
	private String extra;
	
	private Context context;

	private UserTypeRequest(int i, TaskExecutor taskexecutor) {
		
		super(i, taskexecutor);
	}
	
	public static UserTypeRequest create(Context context, TaskExecutor taskexecutor, String userId, String token) {
		
		UserTypeRequest result = new UserTypeRequest(1, taskexecutor);
		result.context = context;
		result.userId = userId;
		result.token = token;
		return result;
	}
	
	public static UserTypeRequest create(Context context, TaskExecutor taskexecutor, String userId, String token, String extra) {
		
		UserTypeRequest result = new UserTypeRequest(2, taskexecutor);
		result.context = context;
		result.userId = userId;
		result.token = token;
		result.extra = extra;
		return result;
	}

	@Override
	protected final boolean handleJson(JSONObject json) {
		
		switch(getType()) {

		case 1:
			// Registration success only forwards data.error_info, as message 257.
			String result = json.optString("error_info");
			notifyMessage(257, result);
			break;

		case 2:
			try {
				
				String userType = json.optString("user_type");
				JSONArray jsonarray = json.optJSONArray("resultList");
				// Only the first resultList entry is used. A missing or empty list fails with 6
				// whatever user_type says.
				if(jsonarray != null && jsonarray.length() > 0) {

					JSONObject json1 = jsonarray.getJSONObject(0);
					// "0" parses a CustomerDetail (513). "1" sends an empty Placeholder (514)
					// without reading the entry. Any other value notifies nothing.
					if(userType.equals("0")) {
						
						CustomerDetail customerDetail = new CustomerDetail();
						customerDetail.fromJson(json1);
						notifyMessage(513, customerDetail);
					} else if(userType.equals("1")) {

						Placeholder placeholder = new Placeholder();
						notifyMessage(514, placeholder);
					}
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

		case 1:
			ServiceApi.getInstance();
			performRequest(ServiceApi.register(userId, token));
			break;

		case 2:
			ServiceApi.getInstance();
			performRequest(ServiceApi.login(userId, token, extra));
			break;
		}
	}
}
