package com.peldatro.fulado.config;

import android.content.Context;

import com.a.a.task.Task;
import com.a.a.task.TaskExecutor;
import com.a.a.task.TaskHandler;
import com.a.a.task.TaskListener;
import com.peldatro.fulado.api2.CategoryListRequest;
import com.peldatro.fulado.api2.CourseRequest;
import com.peldatro.fulado.api2.ItemRequest;
import com.peldatro.fulado.api2.RechargeRequest;
import com.peldatro.fulado.api2.ShopListRequest;
import com.peldatro.fulado.api2.UserInfoRequest;
import com.peldatro.fulado.api2.UserTypeRequest;

/**
 * 网络访问管理器。
 */
public class RequestManager {
	private static RequestManager instance;

	private Context context;
	private TaskExecutor client;

	private RequestManager(Context context) {
		// The application context is kept rather than the caller's, so this long-lived singleton
		// does not keep an Activity alive.
		this.context = context.getApplicationContext();
		this.client = new TaskExecutor(this.context);

		// The initializer is created with the application context. Because its first context wins,
		// any caller-supplied context passed to it later is ignored.
		AppInitializer.getInstance(this.context);
	}

	/**
	 * Returns the task id, or -1 after release() has cleared the client and nothing was run.
	 */
	private int executeRequest(Task anObject, TaskListener listener) {
		int requestId = -1;
		if (client != null) {
			// The listener is attached before execute, so the task already has it when it starts.
			// The id is read afterwards.
			anObject.setListener(listener);
			client.execute(anObject);
			requestId = anObject.getId();
		}
		return requestId;
	}

	/**
	 * Double-checked creation keeps two threads from building two executors.
	 */
	public static RequestManager getInstance(Context context) {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager(context);
				}
			}
		}
		return instance;
	}

	public static boolean isReleased() {
		return instance == null;
	}

	/**
	 * Shuts down the executor before dropping the instance. The next getInstance creates a new
	 * executor.
	 */
	public static void release() {
		if (instance != null) {
			if (instance.client != null) {
				instance.client.shutdown();
				instance.client = null;
			}
			instance = null;
		}
	}

	/**
	 * 加载用户信息。
	 */
	public final int loadCustomerDetail(TaskHandler listener) {
		ItemRequest request = ItemRequest.create(client);
		return executeRequest(request, listener);
	}

	/**
	 * 加载课程列表。
	 */
	public final int loadCourseList(TaskHandler listener, String loginId) {
		UserInfoRequest request = UserInfoRequest.create(client, loginId);
		return executeRequest(request, listener);
	}

	/**
	 * 提交支付。
	 */
	public final int submitPayment(TaskHandler handler, String customerId, float paymentTotal, String codes) {
		// Same request class as loadCourseCost, but built by the overload that takes the payment
		// arguments.
		ShopListRequest request = ShopListRequest.create(client, customerId, paymentTotal, codes);
		return executeRequest(request, handler);
	}

	/**
	 * 提交签到。
	 */
	public final int submitSignIn(TaskHandler listener, String lessonId, String memo) {
		// This overload and the one in submitSchedule share a class. The number of arguments
		// selects the request.
		UserTypeRequest request = UserTypeRequest.create(context, client, lessonId, memo);
		return executeRequest(request, listener);
	}

	/**
	 * 提交排课。
	 */
	public final int submitSchedule(TaskHandler handler, String customerId, String courseId, String price) {
		UserTypeRequest request = UserTypeRequest.create(context, client, customerId, courseId, price);
		return executeRequest(request, handler);
	}

	/**
	 * 设置网络访问超时时间。
	 */
	public final void setTimeout(int timeOut) {
		client.setTimeout(timeOut);
	}

	/**
	 * 加载客户信息。
	 */
	public final int loadMemberInfo(TaskHandler handler) {
		CategoryListRequest request = CategoryListRequest.create(client);
		return executeRequest(request, handler);
	}

	/**
	 * 加载消费记录。
	 */
	public final int loadPaymentRecords(TaskHandler handler, String loginId) {
		// loadEvaluations uses the same class through newDetailRequest. This method uses
		// newListRequest.
		CourseRequest request = CourseRequest.newListRequest(client, loginId);
		return executeRequest(request, handler);
	}

	/**
	 * 加载剩课列表。
	 */
	public final int loadLeftCourses(TaskHandler handler) {
		RechargeRequest request = RechargeRequest.create(context, client);
		return executeRequest(request, handler);
	}

	/**
	 * 加载评估记录。
	 */
	public final int loadEvaluations(TaskHandler handler, String customerId) {
		CourseRequest request = CourseRequest.newDetailRequest(client, customerId);
		return executeRequest(request, handler);
	}

	/**
	 * 加载课程费用。
	 */
	public final int loadCourseCost(TaskHandler handler) {
		ShopListRequest request = ShopListRequest.create(client);
		return executeRequest(request, handler);
	}

	/**
	 * 通过手机号码加载会员信息。
	 */
	public final int loadCustomerByPhone(TaskHandler handler, String phone) {
		ItemRequest request = ItemRequest.create(client, phone);
		return executeRequest(request, handler);
	}
}
