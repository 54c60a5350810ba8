/*
 * Registers or logs in a user through JsonApiRequest. The factory overload fixes the type, doWork
 * sends register or login with the given credentials, and handleJson reads the data object left
 * after the base class's ret and error_no checks. Registration posts data.error_info as 257, while
 * login reads user_type and the first resultList entry and posts 513 or 514.
 */
package com.peldatro.fulado.api2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import com.a.a.task.TaskExecutor;
import com.peldatro.fulado.api.ServiceApi;
import com.peldatro.fulado.model.CustomerDetail;
import com.peldatro.fulado.model.Placeholder;

/**
 * Type 1 registers and type 2 logs in. Both use the password and phone passed in, not the
 * AppSession account.
 */
public final class UserTypeRequest extends JsonApiRequest {
	
	private String password;
	
	private String phone;
	
	private String verifyCode;
	
	private Context context;

	private UserTypeRequest(int type, TaskExecutor executor) {
		
		super(type, executor);
	}
	
	public static UserTypeRequest create(Context context, TaskExecutor executor, String password, String phone) {
		
		UserTypeRequest result = new UserTypeRequest(1, executor);
		result.context = context;
		result.password = password;
		result.phone = phone;
		return result;
	}
	
	/**
	 * The five-argument overload is the login (type 2) and the only one that sets verifyCode; the
	 * four-argument one is registration (type 1).
	 */
	public static UserTypeRequest create(Context context, TaskExecutor executor, String password, String phone, String verifyCode) {
		
		UserTypeRequest result = new UserTypeRequest(2, executor);
		result.context = context;
		result.password = password;
		result.phone = phone;
		result.verifyCode = verifyCode;
		return result;
	}

	@Override
	protected final boolean handleJson(JSONObject json) {
		
		switch(getType()) {

		case 1:
			String result = json.optString("error_info");
			notifyMessage(257, result);
			break;

		case 2:
			try {
				
				// optString returns an empty string for a missing user_type, so the equals calls
				// below never see null.
				String userType = json.optString("user_type");
				JSONArray jsonarray = json.optJSONArray("resultList");
				// An empty or missing list fails with code 6 before user_type is checked, even for
				// type "1", which does not use the entry's contents.
				if(jsonarray != null && jsonarray.length() > 0) {

					JSONObject item = jsonarray.getJSONObject(0);
					if(userType.equals("0")) {
						
						CustomerDetail customerDetail = new CustomerDetail();
						customerDetail.fromJson(item);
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
			performRequest(ServiceApi.register(password, phone));
			break;

		case 2:
			performRequest(ServiceApi.login(password, phone, verifyCode));
			break;
		}
	}
}
