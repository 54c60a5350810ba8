package com.peldatro.fulado.util;

/**
 * 手机号码校验。
 */
public final class PhoneValidator {

	/**
	 * A mainland mobile number: 11 digits starting with 1, e.g. 13800000001.
	 */
	public static boolean isValid(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
