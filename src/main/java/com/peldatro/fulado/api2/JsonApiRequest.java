/*
 * Unwraps the common response envelope for every request subclass. HttpTask calls handleBody with
 * the raw bytes, which are decoded as UTF-8 and parsed as JSON. The method then checks "ret" and
 * then "data.error_no", and only when error_no is "0" does it pass the data object to the
 * subclass's handleJson. Each failure goes through failWithMessage with its own code, and the
 * method returns whatever handleJson or failWithMessage returned.
 */
package com.peldatro.fulado.api2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.a.task.HttpTask;
import com.a.a.task.TaskExecutor;
import com.peldatro.fulado.util.FileLogger;

public abstract class JsonApiRequest extends HttpTask {

	private static final String logTag = JsonApiRequest.class.getSimpleName();
	
	protected abstract boolean handleJson(JSONObject json);

	protected JsonApiRequest(int type, TaskExecutor executor) {
		
		super(type, executor);
	}

	@Override
	protected final boolean handleBody(byte[] body) {
		
		String rspData = "";
		boolean flag = true;
		try {
			
			rspData = new String(body, "utf-8");
			JSONObject obj = new JSONObject(rspData);
			// optInt yields 0 when "ret" is absent or not numeric, so such a body takes the
			// non-200 branch with code 4.
			int ret = obj.optInt("ret");
			// The payload sits under "data" (missing, it fails as unreadable data); any other "ret"
			// carries its reason in "msg"
			if(ret == 200) {

				JSONObject data = obj.getJSONObject("data");
				// Bodies under 2048 characters are logged indented to the file and compact to the
				// debug log; longer ones are logged only compact to the file.
				if(rspData.length() < 2048) {

					FileLogger.debugToFile(logTag, "JsonRsp " + data.toString(2));
					FileLogger.debug(logTag, "JsonRsp " + data.toString());
				} else {

					FileLogger.debugToFile(logTag, "JsonRsp " + data.toString());
				}
				String errorNo = data.optString("error_no");
				if("0".equals(errorNo)) {

					flag = handleJson(data);
				} else {

					String errorMessage = data.optString("error_info");
					flag = super.failWithMessage(6, errorMessage);
				}
			} else {

				String errorMessage = obj.optString("msg");
				FileLogger.debugToFile(logTag, "JsonRsp " + errorMessage);
				flag = failWithMessage(4, errorMessage);
			}
		} catch(UnsupportedEncodingException e) {
			
			e.printStackTrace();
			FileLogger.error(logTag, "rspData " + rspData);
			flag = failWithMessage(5, String.format("\u5e73\u53f0\u6570\u636e\u5f02\u5e38(%s)",
					"UTF-8\u7f16\u7801\u683c\u5f0f\u9519\u8bef"));
		} catch(JSONException e) {
			
			e.printStackTrace();
			FileLogger.error(logTag, "handleParserError");
			// The format is filled with an empty string and its parentheses are stripped, which
			// leaves the bare prefix. A body of 1 to 49 characters, such as "abc", is instead
			// shown inside the parentheses as "(abc)".
			String emptyMsg = String.format("\u5e73\u53f0\u6570\u636e\u5f02\u5e38(%s)", "");
			String msg = emptyMsg.replace("(", "");
			msg = msg.replace(")", "");
			if(rspData.length() != 0 && rspData.length() < 50) {
			
				msg = String.format("\u5e73\u53f0\u6570\u636e\u5f02\u5e38(%s)", rspData);
			}
			FileLogger.error(logTag, "rspData " + rspData);
			flag = failWithMessage(5, msg);
		}
		
		return flag;
	}
}
