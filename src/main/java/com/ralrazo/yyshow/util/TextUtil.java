package com.ralrazo.yyshow.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return true if str is null, empty or "null"
	 */
	public static boolean isEmpty(CharSequence str) {

		// The literal text "null" also counts as empty, so it is handled the same as a missing
		// value.
		return str == null || str.length() == 0 || str.equals("null");
	}
	/**
	 * 利用正则表达式验证手机号码
	 * 
	 * @param mobile
	 *            要验证的手机号码
	 * @return 验证结果
	 */
	public static boolean isMobile(String mobile) {

		// Exactly 11 digits beginning with 1, e.g. 13812345678.
		String reg = "^1\\d{10}$";

		return regTest(reg, mobile);
	}

	/**
	 * 利用正则表达式判断密码是否为6到16位的字母、数字或符号
	 * 
	 * @param pwd
	 *            要验证的字符串
	 * @return 验证结果
	 */
	public static boolean isPwd(String pwd) {

		String reg = "^[a-zA-Z0-9`~!@#$%^&*\\(\\)-=_+\\{\\}\\[\\]\\|;':\\/<>?\\\\/x22]{6,16}$";

		return regTest(reg, pwd);
	}
	
	/**
	 * 正则表达式验证
	 * 
	 * @param reg
	 *            正则表达式
	 * @param validateStr
	 *            待验证的字符串
	 * @return 验证结果
	 */
	public static boolean regTest(String reg, String validateStr) {

		// matches() requires the whole string to fit the pattern. A null validateStr throws
		// NullPointerException.
		Pattern p = Pattern.compile(reg);

		Matcher m = p.matcher(validateStr);

		return m.matches();
	}
	
}
