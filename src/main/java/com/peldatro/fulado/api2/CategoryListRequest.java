/*
 * Fetches recharge history for the account read from AppSession at creation. doWork sends the
 * request, and the base JsonApiRequest hands the unwrapped "data" object to handleJson, which
 * turns each resultList entry into a PaymentRecord and posts the list as message 1025. A missing
 * resultList fails with code 6, and any exception while parsing fails with code 1.
 */
package com.peldatro.fulado.api2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.a.a.task.TaskExecutor;
import com.peldatro.fulado.api.ServiceApi;
import com.peldatro.fulado.config.AppSession;
import com.peldatro.fulado.model.PaymentRecord;

public final class CategoryListRequest extends JsonApiRequest {
	
	private String account;

	private CategoryListRequest(TaskExecutor executor) {
		
		super(4, executor);
	}
	
	public static CategoryListRequest create(TaskExecutor executor) {
		
		CategoryListRequest result = new CategoryListRequest(executor);
		// The account is read once here, so a later change to the session does not affect this
		// request.
		result.account = AppSession.getInstance().getAccount();
		return result;
	}

	@Override
	protected final boolean handleJson(JSONObject json) {
		
		switch(getType()) {

		case 4:
			List<PaymentRecord> list = new ArrayList<PaymentRecord>();
			try {
				
				JSONArray resultList = json.optJSONArray("resultList");
				if(resultList != null) {

					for(int i = 0; i < resultList.length(); i++) {

						JSONObject item = resultList.getJSONObject(i);
						PaymentRecord record = new PaymentRecord();
						record.fromJson(item);
						list.add(record);
					}
					notifyMessage(1025, list);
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

		case 4:
			performRequest(ServiceApi.getRechargeHistory(account));
			break;
		}
	}
}
