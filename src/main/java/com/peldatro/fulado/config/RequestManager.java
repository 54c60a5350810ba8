/*
 * Builds one request object for each server call and hands it to a shared TaskExecutor, returning
 * the task id that cancelTask takes. The singleton keeps the application context and creates the
 * executor and the AppInitializer instance on first use. release shuts the executor down and drops
 * the instance, after which getInstance builds new ones. Results reach callers through the
 * TaskHandler passed to each method, which is set as the task's listener before the task runs.
 */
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
		// Keeping the application context rather than the one passed in means this long-lived
		// singleton does not hold on to an activity that is handed to it.
		this.context = context.getApplicationContext();
		this.client = new TaskExecutor(this.context);

		// Creates the initializer with the same application context; its initialized flag stays
		// false until initialize is called.
		AppInitializer.getInstance(this.context);
	}

	private int executeRequest(Task task, TaskListener listener) {
		// Returns -1 without running the task when the executor is null. Otherwise the listener is
		// attached before execute, and the id is read afterwards.
		int requestId = -1;
		if (client != null) {
			task.setListener(listener);
			client.execute(task);
			requestId = task.getId();
		}
		return requestId;
	}

	public static RequestManager getInstance(Context context) {
		if (instance == null) {
			synchronized (RequestManager.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// creating two managers.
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

	public static void release() {
		if (instance != null) {
			if (instance.client != null) {
				// The executor is shut down before the instance is dropped; getInstance then
				// creates a fresh executor.
				instance.client.shutdown();
				instance.client = null;
			}
			instance = null;
		}
	}

	/**
	 * 加载签到记录。
	 */
	public final int loadSignInHistory(TaskHandler handler) {
		ItemRequest request = ItemRequest.create(client);
		return executeRequest(request, handler);
	}

	/**
	 * 提交意见反馈。
	 */
	public final int submitFeedback(TaskHandler handler, String content) {
		UserInfoRequest request = UserInfoRequest.create(client, content);
		return executeRequest(request, handler);
	}

	/**
	 * 提交评论。
	 */
	public final int submitComment(TaskHandler handler, String teacherId, float score, String content) {
		// Same request class as loadTeacherList, but built by the overload that takes the comment
		// arguments.
		ShopListRequest request = ShopListRequest.create(client, teacherId, score, content);
		return executeRequest(request, handler);
	}

	/**
	 * 用户注册（获取验证码）。
	 */
	public final int register(TaskHandler handler, String password, String phone) {
		// This overload and the one in login share a class. The number of arguments selects the
		// request.
		UserTypeRequest request = UserTypeRequest.create(context, client, password, phone);
		return executeRequest(request, handler);
	}

	/**
	 * 用户登录。
	 */
	public final int login(TaskHandler handler, String password, String phone, String verifyCode) {
		UserTypeRequest request = UserTypeRequest.create(context, client, password, phone, verifyCode);
		return executeRequest(request, handler);
	}

	/**
	 * 取消网络请求：其结果不再送达。
	 */
	public final void cancelTask(int taskId) {
		client.cancelTask(taskId);
	}

	/**
	 * 加载充值记录。
	 */
	public final int loadRechargeHistory(TaskHandler handler) {
		CategoryListRequest request = CategoryListRequest.create(client);
		return executeRequest(request, handler);
	}

	/**
	 * 加载课程表。
	 */
	public final int loadSchedule(TaskHandler handler, String yearMonth) {
		// loadCourseDetail uses the same class through newDetailRequest. This method uses
		// newListRequest.
		CourseRequest request = CourseRequest.newListRequest(client, yearMonth);
		return executeRequest(request, handler);
	}

	/**
	 * 加载剩课列表。
	 */
	public final int loadLeftCourses(TaskHandler handler) {
		// Unlike the other requests built here, RechargeRequest also takes the application
		// context.
		RechargeRequest request = RechargeRequest.create(context, client);
		return executeRequest(request, handler);
	}

	/**
	 * 加载课程详情。
	 */
	public final int loadCourseDetail(TaskHandler handler, String scheduleId) {
		CourseRequest request = CourseRequest.newDetailRequest(client, scheduleId);
		return executeRequest(request, handler);
	}

	/**
	 * 加载评课老师列表。
	 */
	public final int loadTeacherList(TaskHandler handler) {
		ShopListRequest request = ShopListRequest.create(client);
		return executeRequest(request, handler);
	}

	/**
	 * 扫码签到：部门ID。
	 */
	public final int signIn(TaskHandler handler, String deptId) {
		// signIn and loadSignInHistory share ItemRequest; passing deptId selects the sign-in
		// overload.
		ItemRequest request = ItemRequest.create(client, deptId);
		return executeRequest(request, handler);
	}
}
