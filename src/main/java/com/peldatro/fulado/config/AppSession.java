/*
 * Holds the signed-in user's account, customer detail, profile and login flag in one lazily
 * created, process-wide instance, filled by setters and read by getters. reset clears all four
 * fields and drops the instance, so a later getInstance returns a fresh, logged-out session.
 * References kept from before reset still point at the cleared object.
 */
package com.peldatro.fulado.config;

import com.peldatro.fulado.model.CustomerDetail;
import com.peldatro.fulado.model.Placeholder;

/**
 * 当前业务的会话集合。
 */
public final class AppSession {
	private static AppSession instance;
	private String account;
	private CustomerDetail customer;
	private Placeholder profile;
	private boolean loggedIn;

	private AppSession() {
	}

	public static AppSession getInstance() {
		if (instance == null) {
			instance = new AppSession();
		}
		return instance;
	}

	public static void reset() {
		if (instance != null) {
			instance.account = null;
			instance.customer = null;
			instance.profile = null;
			instance.loggedIn = false;
			instance = null;
		}
	}

	/**
	 * 设置客户信息。
	 */
	public final void setCustomer(CustomerDetail customer) {
		this.customer = customer;
	}

	public final void setProfile(Placeholder info) {
		this.profile = info;
	}

	/**
	 * 设置用户帐号。
	 */
	public final void setAccount(String account) {
		this.account = account;
	}

	/**
	 * 设置登录状态。
	 */
	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/**
	 * 获取用户帐号。
	 */
	public final String getAccount() {
		return account;
	}

	/**
	 * 获取客户信息。
	 */
	public final CustomerDetail getCustomer() {
		return customer;
	}

	public final Placeholder getProfile() {
		return profile;
	}

	/**
	 * 获取登录状态。
	 */
	public final boolean isLoggedIn() {
		return loggedIn;
	}
}
