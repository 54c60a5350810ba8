/*
 * Loads sign-in history or performs a sign-in through JsonApiRequest. The factory overload chosen
 * sets the type, doWork sends the matching ServiceApi call, and handleJson receives the "data"
 * object only after the base class has checked ret and error_no. History becomes a SignInRecord
 * list posted as 769, and a sign-in result is parsed into one EvaluationItem posted as 2561.
 */
package com.peldatro.fulado.api2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.a.a.task.TaskExecutor;
import com.peldatro.fulado.api.ServiceApi;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.EvaluationItem;
import com.peldatro.fulado.model.SignInRecord;

/**
 * Type 3 loads sign-in history, and type 10 signs in at deptId. Both use the account captured at
 * creation.
 */
public final class ItemRequest extends JsonApiRequest {
	
	private String account;

	private String deptId;
	
	private ItemRequest(int type, TaskExecutor executor) {
		
		super(type, executor);
	}
	
	public static ItemRequest create(TaskExecutor executor) {
		
		ItemRequest result = new ItemRequest(3, executor);
		result.account = AppSession.getInstance().getAccount();
		return result;
	}
	
	/**
	 * The overload with deptId makes a type 10 request and the one without it makes type 3, so the
	 * argument list alone chooses the operation.
	 */
	public static ItemRequest create(TaskExecutor executor, String deptId) {
		
		ItemRequest result = new ItemRequest(10, executor);
		result.account = AppSession.getInstance().getAccount();
		result.deptId = deptId;
		return result;
	}

	@Override
	protected final boolean handleJson(JSONObject json) {
		
		switch(getType()) {

		case 3:
			List<SignInRecord> list = new ArrayList<SignInRecord>();
			try {
				
				JSONArray resultList = json.optJSONArray("resultList");
				if(resultList != null) {

					for(int i = 0; i < resultList.length(); i++) {

						JSONObject item = resultList.getJSONObject(i);
						SignInRecord info = new SignInRecord();
						info.fromJson(item);
						list.add(info);
					}
					// An empty array still posts an empty list.
					notifyMessage(769, list);
				} else {

					failWithMessage(6, "resultList is null");
				}
			} catch(Exception e) {
				
				e.printStackTrace();
				failWithMessage(1, e.toString());
			}
			break;

		case 10:
			try {
				
				EvaluationItem evaluation = new EvaluationItem();
				// The whole data object is parsed here, not a resultList entry, so a missing list
				// does not fail this type.
				evaluation.fromJson(json);
				notifyMessage(2561, evaluation);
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

		case 3:
			performRequest(ServiceApi.getSignInHistory(account));
			break;

		case 10:
			performRequest(ServiceApi.signIn(account, deptId));
			break;
		}
	}
}
